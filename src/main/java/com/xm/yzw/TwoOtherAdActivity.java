/*
 * Shows a titled web page in a WebView that exposes a JavaScript bridge as "myObj" only on the
 * entry page's host. onCreate resolves the URL, wires the views, configures the WebView and queues
 * the first load. The progress bar is hidden once loading passes 10 percent or the page finishes.
 * A load error switches to a tappable no-network view. The back key and the close button go back
 * through web history first and end the activity only when no history remains, releasing the
 * bridge's receiver before they do.
 */
package com.xm.yzw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.base.BaseActivity;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.port.JsForAndroid;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

public class TwoOtherAdActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private View nonet, loging_progressbar;
	private WebSettings settings;
	private String url_details,title;
	private BaseApplication ac;
	private TextView ad_tv_title;
	//JS接口
	private JsForAndroid js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_ad);
		
		getData();
		findView();
		initWebview();
		setPageContext(this);
	}

	private void getData() {
		// Set inside getData because AppInfomation.getUrl below needs the application.
		ac=(BaseApplication)getApplication();
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		title=intent.getStringExtra("title");
		// Unlike the raw field in the push-aware variant, url_details here holds the resolved
		// address, and every load and host check uses it.
		url_details=AppInfomation.getUrl(ac, url);
	}

	/**
	 * 初始化页面Webview的操作.
	 */
	private void initWebview() {
		mWebView = (WebView) findViewById(R.id.ad_webView);
		js=new JsForAndroid(this,ac,mWebView);
		settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");// 设置默认字符编码
		settings.setJavaScriptEnabled(true);// 允许使用js脚本
		// 添加JS监听 这样html就能调用客户端
		mWebView.addJavascriptInterface(js, "myObj");
		// 设置用户代理
		settings.setUserAgentString(settings.getUserAgentString()+" yzwmobile");
		settings.setSupportZoom(true);// 设置可以支持缩放
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开始加载url
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url_details);
			}
		});
		// 加载完成或出错时隐藏进度条
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The superclass runs first here, and there is no scheme check, so a finished load
				// always leaves the page visible.
				super.onPageFinished(view, url);
				if (!settings.getLoadsImagesAutomatically()) {
					settings.setLoadsImagesAutomatically(true);
				}
				loging_progressbar.setVisibility(View.GONE);
				boolean isDebug=XSharedPreferencesUtils.getBoolean(ac, "isDebug", false);
				if(isDebug){
					ArrayList<String> debugList=DataManager.getDataManager().getDebugList();
					String s="{\"debug\":\""+url+"\",\"time\":\""+System.currentTimeMillis()/1000+"\"}";
					debugList.add(s);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				loging_progressbar.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				nonet.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 仅对与入口页面同域的页面开放js接口
				String host = Uri.parse(url_details).getHost();
				// Compares hosts without regard to case. A different host, or an entry URL without
				// a host, removes the bridge for the page being loaded.
				if (host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.removeJavascriptInterface("myObj");
				} else {
					view.addJavascriptInterface(js, "myObj");
				}
				return false;
			}
		});
		//加载进度条
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the bar early, at 11 percent or more, so it may already be gone when
				// onPageFinished runs.
				if (newProgress>10) {
					loging_progressbar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void findView() {
		nonet = findViewById(R.id.nonet);
		nonet.setOnClickListener(this);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		ad_tv_title = (TextView) findViewById(R.id.ad_tv_title);
		ImageView webview_refresh=(ImageView) findViewById(R.id.webview_refresh);
		ImageView webview_close=(ImageView) findViewById(R.id.webview_close);
		webview_refresh.setOnClickListener(this);
		webview_close.setOnClickListener(this);
		//赋值
		ad_tv_title.setText(title);
	}

	@Override
	public void onBackPressed() {
		// Back steps through web history first and leaves the activity only at the first page.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			// The bridge's receiver is released before the activity is killed. This path and the
			// close button are the only places that do it.
			js.unRegisterReceiver();
			AppManager.getInstance().killActivity(this);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry reloads the resolved entry address, not the page that failed.
		case R.id.nonet://网络不正常的时候
			nonet.setVisibility(View.GONE);
			loging_progressbar.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(url_details);
				}
			});
			break;
		case R.id.webview_refresh://刷新
			mWebView.reload();
			break;
		case R.id.webview_close://关闭
			// Close behaves like back: it goes one page back while history exists.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				js.unRegisterReceiver();
				AppManager.getInstance().killActivity(this);
			}
			break;
		default:
			break;
		}
	}
}
