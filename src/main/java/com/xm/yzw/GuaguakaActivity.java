/*
 * Runs a scratch-card screen that spends coins on draws. onCreate fires three independent GET
 * requests: the featured product, the winners list and the user's coin balance. Their callbacks
 * fill the product card, an auto-scrolling winners list and the wheel-style score counter.
 * Pressing start while online and logged in requests a draw and hands the result to
 * XCGuaguakaView, which calls complete() once scratched. youBiScore is shared state kept in step
 * with the listView counter and the cached score in AppInfomation: 20 is taken per accepted draw
 * and the prize is added on completion.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.GuaguakaResult;
import com.xm.bean.TenDetail;
import com.xm.bean.WinnerDetail;
import com.xm.custom.XCGuaguakaView;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.CustomWheelListView;
import com.solbedor.yaoqianshu.YaoQianShuActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刮刮卡界面
 */
public class GuaguakaActivity extends BaseActivity implements View.OnClickListener,
		CustomWheelListView.TextChangeListener, XCGuaguakaView.OnCompleteListener {

	private ImageView tv_rule;
	private BaseApplication ac;

	private XCGuaguakaView xcGuaguakaView;

	private View layout_guaguaka_start;

	private Button bt_guaguaka_start;

	private View item_guaguaka_shop;

	private TextView tv_nonet;

	private TextView tv_discount_price;

	private TextView tv_original_price;

	private TextView tv_myScore;

	String shareContent = "好物汇(discount-shop.example),专业的综合型导购平台，精选独家折扣商品，囊括淘宝、天猫等多家平台优质促销折扣活动，其中包括时尚女装、鞋包配饰、家居百货、品质男装、母婴玩具与美食特产等，每天9点精选上千款9.9包邮、1折特卖，任你挑选! http://www.discount-shop.example";
	String url = "http://www.discount-shop.example";

	private ImageView img_home_image;

	private ImageView img_sell_up;

	private TextView tv_shop_title;

	private ImageView iv_tmall_or_taobao;

	private LinearLayout scroll_view;

	private TextView tv_guakaTip;

	private ArrayList<WinnerDetail> detailList = new ArrayList<WinnerDetail>();

	private TextView tv_nonet_scroll;

	private ScrollView scroll;

	private View loging_progressbar;

	private View iv_top_right;

	private View view_share;

	private CustomWheelListView listView;

	/**
	 * Serves both as the start button's label and as a marker: onClick compares the button text
	 * with this value to decide between opening YaoQianShuActivity and drawing.
	 */
	private String earnGodel = "去赚优币";

	/**
	 * Local copy of the coin balance, seeded from the cache in onStart and from the server in
	 * getScore, lowered by 20 per draw and raised by each prize.
	 */
	int youBiScore = 0;

	/** 抽奖信息 */
	private GuaguakaResult gp;

	/** 异步返回的商品信息 */
	private TenDetail detail;

	/** 是否刷新 */
	private boolean isRefresh;

	private TextView tv_guagua_discount;

	private TextView tv_guagua_sales;

	private ImageView img_inform;

	private PopupWindow pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guaguaka_demo);

		// initView must run first because it sets ac, which later requests and onStart read for
		// parameters and the cached score.
		initView();
		findView();
		shopData();
		isWork();
		getWinner();
		getScore();
		setPageContext(this);
	}
	
	
	
	@Override
	protected void onStart() {
		// Runs after onCreate and again on every return to this screen, so the counter picks up a
		// cached score changed elsewhere; an empty cache leaves youBiScore and the counter as they
		// are.
		String score = AppInfomation.getScore(ac);
		if(!TextUtils.isEmpty(score)){
			youBiScore = Integer.parseInt(score);
			listView.init(youBiScore);
		}
		super.onStart();
	}


	/**
	 * 初始化View
	 */
	protected void initView() {
		ac = (BaseApplication) this.getApplication();

	}

	/**
	 * findViewById()
	 */
	private void findView() {
		xcGuaguakaView = (XCGuaguakaView) findViewById(R.id.ggk);

		listView = (CustomWheelListView) findViewById(R.id.listView);
		listView.setChangeLisener(GuaguakaActivity.this);
		listView.setTextSize(21f);

		xcGuaguakaView.setOnCompleteListener(this);

		// Panel holding the tip text and start button; it is hidden while a card is being
		// scratched and shown again by complete().
		layout_guaguaka_start = findViewById(R.id.layout_guaguaka_start);
		

		tv_rule = (ImageView) findViewById(R.id.img_rule);
		tv_rule.setOnClickListener(this);

		bt_guaguaka_start = (Button) findViewById(R.id.bt_guaguaka_start);
		bt_guaguaka_start.setOnClickListener(this);

		item_guaguaka_shop = findViewById(R.id.item_guaguaka_shop);
		item_guaguaka_shop.setOnClickListener(this);

		tv_nonet = (TextView) findViewById(R.id.tv_nonet);
		tv_nonet_scroll = (TextView) findViewById(R.id.tv_nonet_scroll);

		loging_progressbar = findViewById(R.id.loging_progressbar);

		iv_top_right = findViewById(R.id.iv_top_right);
		View iv_top_left = findViewById(R.id.iv_top_left);

		iv_top_right.setOnClickListener(this);
		iv_top_left.setOnClickListener(this);

		img_home_image = (ImageView) findViewById(R.id.img_home_image);
		img_sell_up = (ImageView) findViewById(R.id.img_sell_up);
		img_inform = (ImageView) findViewById(R.id.img_inform);
		tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
		tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
		tv_original_price = (TextView) findViewById(R.id.tv_original_price);
		tv_myScore = (TextView) findViewById(R.id.tv_myScore);
		tv_myScore.setOnClickListener(this);

		iv_tmall_or_taobao = (ImageView) findViewById(R.id.iv_tmall_or_taobao);
		tv_guakaTip = (TextView) findViewById(R.id.tv_guakaTip);

		scroll_view = (LinearLayout) findViewById(R.id.scroll_view);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// 屏蔽用户手动滑动中奖名单
		scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Consuming every touch event means only the run Runnable can move the winners
				// list.
				return true;
			}
		});

		tv_guagua_discount = (TextView) findViewById(R.id.tv_guagua_discount);
		tv_guagua_sales = (TextView) findViewById(R.id.tv_guagua_sales);
	}

	/**
	 * 判断网络是否可以加载
	 */
	private void isWork() {

		// Switches between the content and the no-network placeholder; the offline branch leaves
		// tv_nonet_scroll untouched.
		if (ConnectionUtils.isConnected(this)) {
			item_guaguaka_shop.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.VISIBLE);
			tv_nonet.setVisibility(View.GONE);
			tv_nonet_scroll.setVisibility(View.GONE);
		} else {
			scroll.setVisibility(View.INVISIBLE);
			item_guaguaka_shop.setVisibility(View.INVISIBLE);
			tv_nonet.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Target scroll offset for the winners list, advanced by one pixel per tick and reset to 0
	 * when the list wraps.
	 */
	private int moveY;
	/**
	 * 设置中奖名单的滚动
	 */
	private void setTexts() {
		// Appends one inflated row per non-null entry without clearing scroll_view, so a refresh
		// depends on onClick calling removeAllViews and on getWinner clearing detailList.
		for (int i = 0; i < detailList.size(); i++) {
			WinnerDetail detail = detailList.get(i);
			if (detail != null) {
				View inflate = getLayoutInflater().inflate(R.layout.add_guagua_zhongjiangban, null);
				TextView tv_guagua_name = (TextView) inflate.findViewById(R.id.tv_guagua_name);
				TextView tv_guagua_qian = (TextView) inflate.findViewById(R.id.tv_guagua_qian);
				TextView tv_guagua_time = (TextView) inflate.findViewById(R.id.tv_guagua_time);
				tv_guagua_name.setText(detail.getUsername());
				tv_guagua_qian.setText("获得" + detail.getNote());
				tv_guagua_time.setText(XTimeUtils.getStrTimeDay(detail.getAdd_time()));
				scroll_view.addView(inflate);
			}
		}
		if (detailList.size() == 0) {
			tv_nonet_scroll.setText("暂无中奖名单");
			tv_nonet_scroll.setVisibility(View.VISIBLE);
		}
		// Auto-scroll starts only with more than five winners; removing callbacks before posting
		// keeps a single loop running even if setTexts is called again.
		if (detailList.size() > 5) {
			tv_nonet_scroll.removeCallbacks(run);
			tv_nonet_scroll.postDelayed(run, 100);
		}
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {

			// 获取可滚动的最大高度
			int height = scroll_view.getMeasuredHeight() - scroll.getHeight() - 5;
			// 获取已经滚动的高度
			int scrollY = scroll.getScrollY();
			moveY += 1;

			if (scrollY >= height) {
				moveY = 0;
				scroll.scrollTo(0, 0);
			} else {
				scroll.smoothScrollTo(0, moveY);
			}

			// Re-posts itself every 100 ms with no stop condition, using tv_nonet_scroll only as
			// the handler host.
			tv_nonet_scroll.postDelayed(this, 100);
		}
	};

	/**
	 * 刮刮卡的数据
	 */
	private void getGauguakaData() {
		// Parameters come from HttpUtil.getTPVParams(ac) rather than being built here like the
		// other requests.
		RequestParams params = HttpUtil.getTPVParams(ac);

		HttpUtil.getInstance().sendGET("https://appapi2.discount-shop.example/shavecard/run.html",params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("GuaGuaKa", responseInfo.result);
				int status = -1;
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String prize_score = JSONUtils.getString(object, "prize_score", "0");
					status = JSONUtils.getInt(object, "status",-1);
					gp = new GuaguakaResult(status, JSONUtils.getInt(object, "is_not_winner",-1), JSONUtils.getInt(object, "is_not_times",-1), JSONUtils
							.getInt(object, "prize_type", 0), JSONUtils.getString(object, "prize_des", ""), JSONUtils.getString(object, "info", ""), JSONUtils
							.getString(object, "error_code", "0"), prize_score);
					// The card view gets the draw result before any tip or score logic, so it
					// knows what to reveal when scratching starts.
					xcGuaguakaView.setStatus(gp);

				} catch (JSONException e1) {
					e1.printStackTrace();
					// A parse failure returns early, leaving the panel, counter and score
					// unchanged.
					return;
				}

				// Status 0 with any code but 612 only shows a message and keeps the start panel;
				// every other outcome goes to the else branch, which charges the draw.
				if (status == 0 && !gp.getError_code().equals("612")) {
					tv_guakaTip.setText(getErrorCode(gp.getError_code()));
					layout_guaguaka_start.setVisibility(View.VISIBLE);

				} else {
					// Scratching is enabled only for code 612 or status 1; other non-zero statuses
					// still fall through to the deduction below.
					if (gp.getError_code().equals("612") || gp.getStatus() == 1) {
						
						xcGuaguakaView.setIsStart(true);
						layout_guaguaka_start.setVisibility(View.GONE);
					}

					// In this branch the counter always drops by 20, while the local and cached
					// score drop only when prize_score is non-empty.
					listView.sub(20);

					String score = gp.getPrize_score();
					
					if (!TextUtils.isEmpty(score)) {
						youBiScore -= 20;
						AppInfomation.refreshScore(ac, ""+youBiScore);
					}
				}
			}

			// Maps the draw's error code to the tip text; 610 also relabels the start button with
			// earnGodel, which turns its next press into navigation to YaoQianShuActivity.
			private CharSequence getErrorCode(String error_code) {
				String s;
				if (error_code.equals("610")) {
					bt_guaguaka_start.setText(earnGodel);
					s = "优币不足，请赚够再来";
				} else if (error_code.equals("611")) {
					s = "只允许买家参与哦";
				} else if (error_code.equals("612")) {
					s = "您未中奖，换个姿势再来";
				} else {
					s = "刮卡消耗20个优币";
				}
				return s;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(GuaguakaActivity.this, "网络连接失败,请检查网络设置");

			}
		});
	}

	/*
	 * 中奖名单的数据
	 */
	private void getWinner() {
		RequestParams params = new RequestParams();
		// 中奖名单的数量
		params.addQueryStringParameter("limit", "50");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", ""+AppInfomation.getVersionCode(this));

		HttpUtil.getInstance().sendGET("http://appapi2.discount-shop.example/guest/getwinners.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);

					int status = JSONUtils.getInt(object, "status", 0);
					if (status == 1) {
						JSONArray ja_detail = object.getJSONArray("detail");

						// The list is cleared only on a refresh; the first load appends to the
						// empty list.
						if (isRefresh) {
							detailList.clear();
						}
						for (int j = 0; j < ja_detail.length(); j++) {

							WinnerDetail detail = new WinnerDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "username", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "note", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", ""));

							detailList.add(detail);
						}
						// Reset so later loads append again until the refresh button sets it once
						// more.
						isRefresh = false;
						setTexts();
					}
				} catch (JSONException e) {
				}
				// Restores the refresh icon and hides the spinner even when status is not 1 or
				// parsing failed, undoing what the refresh click showed.
				iv_top_right.setVisibility(View.VISIBLE);
				loging_progressbar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loging_progressbar.setVisibility(View.GONE);
				iv_top_right.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 获取刮刮卡商品 
	 */
	private void shopData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", ""+AppInfomation.getVersionCode(this));

		HttpUtil.getInstance().sendGET("http://appapi2.discount-shop.example/guest/shave.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);

					int status = JSONUtils.getInt(object, "status", 0);
					if (status == 1) {
						JSONArray ja_detail = object.getJSONArray("detail");
						// Builds the product from the element at index 1 of the detail array and
						// keeps it in the detail field, which onClick later reads to open the
						// product page.
						detail = new TenDetail(JSONUtils.getString(ja_detail.getJSONObject(1), "goods_name", ""), // 标题
								JSONUtils.getString(ja_detail.getJSONObject(1), "goods_id", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "product_id", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "is_new", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "item_type", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "sales", ""), JSONUtils.getString(ja_detail.getJSONObject(1),
										"promo_price", ""), JSONUtils.getString(ja_detail.getJSONObject(1), "p_price", ""), JSONUtils.getString(
										ja_detail.getJSONObject(1), "app_price", ""), // 手机价格
								JSONUtils.getString(ja_detail.getJSONObject(1), "is_stock", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "origin_price", ""), JSONUtils.getString(ja_detail.getJSONObject(1),
										"img", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "url", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "start_time", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "end_time", ""),
								JSONUtils.getString(ja_detail.getJSONObject(1), "is_gai", ""));

						setShopView(detail);

					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				CommonTools.showShortToast(GuaguakaActivity.this, "加载失败,请检查网络设置");
			}
		});
	}

	/**
	 * 给刮刮卡商品的控件设置数据
	 * @param detail
	 */
	private void setShopView(TenDetail detail) {

		if (detail != null) {
			// Compares item fields as strings: is_stock "1" shows img_sell_up; item_type "1" picks
			// the Tmall icon, "0" the Taobao icon and anything else the JD icon.
			if (detail.getIs_stock().equals("1")) {
				img_sell_up.setVisibility(View.VISIBLE);
			} else {
				img_sell_up.setVisibility(View.GONE);
			}
			if (detail.getItem_type().equals("1")) { // 天猫
				iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_tmall);
			} else if (detail.getItem_type().equals("0")) {
				iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_taobao);
			} else {
				iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_jd);
			}

			// 处理优质折扣的问题
			String app_price = detail.getApp_price();
			float discount = 0.0f;
			// The discount label is set only when app_price is non-empty; in that case
			// origin_price and promo_price are parsed as floats as well.
			if (!"".equals(app_price)) {
				float app_price_float = Float.parseFloat(app_price);
				float origin_price_float = Float.parseFloat(detail.getOrigin_price());
				float promo_price_float = Float.parseFloat(detail.getPromo_price());
				if (app_price_float > 0) {// 优质活动
					img_inform.setVisibility(View.VISIBLE);
					tv_discount_price.setText("¥" + app_price);
					// Price over original gives a 0-to-10 scale in 折; multiplying by 10, rounding
					// and dividing by 10f keeps one decimal. Example: 29.9 / 99 * 100 = 30.2,
					// rounds to 30, shown as 3.0折.
					discount = Math.round(app_price_float / origin_price_float * 10 * 10) / 10f;
				} else {
					img_inform.setVisibility(View.GONE);
					// 特卖价格
					tv_discount_price.setText("¥" + detail.getPromo_price());
					discount = Math.round(promo_price_float / origin_price_float * 10 * 10) / 10f;
				}
				tv_guagua_discount.setText(discount + "折");
			}
			tv_shop_title.setText(detail.getGoods_name());

			// 原价格
			tv_original_price.setText("¥" + detail.getOrigin_price() + "元");
			// setFlags replaces all paint flags, so only strike-through and anti-aliasing remain
			// on the original price.
			tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 给原价格添加删除线
			tv_guagua_sales.setText("已售" + detail.getSales() + "件");

			// 图片
			if (detail.getImg() != null && !detail.getImg().equals("")) {
				if (detail.getImg().toLowerCase().contains("_300x300".toLowerCase())) {
					UILUtils.displayImage(detail.getImg(), img_home_image);
				} else {
					String url = detail.getImg();
					if (url.toLowerCase().contains("discount-shop.example".toLowerCase())) {
						int place = url.indexOf("@");
						if (place > 0) {
							url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						} else {
							url += "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						}
						UILUtils.displayImage(url, img_home_image);
					} else {
						UILUtils.displayImage(detail.getImg() + "_300x300Q100.jpg", img_home_image);
					}
				}
			} else {
				// A null or empty image path is passed to the loader unchanged.
				UILUtils.displayImage(detail.getImg(), img_home_image);
			}
		}
	}

	/**
	 * 获取优币个数
	 */
	private void getScore() {
		RequestParams params = new RequestParams();
		// The balance request is tied to the user by the token saved in shared preferences; an
		// empty string is sent when none is stored.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", ""+AppInfomation.getVersionCode(ac));

		HttpUtil.getInstance().sendGET("https://appapi2.discount-shop.example/user/myscore.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object = null;
				try {
					object = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing failed, object is still null here and is passed on as it is.
				int status = JSONUtils.getInt(object, "status", 0);
				
				if (status == 1) {
					youBiScore = JSONUtils.getInt(object, "score", 0);
					AppInfomation.refreshScore(ac, ""+youBiScore);

				} 
				// The counter is initialised even when status is not 1, using whatever youBiScore
				// already holds.
				listView.init(youBiScore);

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// On network failure the counter falls back to the last cached score, if one
				// exists.
				String score = AppInfomation.getScore(ac);
				if(!TextUtils.isEmpty(score)){
					youBiScore = Integer.parseInt(score);
					listView.init(youBiScore);
				} 
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_top_right: // 刷新
			// Refresh hides its own icon and shows the spinner until getWinner's callback reverses
			// that; clearing the rows and setting isRefresh makes the winners list replace rather
			// than append.
			iv_top_right.setVisibility(View.GONE);
			loging_progressbar.setVisibility(View.VISIBLE);
			scroll_view.removeAllViews();
			isRefresh = true;
			shopData();
			getWinner();
			isWork();
			break;

		case R.id.iv_top_left: // 返回
			AppManager.getInstance().killActivity(this);
			break;

		// The start button has three roles: when its label equals earnGodel it opens
		// YaoQianShuActivity and closes this screen; when logged in it requests a draw; otherwise
		// it opens the login screen. It does none of these while offline.
		case R.id.bt_guaguaka_start:
			if (ConnectionUtils.isConnected(this)) {
				if (bt_guaguaka_start.getText().equals(earnGodel)) {
					Intent intent = new Intent(this, YaoQianShuActivity.class);
					startActivity(intent);
					finish();
				} else {
					if(AppInfomation.isLoging(ac)){
						getGauguakaData();
					}else{
						startActivity(new Intent(ac, LoginActivity.class));
					}
				}
			} else {
				CommonTools.showShortToast(this, "网络连接失败,请检查网络设置");
			}
			
			break;

		case R.id.img_rule:
			Intent intents = new Intent(this, AboutActivity.class);
			intents.putExtra("title", "规则说明");
			startActivity(intents);
			break;

		case R.id.item_guaguaka_shop:
			// Does nothing until shopData has filled detail, so taps before the product loads are
			// ignored.
			if (detail != null) {
				Intent intent = new Intent(this, DetailsActivity.class);
				intent.putExtra("isgai", detail.getIs_gai());
				intent.putExtra("promo_price", detail.getPromo_price());
				intent.putExtra("url", detail.getUrl());
				intent.putExtra("goods_id", detail.getGoods_id());
				intent.putExtra("goods_title", detail.getGoods_name());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void change(int text) {
		// Called by listView with its displayed value; a value of 0 hides the score text instead
		// of showing zero.
		if (text == 0) {
			tv_myScore.setVisibility(View.GONE);
		} else {
			tv_myScore.setText("" + text);
			tv_myScore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void complete(int num) {
		String tip;
		// Called by the card view once scratching finishes: it re-shows the start panel with a
		// replay label and credits a positive prize to the counter, the local score and the cache.
		layout_guaguaka_start.setVisibility(View.VISIBLE);
		bt_guaguaka_start.setText("再刮一次");
		if (num > 0) {
			tip = "恭喜你中奖，刮中" + num + "优币";
			listView.add(num);
			youBiScore += num;
			AppInfomation.refreshScore(ac, ""+youBiScore);
		} else {
			tip = "打开方式不对？换个姿势再来一次";
		}
		tv_guakaTip.setText(tip);
		// Disables scratching until the next successful draw calls setIsStart(true) again.
		xcGuaguakaView.setIsStart(false);
		// The toast shows the info text from the draw stored in gp by getGauguakaData, which must
		// have run before the card could be scratched.
		CommonTools.showShortToast(GuaguakaActivity.this, gp.getInfo());
	}



}
