/*
 * Checks that AboutActivity chooses its content from intent extras. A "title" extra shows that
 * title with the GuaRule text and hides the version line, while "kind" "0" shows the version and
 * the about text. It also checks that CheckActivity loads its "url" extra into its WebView, and
 * that the back button on each screen finishes it.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbedor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About / rules text and rules web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scratchCardRulesAndAboutTheApp() {
		Intent rules = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("title", "规则说明");
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, rules).setup().get();
		assertEquals("规则说明", text(a, R.id.tv_title));
		assertEquals(a.getString(R.string.GuaRule), text(a, R.id.tv_about_one));
		// In rules mode the version line is hidden rather than left empty.
		assertEquals(View.GONE, a.findViewById(R.id.about_version_code).getVisibility());

		Intent about = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("kind", "0");
		a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("v1.0", text(a, R.id.about_version_code));
		assertTrue(text(a, R.id.tv_about_one).startsWith("优值网"));
		a.findViewById(R.id.about_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rulesPageShowsItsUrl() {
		String url = "http://www.shop.example/jifen/rules/app.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class).putExtra("url", url);
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
		// ShadowWebView keeps the last URL passed to loadUrl, so this shows the extra reached the
		// WebView unchanged.
		assertEquals(url, shadowOf((WebView) check.findViewById(R.id.detail_webView)).getLastLoadedUrl());
		check.findViewById(R.id.iv_back).performClick();
		assertTrue(check.isFinishing());
	}
}
