/*
 * Tests SeekActivity under Robolectric, with no server. A keyword or a hot-word cell loads SEARCH
 * followed by the encoded word into the WebView. Typed commands act as keywords: "debug" turns on
 * a log of visited pages, and "open" starts DebugActivity, which lists them. The debug test
 * reaches a logged page by opening TwoOtherAdActivity and finishing its page load by hand.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.myutil.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Search and debug log: "debug" turns the log on, "open" shows the pages visited. */
@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {
	/**
	 * Prefix of every search page URL; the encoded keyword is appended after q=.
	 */
	static final String SEARCH = "http://ai.m.taobao.com/search.html?pid=YOUR_PID&unid=YOUR_UNID&q=";

	@Test
	public void keywordAndHotWordLoadTheSearchPage() {
		SeekActivity seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
		WebView web = (WebView) seek.findViewById(R.id.webview_seek);
		seek.findViewById(R.id.tv_seek).performClick();
		// An empty keyword only shows this toast.
		assertEquals("请输入宝贝关键字", ShadowToast.getTextOfLatestToast());

		((EditText) seek.findViewById(R.id.et_seek)).setText(" 运动鞋 ");
		seek.findViewById(R.id.tv_seek).performClick();
		// Runs posted main-thread work so the WebView load has happened before the URL is read.
		ShadowLooper.idleMainLooper();
		// The expected URL carries the keyword percent-encoded without its surrounding spaces, so
		// the input is trimmed before encoding.
		assertEquals(SEARCH + "%E8%BF%90%E5%8A%A8%E9%9E%8B", shadowOf(web).getLastLoadedUrl());

		// A hot-word cell loads the same search URL with its own word.
		seek.findViewById(R.id.tv1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SEARCH + "%E8%BF%9E%E8%A1%A3%E8%A3%99", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void debugModeLogsVisitedPagesShownByOpen() {
		SeekActivity seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
		EditText et = (EditText) seek.findViewById(R.id.et_seek);
		et.setText("debug");
		seek.findViewById(R.id.tv_seek).performClick();
		assertEquals("调试模式开启", ShadowToast.getTextOfLatestToast());

		String page = "http://www.shop.example/act/debug.html";
		UIHelper.startTwoOtherAdActivity(seek, "活动", page);
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TwoOtherAdActivity adPage = Robolectric.buildActivity(TwoOtherAdActivity.class, ad).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) adPage.findViewById(R.id.ad_webView);
		// Robolectric's WebView loads nothing, so onPageFinished is called by hand with the last
		// URL; that call is what puts the page into the debug log here.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

		// The command is typed as "Open", and the test still expects DebugActivity to start.
		et.setText("Open");
		seek.findViewById(R.id.tv_seek).performClick();
		Intent open = shadowOf(seek).getNextStartedActivity();
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, open).setup().get();
		LinearLayout list = (LinearLayout) debug.findViewById(R.id.add_debug_view);
		// The newest entry is the last child of add_debug_view, and it holds the page between "=="
		// marks.
		String last = ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
		assertTrue(last, last.contains("==" + page + "=="));
		debug.findViewById(R.id.debug_close).performClick();
		assertTrue(debug.isFinishing());
	}
}
