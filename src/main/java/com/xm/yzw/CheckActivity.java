/*
 * Displays the web page named by the "url" extra in a WebView with JavaScript enabled; a back
 * button closes the screen.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xm.base.BaseActivity;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

/** 积分规则页面: 显示 url 的网页 */
public class CheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(CheckActivity.this);
			}
		});
		WebView mWebView = (WebView) findViewById(R.id.detail_webView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		setPageContext(this);
	}
}
