/*
 * Robolectric tests for SignActivity and its bridge. The first test starts the test backend and
 * logs in, then builds the activity. It checks that the asset page is loaded, that the bridge is
 * registered as myObj, and that the page file defines sendInfoResult and calls myObj.jsShowRule.
 * It then fires onPageFinished and expects a javascript call carrying the token, with the progress
 * bar hidden. The second test calls jsShowRule from a separate thread, drains the main looper, and
 * checks that the rules dialog is showing with its title.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.port.JsForAndroid;

import android.app.AlertDialog;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The H5 sign-in page gets the bridge and, once loaded, the user's coins and token. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Test
	public void pageLoadsAndGetsTheUsersScoreAndToken() throws Exception {
		// Stopped in the finally block, so a failed assertion does not leave the server running.
		StandInServer server = Backend.start();
		try {
			// The returned token is the value the page-finished call is expected to pass on.
			String token = Backend.login("buyer", "123456");
			SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
			// Runs any work posted to the main thread before the views are checked.
			ShadowLooper.idleMainLooper();
			WebView web = (WebView) sign.findViewById(R.id.sign_webView);
			ShadowWebView sw = shadowOf(web);
			assertEquals("file:///android_asset/yao/index.html", sw.getLastLoadedUrl());
			assertTrue(sw.getJavascriptInterface("myObj") instanceof JsForAndroid);
			InputStream page = sign.getAssets().open("yao/index.html");
			// The \A delimiter makes next() return the whole file as a single string.
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html.contains("function sendInfoResult(") && html.contains("myObj.jsShowRule()"));

			// Called directly to simulate the page finishing its load.
			sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
			// The last loaded URL is now the javascript: call, holding the token and the fixed '1'
			// and 'Android' arguments.
			assertEquals("javascript:sendInfoResult(200,'" + token + "','1','Android')", sw.getLastLoadedUrl());
			assertEquals(View.GONE, sign.findViewById(R.id.loging_progressbar).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void rulesButtonShowsTheRulesWhenThePageCallsTheBridge() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		final JsForAndroid js = (JsForAndroid) shadowOf((WebView) sign.findViewById(R.id.sign_webView)).getJavascriptInterface("myObj");
		// the WebView runs bridge methods on its own thread, not the main one
		Thread bridge = new Thread(new Runnable() {
			@Override
			public void run() {
				js.jsShowRule();
			}
		});
		bridge.start();
		// join makes sure runOnUiThread has posted its Runnable before the looper is drained;
		// otherwise the dialog could be checked before it exists.
		bridge.join();
		ShadowLooper.idleMainLooper();
		// The rules dialog is expected to be the most recent AlertDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("规则说明", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
	}
}
