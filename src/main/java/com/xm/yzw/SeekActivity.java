/*
 * Shows a keyword search screen whose results load in an embedded WebView. Typing a word and
 * tapping the search button, or tapping one of six preset hot words, runs seek(). seek() either
 * opens a debug screen, sets a debug flag in preferences, or loads a search page for the encoded
 * keyword. The WebViewClient hides the spinner and hint panel once a page finishes. The Back key
 * first steps back through WebView history and only closes the activity when there is none.
 */
package com.xm.yzw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.base.BaseActivity;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

public class SeekActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Spinner shown in seek() while a search page loads; hidden again in onPageFinished.
	 */
	private View loging_progressbar;
	/**
	 * Hint panel that is hidden after any click and after any page finishes loading.
	 */
	private View layout_seek_hint;
	private EditText et_seek;
	private WebView mWebView;
	/**
	 * Last search URL, set on the UI thread just before it is loaded.
	 */
	private String URL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek);
		// Views must be bound before initWebview, because the WebViewClient callbacks use
		// loging_progressbar and layout_seek_hint.
		findView();
		initWebview();
		setPageContext(this);
	}
	
	// 获取ui组件
	private void findView() {
		loging_progressbar = findViewById(R.id.loging_progressbar); 
		layout_seek_hint = findViewById(R.id.layout_seek_hint);
		et_seek = (EditText) findViewById(R.id.et_seek);
		TextView tv_seek = (TextView) findViewById(R.id.tv_seek);
		// The search button has no case in onClick, so it reaches the default branch and simply
		// runs seek() on whatever was typed.
		tv_seek.setOnClickListener(this);
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv3);
		TextView tv4 = (TextView) findViewById(R.id.tv4);
		TextView tv5 = (TextView) findViewById(R.id.tv5);
		TextView tv6 = (TextView) findViewById(R.id.tv6);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
	}
	
	// webview初始化
	@SuppressWarnings("deprecation")
	private void initWebview() {
		mWebView = (WebView) findViewById(R.id.webview_seek);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8"); // 设置文本编码
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		// No cache, so the same keyword searched again is fetched fresh from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载结束时就隐藏进度转动条
				super.onPageFinished(view, url);
				// Runs for every finished page, including pages reached by links inside the
				// results, not just the first search.
				loging_progressbar.setVisibility(View.GONE);
				layout_seek_hint.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The toast only warns; the spinner stays visible because onPageFinished is what
				// hides it.
				CommonTools.showShortToast(SeekActivity.this, "加载失败,请检查网络设置");
			}
			
		
		});
	}
	
	// 按钮监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back walks the WebView history first, so after opening a result page Back returns to the
		// result list instead of leaving the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// With no history left, the activity is removed through AppManager and the key is
			// still passed on to the default handling.
			AppManager.getInstance().killActivity(this);
			return super.onKeyDown(keyCode, event);
		}
		// Returning false without calling super keeps this Back press from reaching the activity's
		// own back handling, so only the WebView moves.
		return false;
	}
	
	// 热词搜索监听
	@Override
	public void onClick(View v) {
		// Each hot-word view fills the input box before the shared seek() call below. Every other
		// clicked view, including the search button, leaves the text unchanged.
		switch (v.getId()) {
		case R.id.tv1:
			et_seek.setText("连衣裙");
			break;
			
		case R.id.tv2:
			et_seek.setText("外套");
			break;
			
		case R.id.tv3:
			et_seek.setText("打底裤");
			break;
			
		case R.id.tv4:	
			et_seek.setText("夹克");
			break;
			
		case R.id.tv5:
			et_seek.setText("男装");
			break;
			
		case R.id.tv6:
			et_seek.setText("女装");
			break;
			
		default:
			break;
		}
		// Runs for every click, so a hot word is searched immediately. An empty box only produces
		// a toast.
		seek();
		// Hidden even when seek() only showed a toast or opened the debug screen.
		layout_seek_hint.setVisibility(View.GONE);
	}
	
	// 搜索对应联盟的关键字
	private void seek() {
		// Trimmed, so input made only of spaces counts as empty.
		final String seek = et_seek.getText().toString().trim();
		if (seek.equals("")) {
			CommonTools.showShortToast(this, "请输入宝贝关键字");
		} else if("open".equals(seek) || "Open".equals(seek) || "OPEN".equals(seek)) {
			startActivity(new Intent(this, DebugActivity.class));
		} else if("debug".equals(seek) || "Debug".equals(seek) || "DEBUG".equals(seek)) {
			// Stores the flag under "isDebug" and loads no page for this word.
			XSharedPreferencesUtils.putBoolean(this, "isDebug", true);
			CommonTools.showShortToast(this, "调试模式开启");
		} else {
			loging_progressbar.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Closes the soft keyboard so the results are not hidden behind it.
			imm.hideSoftInputFromWindow(et_seek.getWindowToken(), 0);
			// Posting defers the load until the WebView's message queue runs, after the spinner
			// change above.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					// Uri.encode percent-escapes the keyword, so a space becomes %20 and Chinese
					// characters become their UTF-8 escapes.
					URL = "http://ai.m.taobao.com/search.html?pid=YOUR_PID&unid=YOUR_UNID&q=" + Uri.encode(seek);
					mWebView.loadUrl(URL);
				}
			});
		}
	}
	
}
