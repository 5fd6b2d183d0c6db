/*
 * Shows a product page in a WebView and adds a drop-down panel with home, favorite and report
 * buttons. onCreate binds the views first, then reads the intent extras, then asks the server
 * whether the product is a favorite, and only then sets up and loads the WebView. The step order
 * matters: getIntents sets the visibility of a view that findView looks up, and the favorite query
 * sends the goods_id that getIntents reads. The isFavorite field is shared by the status query and
 * the add and delete callbacks. isOpen and the visibility of bg_click both track whether the panel
 * is open.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xm.base.BaseActivity;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品链接的详情页面。
 *
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * nonet is the error view shown when a page load fails, and tapping it retries. detail_titles
	 * is the drop-down panel that moveDown and moveUp slide. webview_line changes its background
	 * to show whether the panel is open.
	 */
	private View nonet,loging_progressbar,webview_line,detail_titles;	
	private TextView tv_change;
	private ImageView img_webview_refresh,img_tab1,img_webview_open;
	private WebView mWebView;
	/**
	 * An overlay that is visible only while the panel is open; onKeyDown checks its visibility to
	 * decide whether Back closes the panel or the screen.
	 */
	private TextView bg_click;
	
	/**
	 * onPageFinished compares this with "1" to decide whether to show the price-change banner.
	 */
	private String isgai;
	private String promo_price;
	private String goods_id;//商品ID
	/**
	 * Starts false and becomes true only when a server response with status 1 says so; the
	 * favorite button reads it to choose between the add and delete requests.
	 */
	private boolean isFavorite;
	private boolean isOpen;//是否打开单选按钮
	private String url_details;
	private String goods_title;
	/**
	 * Set once the banner has been shown, so the banner appears at most once per activity
	 * instance.
	 */
	private boolean isfirstOpen;
	/**
	 * Gets every URL whose load finished, redirects included, and is never cleared.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		findView();
		getIntents();
		isFavoriteData();
		
		//初始化Webview
		initWebview();
		setPageContext(this);
	}

	private void getIntents() {
		Intent intent = getIntent();
		url_details = intent.getStringExtra("url");
		isgai = intent.getStringExtra("isgai");
		// Defaults to 0 when the extra is missing, so a product with no flag takes the
		// normal-goods branch and gets the panel button.
		int is_ingral = intent.getIntExtra("is_ingral", 0);
		if (is_ingral == 0) {
			img_webview_open.setVisibility(View.VISIBLE);
			promo_price = intent.getStringExtra("promo_price");
			goods_id = intent.getStringExtra("goods_id");
			goods_title = intent.getStringExtra("goods_title");
		} else {
			img_webview_open.setVisibility(View.GONE);
		}
	}
	/**
	 * 判断该商品是否已收藏
	 */
	private void isFavoriteData() {
		
		RequestParams params = new RequestParams();
		// goods_id stays null when is_ingral was nonzero, because getIntents reads it only in the
		// zero branch.
		params.addQueryStringParameter("goods_id",goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(this, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(this)+"");
		
		HttpUtil.getInstance().sendPOST("https://api.shop.example/usergoods/get.html", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 1 updates the flag and icon; other statuses, network failure or
					// unparsable JSON leave both as they were.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						JSONObject data = object.getJSONObject("data");
						int is_favorite = JSONUtils.getInt(data, "is_favorite", 0);
						if (is_favorite ==1) {
							isFavorite = true;
							img_tab1.setImageResource(R.drawable.img_webview_collect_select);
						} else {
							isFavorite = false;
							img_tab1.setImageResource(R.drawable.img_webview_collect);
						}
					}
				} catch (JSONException e) {
				}
				
			
			}
		});
		
	}

	/**
	 * 取消收藏商品
	 * @param goods_id2
	 */
	private void delData(String goods_id2) {
		ArrayList<Integer> datas = new ArrayList<Integer>();
		// The id is sent as a list formatted by ArrayList.toString, for example "42" becomes
		// "[42]". Integer.parseInt requires a numeric string.
		datas.add(Integer.parseInt(goods_id2));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_ids",datas.toString());
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(this, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(this)+"");
		
		HttpUtil.getInstance().sendPOST("https://api.shop.example/user/favoritedel.html", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(DetailsActivity.this, "取消收藏失败，请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// The server's info text is shown for any parsed response, successful or not,
					// and falls back to "未知错误" when the field is absent.
					CommonTools.showShortToast(DetailsActivity.this, JSONUtils.getString(object, "info", "未知错误"));
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						isFavorite = false;
						img_tab1.setImageResource(R.drawable.img_webview_collect);
					}
				} catch (JSONException e) {
				}
				
			}
		});
		
	}
	/**
	 * 收藏商品到后台
	 * @param goods_id2 
	 */
	private void addData(String goods_id2) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id",goods_id2);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(this, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(this)+"");
		
		HttpUtil.getInstance().sendPOST("https://api.shop.example/user/favoriteadd.html", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(DetailsActivity.this, "添加收藏失败，请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					CommonTools.showShortToast(DetailsActivity.this, JSONUtils.getString(object, "info", "未知错误"));
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						isFavorite = true;
						img_tab1.setImageResource(R.drawable.img_webview_collect_select);
					}
				} catch (JSONException e) {
				}
				
			}
		});
		
	}
	private void initWebview() {
		mWebView = (WebView) findViewById(R.id.detail_webView);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true); // 使页面支持缩放
		settings.setDefaultTextEncodingName("utf-8");// 设置字符编码
		// Appends a " yzwmobile" token to the default user agent, so every page request carries
		// it.
		settings.setUserAgentString(settings.getUserAgentString() + " yzwmobile");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		// Loading is posted to the view's message queue, so it runs after the current UI work
		// rather than inside onCreate.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url_details);
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns automatic image loading back on if it has been switched off; the setting
				// is kept for later pages.
				if (!settings.getLoadsImagesAutomatically()) {
					settings.setLoadsImagesAutomatically(true);
				}
				list.add(url);
				loging_progressbar.setVisibility(View.GONE);
				// The banner needs isgai to be "1" and must not have been shown yet. For example,
				// with promo_price "9.9" the text becomes "拍下后价格自动变为¥9.9".
				if (!isfirstOpen&&list.size()>0&&"1".equals(isgai)) {
					isfirstOpen = true;
					tv_change.setText("拍下后价格自动变为¥"+promo_price);
					moveTime();
				}
				
				
				
				// When the isDebug preference is true, each finished URL is recorded in the shared
				// debug list with a seconds timestamp. For example, 5000 ms gives "time":"5".
				boolean isDebug = XSharedPreferencesUtils.getBoolean(DetailsActivity.this, "isDebug", false);
				if (isDebug) {
				
				ArrayList<String> debugList = DataManager.getDataManager().getDebugList();
				String s = "{\"debug\":\""+url+"\",\"time\":\""+(System.currentTimeMillis()/1000)+"\"}";
				debugList.add(s);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
				loging_progressbar.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				nonet.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * 对子控件的初始化设置
	 */
	private void findView() {
		nonet = findViewById(R.id.nonet);
		nonet.setOnClickListener(this);
		detail_titles = findViewById(R.id.detail_titles);
		webview_line = findViewById(R.id.webview_line);
		bg_click = (TextView) findViewById(R.id.bg_click);
		tv_change = (TextView) findViewById(R.id.tv_change);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		ImageView iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
		img_webview_refresh = (ImageView) findViewById(R.id.img_webview_refresh);
		img_webview_open = (ImageView) findViewById(R.id.img_webview_open);
		img_tab1 = (ImageView) findViewById(R.id.img_tab1);
		View webview_RadioButton0 = findViewById(R.id.webview_RadioButton0);
		View webview_RadioButton1 = findViewById(R.id.webview_RadioButton1);
		View webview_RadioButton2 = findViewById(R.id.webview_RadioButton2);
		
		img_webview_refresh.setOnClickListener(this);
		img_webview_open.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);
		bg_click.setOnClickListener(this);
		webview_RadioButton0.setOnClickListener(this);
		webview_RadioButton1.setOnClickListener(this);
		webview_RadioButton2.setOnClickListener(this);
		
	}

	/**
	 * 对物理按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Keys other than Back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// While the panel is open, Back only closes it and returns false, so the screen stays.
		if (bg_click.getVisibility() == View.VISIBLE) {
			setMoveUp();
			onKeyDown = false;
		} else {
			AppManager.getInstance().killActivity(this);
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		
		return onKeyDown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry restores the views and loads url_details again, that is, the starting URL, not the
		// page that failed.
		case R.id.nonet:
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
			
		case R.id.iv_top_left://返回
			AppManager.getInstance().killActivity(this);
			break;


		// Unlike the nonet retry, this reloads the page currently shown.
		case R.id.img_webview_refresh:
			mWebView.reload();
			break;

		case R.id.img_webview_open:
			if (!isOpen) {
				moveDown(detail_titles);
				webview_line.setBackgroundResource(R.drawable.webview_line_select);
				bg_click.setVisibility(View.VISIBLE);
			} else {
				setMoveUp();
			}
			// Flips the flag so the next tap on the button does the opposite action.
			isOpen = !isOpen ? true : false;
			break;

		case R.id.webview_RadioButton0: //通过广播返回首页
			
			isOpen = false;
			setMoveUp();
			// Sends a broadcast with action "com.xm.tab" and tag 0 to any registered receiver,
			// then closes this screen.
			Intent intents = new Intent();
			intents.putExtra("tag", 0);
			intents.setAction("com.xm.tab");
			sendBroadcast(intents);
			AppManager.getInstance().killActivity(this);
			
			break;

		case R.id.webview_RadioButton1:
			// Connectivity is checked before login. A logged-out user is sent to LoginActivity and
			// the panel stays open.
			if (!ConnectionUtils.isConnected(this)) {
				CommonTools.showShortToast(this, "网络连接失败,请检查网络设置");
				return;
			}
			if (AppInfomation.isLoging(this)) {
				
				isOpen = false;
				setMoveUp();
					// The choice uses the cached flag. The icon and flag change only in the
					// request's success callback, and only when the status is 1.
					if (!isFavorite) {
						addData(goods_id);
					} else {
						delData(goods_id);
					}
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			
			break;

		case R.id.webview_RadioButton2:
			isOpen = false;
			setMoveUp();
			// goods_id and goods_title are null here when the screen was opened with a nonzero
			// is_ingral.
			Intent intent = new Intent(DetailsActivity.this, ReportActivity.class);
			intent.putExtra("goods_id", goods_id);
			intent.putExtra("goods_title", goods_title);
			startActivity(intent);
			break;

		case R.id.bg_click:
			isOpen = false;
			setMoveUp();
			break;
		default:
			break;
		}

	}

	/**
	 * Closes the panel: slides detail_titles back, hides the overlay and restores the normal line
	 * background. It does not change isOpen, so each caller resets that flag itself.
	 */
	private void setMoveUp() {
		moveUp(detail_titles);
		bg_click.setVisibility(View.GONE);
		webview_line.setBackgroundResource(R.drawable.webview_line_nomal);
	}

	
	/**
	 * The banner waits 500 ms, slides down, and 3000 ms after the slide starts it slides back;
	 * each slide takes 600 ms.
	 */
	private void moveTime() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMoveThead();
			}
		}, 500);
	}
	
	private void startMoveThead() {
		moveDown(tv_change);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				moveUp(tv_change);
			}
		}, 3000);
	}
	
	public void moveUp(View view){  
        // Animates translationY from height+5 down to 0; for a 40 px view that is 45 to 0. The
        // view should already be shifted down, or it first jumps down by that amount.
        int padding = view.getHeight() + 5;
        ObjectAnimator abjUp = ObjectAnimator.ofFloat(view, "translationY", padding , 0);  
        abjUp.setInterpolator(new DecelerateInterpolator());  
        abjUp.setDuration(600).start(); 
    } 

    /** 
     * Description:控件下移动画
     * */  
    private void moveDown(View view){  
        // Animates translationY from 0 to height+5, for example 0 to 45 px for a 40 px view. The
        // translation stays after the animation ends, so the view remains moved until moveUp runs.
        final View v = view;
        int padding = view.getHeight() + 5;
        ObjectAnimator abjDown = ObjectAnimator.ofFloat(v, "translationY", 0, padding);  
        abjDown.setInterpolator(new DecelerateInterpolator());  
        abjDown.setDuration(600).start();
    } 
}
