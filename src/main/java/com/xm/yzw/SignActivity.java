/*
 * Hosts a bundled local web page in a WebView and, once a page finishes loading, calls its
 * JavaScript function sendInfoResult with the stored score, token, app version and platform. A
 * JsForAndroid bridge is exposed to the page under the name myObj, and score and token are read
 * once in init before the WebView is set up. When the isDebug preference is on, each finished URL
 * is appended with a timestamp to the shared debug list.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xm.base.BaseActivity;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.port.JsForAndroid;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

public class SignActivity extends BaseActivity {
	private BaseApplication ac;
	/**
	 * Page packaged in the app's assets, loaded in initWebview.
	 */
	private String URL = "file:///android_asset/yao/index.html";
	private WebView mWebView;
	private String score;
	private View loging_progressbar;
	private WebSettings settings;
	private String token;
	private JsForAndroid js;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		init();
		findView();
		initWebview();
		setPageContext(this);
	}

	private void initWebview() {
		mWebView = (WebView) findViewById(R.id.sign_webView);
		js = new JsForAndroid(this, ac, mWebView);
		settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(js, "myObj");
		settings.setSupportZoom(true);
		settings.setUserAgentString(settings.getUserAgentString()+" yzwmobile");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不读取缓存，只从网络获取数据

		// loadUrl is posted to the view's message queue, so it runs after the WebView client below
		// has been attached.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(URL);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// An empty score is passed as the literal '' while a non-empty score is inserted
				// unquoted; token and version are passed as quoted strings.
				mWebView.loadUrl("javascript:sendInfoResult(" + ("".equals(score) ? "''" : score) + ",'" + token + "','" +AppInfomation.getVersionCode(ac) + "','Android')");
				if (!settings.getLoadsImagesAutomatically()) {
					settings.setLoadsImagesAutomatically(true);
				}
				try {
					// Blocks the UI thread for 200 ms before hiding the progress bar.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loging_progressbar.setVisibility(View.GONE);
				boolean isDebug = XSharedPreferencesUtils.getBoolean(ac, "isDebug", false);
				if (isDebug) {
					ArrayList<String> debugList = DataManager.getDataManager().getDebugList();
					// Debug entry is a small JSON string with the URL and the time in whole
					// seconds.
					String s = "{\"debug\":\""+url+"\",\"time\":\""+System.currentTimeMillis()/1000+"\"}";
					debugList.add(s);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors only hide the progress bar; nothing else is shown.
				loging_progressbar.setVisibility(View.GONE);
			}
		});
	}

	private void findView() {
		loging_progressbar = findViewById(R.id.loging_progressbar);
	}

	private void init() {
		ac = (BaseApplication) getApplication();
		score = XSharedPreferencesUtils.getString(ac, "score", "");
		token = XSharedPreferencesUtils.getString(ac, "token", "");
	}

}
