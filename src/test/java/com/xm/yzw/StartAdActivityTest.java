/*
 * Robolectric tests that start StartAdActivity and TwoOtherAdActivity and check the URL each
 * WebView loads, its title, user agent and "myObj" JavaScript bridge, plus how refresh, retry,
 * close and back behave. Pages are opened either through UIHelper, whose started intent is read
 * back from the application shadow, or through an intent built by hand. Each test idles the main
 * looper after setup so queued work has run before the WebView is inspected. The login test stops
 * its Backend server in a finally block, so a failed assertion still stops it.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The campaign page (StartAdActivity) and the banner page (TwoOtherAdActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartAdActivityTest {
	static final String PAGE = "http://www.shop.example/act/1.html";

	static Intent started(Application app) {
		// Takes the next intent the application recorded, so each call consumes one started
		// activity.
		return shadowOf(app).getNextStartedActivity();
	}

	/** a link to another site drops the page's bridge, one back to the page's own site brings it back */
	static void bridgeOnlyOnThePagesOwnSite(WebView web) {
		// False means the WebView loads the link itself; the bridge check after it depends on this
		// call having run first.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x.html"));
		assertNull(shadowOf(web).getJavascriptInterface("myObj"));
		// Must follow the other-site link, so the bridge is shown coming back rather than never
		// having left.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/act/2.html"));
		assertNotNull(shadowOf(web).getJavascriptInterface("myObj"));
	}

	@Test
	public void loggedInUserGetsThePageWithHisToken() throws Exception {
		StandInServer server = Backend.start();
		try {
			String token = Backend.login("buyer", "123456");
			Application app = RuntimeEnvironment.getApplication();
			// Clears intents left by earlier tests so started(app) returns the one UIHelper sends
			// next.
			shadowOf(app).clearNextStartedActivities();
			UIHelper.startAdActivity(app, "双11活动", PAGE + "?id=3");
			StartAdActivity page = Robolectric.buildActivity(StartAdActivity.class, started(app)).setup().get();
			ShadowLooper.idleMainLooper();
			WebView web = (WebView) page.findViewById(R.id.ad_webView);
			// The page URL already has "?id=3", so the extra parameters are joined with "&": a
			// token "abc" gives "...?id=3&token=abc&platform=Android&version=1".
			assertEquals(PAGE + "?id=3&token=" + token + "&platform=Android&version=1", shadowOf(web).getLastLoadedUrl());
			assertEquals("双11活动", ((TextView) page.findViewById(R.id.ad_tv_title)).getText().toString());
			assertTrue(web.getSettings().getUserAgentString().endsWith(" yzwmobile"));
			assertNotNull(shadowOf(web).getJavascriptInterface("myObj"));
			bridgeOnlyOnThePagesOwnSite(web);
		} finally {
			server.stop();
		}
	}

	@Test
	public void refreshRetryAndCloseOfAPushedPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAdActivity.class)
				.putExtra("url", PAGE).putExtra("title", "活动").putExtra("isPush", 1);
		ActivityController<StartAdActivity> c = Robolectric.buildActivity(StartAdActivity.class, intent).setup();
		StartAdActivity page = c.get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) page.findViewById(R.id.ad_webView);
		ShadowWebView sw = shadowOf(web);
		assertEquals(PAGE, sw.getLastLoadedUrl());

		page.findViewById(R.id.webview_refresh).performClick();
		assertEquals(1, sw.getReloadInvocations());

		// A load error for PAGE is expected to show the nonet view.
		sw.getWebViewClient().onReceivedError(web, -2, "", PAGE);
		View nonet = page.findViewById(R.id.nonet);
		assertEquals(View.VISIBLE, nonet.getVisibility());
		// Loads another URL first so the next assertion proves the retry click reloaded PAGE.
		web.loadUrl("about:blank");
		nonet.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PAGE, sw.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());

		page.findViewById(R.id.webview_close).performClick();
		// This intent carries isPush 1, and closing such a page is expected to open MainActivity
		// as well as finish.
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// Runs the rest of the lifecycle once the page has finished.
		c.pause().stop().destroy();
	}

	@Test
	public void aSecurePageStaysShownAndOnlyBackClosesIt() {
		String secure = "https://www.shop.example/act/1.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAdActivity.class)
				.putExtra("url", secure).putExtra("title", "活动");
		StartAdActivity page = Robolectric.buildActivity(StartAdActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) page.findViewById(R.id.ad_webView);
		// A finished https load is expected to leave the nonet view hidden and the WebView shown.
		shadowOf(web).getWebViewClient().onPageFinished(web, secure);
		assertEquals(View.GONE, page.findViewById(R.id.nonet).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		// A key other than back must not close the page.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void bannerPageGoesBackInItsHistoryThenCloses() {
		Application app = RuntimeEnvironment.getApplication();
		UIHelper.startTwoOtherAdActivity(app, "新品", PAGE);
		TwoOtherAdActivity page = Robolectric.buildActivity(TwoOtherAdActivity.class, started(app)).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) page.findViewById(R.id.ad_webView);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals("新品", ((TextView) page.findViewById(R.id.ad_tv_title)).getText().toString());
		bridgeOnlyOnThePagesOwnSite(web);

		shadowOf(web).setCanGoBack(true);
		// While the WebView has history, both the close button and onBackPressed step back instead
		// of finishing, which gives two goBack calls.
		page.findViewById(R.id.webview_close).performClick();
		page.onBackPressed();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		shadowOf(web).setCanGoBack(false);
		// With no history left, the same close click finishes the page.
		page.findViewById(R.id.webview_close).performClick();
		assertTrue(page.isFinishing());
	}
}
