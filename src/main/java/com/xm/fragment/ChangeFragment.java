/*
 * Shows a paged product list fetched over HTTP with two sort tabs, or a WebView page when the
 * first row of the local imgad table holds a non-empty URL. shopData requests one page, parses the
 * detail array into NineDataDetail objects appended to detailList, and the inner adapter renders
 * that list. When the footer row is visible and scrolling stops, the next page is requested. The
 * flags b and isPage guard this load, and page is rolled back if the load fails. Tab taps clear
 * the list and reload page 1 with the chosen sales order. Every WebView navigation goes through
 * loadInWebview, which exposes the myObj interface only to pages with the same host and scheme as
 * the entry URL.
 */
package com.xm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.beam.NineDataDetail;
import com.xm.custom.ListViewCompat;
import com.xm.custom.SlideView;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.port.JsForAndroid;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.ReportActivity;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for item clicks, row slides, button clicks and scrolling. The inner
 * adapter and holder read detailList and map directly.
 */
@SuppressLint("ValidFragment")
public class ChangeFragment extends Fragment implements AdapterView.OnItemClickListener,
		SlideView.OnSlideListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	private View inflate;
	private BaseApplication ac;
	// 图片加载相关
	private BitmapUtils bitmapUtils;
	private NineAdapter adapter;
	
	// 数据总数
	private int total;
	private View loading_view;
	private List<NineDataDetail> detailList = new ArrayList<NineDataDetail>();
	/**
	 * Set before a scroll-triggered load. Cleared on a status-1 response and on failure, so
	 * overlapping scroll events do not start a second request.
	 */
	private boolean b;
	private ListViewCompat mListView;
	private View loging_progressbar;// 进度条
	private View nonet;
	/**
	 * Compared with detailList.size() because the footer sits at index size. With 20 items, the
	 * footer at 20 is visible exactly when this equals 20.
	 */
	private int totalItem;// 最后一条条目的position
	/**
	 * Pre-incremented before a next-page request and decremented back if that request fails or
	 * returns a non-1 status.
	 */
	private int page = 1;
	/**
	 * Marks the pending request as a next-page load, so only that kind of request rolls page back.
	 */
	private boolean isPage;
	/**
	 * isdefault and issales record which tab was tapped last. Both start false, so the first load
	 * sends no sales parameter.
	 */
	private boolean isdefault;
	private boolean issales;
	/**
	 * Sales direction. It flips on every sales-tab tap and resets to false when the default tab is
	 * chosen.
	 */
	private boolean isshow2 = false;
	// SlideView--------------
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Maps each row's report button to the list position it currently shows. It is refreshed on
	 * every bind because rows are recycled.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	
	private View ninenine_top;
	private View rl_webview;
	private View change_webview;
	private View ninenine_tab_default;
	private View ninenine_tab_sales;
	private TextView tv_title;// 标题
	private String title = "";
	private String url = "";

	private ImageView iv_top_right;// 刷新按钮
	private ImageView iv_top;// 返回顶部
	private WebView public_webview;
	private JsForAndroid js;
	/**
	 * The entry URL after AppInfomation.getUrl. isHomeOrigin uses it as the origin reference.
	 */
	private String url2;

	private ImageView img_sales;// 销售量排序图标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run before findView, because findView passes bitmapUtils to
		// PauseOnScrollListener. setIsWebview needs the views that findView looks up.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_change, container,
					false);
			init();
			findView();
			isWork();
			setIsWebview();
			shopData(page);
		} else {
			// On re-creation in web mode, the entry URL is rebuilt and reloaded, but only when a
			// login token is stored.
			if (!("".equals(url))) {
				String user_token = XSharedPreferencesUtils.getString(
						getActivity(), "token", "");
				if (!("".equals(user_token))) {
					public_webview.post(new Runnable() {
						@Override
						public void run() {
							url2 = AppInfomation.getUrl(ac, url);
							loadInWebview(url2);
						}
					});
				}
			}
			// Detaches the cached view from its previous container before it is returned again.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			parent.removeView(inflate);
		}
		return inflate;
	}

	/**
	 * Reads the first row of imgad and picks the layout. A non-empty url selects web mode and sets
	 * up the WebView.
	 */
	private void setIsWebview() {
		XDBHelper xdbHelper = XDBHelper.getInstance(ac);
		Cursor cursor = xdbHelper.findOne(false, "imgad", null, null, null,
				null, null, null, null);
		// With no row, title and url stay "", so the list layout is shown.
		if (cursor != null && cursor.moveToFirst()) {
			title = cursor.getString(cursor.getColumnIndex("title"));
			url = cursor.getString(cursor.getColumnIndex("url"));
		}
		if (!("".equals(url))) {
			change_webview.setVisibility(View.VISIBLE);
			ninenine_top.setVisibility(View.VISIBLE);
			rl_webview.setVisibility(View.GONE);
			iv_top_right.setVisibility(View.VISIBLE);
			tv_title.setText(title);
			// public_webview is assigned only here, so it is null whenever url is empty.
			initWebview();
		} else {
			iv_top_right.setVisibility(View.GONE);
			change_webview.setVisibility(View.GONE);
			rl_webview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络是否联网
	 */
	private void isWork() {
		// Only shows the no-network view. Nothing in this code hides it again.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		// 配置BitmapUtils
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		ninenine_top = inflate.findViewById(R.id.ninenine_top);
		iv_top_right = (ImageView) inflate.findViewById(R.id.iv_top_right);
		change_webview = inflate.findViewById(R.id.change_webview);
		rl_webview = inflate.findViewById(R.id.rl_webview);
		ninenine_tab_default = inflate.findViewById(R.id.ninenine_tab_default);
		ninenine_tab_sales = inflate.findViewById(R.id.ninenine_tab_sales);
		tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		img_sales = (ImageView) inflate.findViewById(R.id.img_sales);
		mListView = (ListViewCompat) inflate.findViewById(R.id.list);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		loading_view = getActivity().getLayoutInflater().inflate(
				R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		nonet = inflate.findViewById(R.id.nonet);
		adapter = new NineAdapter();
		// The footer is added before setAdapter. Older Android versions require that order for
		// addFooterView.
		mListView.addFooterView(loading_view);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// A list keeps only one scroll listener, so this call replaces the PauseOnScrollListener
		// set above.
		mListView.setOnScrollListener(this);

		ninenine_tab_default.setOnClickListener(this);
		ninenine_tab_sales.setOnClickListener(this);

		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		iv_top_right.setOnClickListener(this);
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		public_webview = (WebView) inflate.findViewById(R.id.public_webview);
		js = new JsForAndroid(getActivity(), ac, public_webview);
		WebSettings webSettings = public_webview.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		public_webview.addJavascriptInterface(js, "myObj");// js (应用来互相通信)
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The first load is deferred to the view's message queue. url2 is assigned there, so the
		// first target compares equal to its own origin.
		public_webview.post(new Runnable() {
			@Override
			public void run() {
				url2 = AppInfomation.getUrl(ac, url);
				loadInWebview(url2);
			}
		});
		// Every in-page navigation is routed through loadInWebview so the JS interface is
		// re-decided for each target. Returning true stops the WebView from loading the URL
		// itself.
		public_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadInWebview(url);
				return true;
			}
		});
	}

	/**
	 * 加载页面，仅对与入口页面同源的页面开放js接口
	 */
	private void loadInWebview(String target) {
		if (isHomeOrigin(target)) {
			public_webview.addJavascriptInterface(js, "myObj");
		} else {
			public_webview.removeJavascriptInterface("myObj");
		}
		public_webview.loadUrl(target);
	}

	/**
	 * Returns false before url2 is set or for a null target. Host and scheme are compared
	 * case-insensitively, and port and path are ignored. A target without a host fails because
	 * equalsIgnoreCase(null) returns false.
	 */
	private boolean isHomeOrigin(String target) {
		if (target == null || url2 == null) {
			return false;
		}
		Uri home = Uri.parse(url2);
		Uri uri = Uri.parse(target);
		return home.getHost() != null && home.getScheme() != null
				&& home.getHost().equalsIgnoreCase(uri.getHost())
				&& home.getScheme().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Results are appended to detailList, so callers wanting a fresh list must clear it first, as
	 * decide does. Missing JSON fields default to "", except origin_price, which defaults to
	 * "0.0".
	 */
	private void shopData(int page2) {
		RequestParams params = new RequestParams();
		// The sales parameter is sent only while the sales tab is active: 1 when isshow2 is true
		// (down icon), 0 otherwise.
		if (!isdefault && issales) {
			if (isshow2) {
				params.addQueryStringParameter("sales", "1");
			} else {
				params.addQueryStringParameter("sales", "0");
			}
		}
		params.addQueryStringParameter("page",
				new StringBuilder(String.valueOf(page2)).toString());
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				String.valueOf(AppInfomation.getVersionCode(ac)) + "");
		HttpUtil.getInstance().sendGET("http://appapi2.example/index/jkj.html",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// total is taken from every parsed response, even when status is not
							// 1. A missing value gives 0, and the scroll check then treats the
							// list as complete.
							total = JSONUtils.getInt(object, "total", 0);// 数据总数
							int status = JSONUtils.getInt(object, "status", 0);
							// Only status 1 appends rows and hides the loading indicators. Any
							// other status on a paging request just rolls page back.
							if (status == 1) {
								JSONArray ja_detail = object
										.getJSONArray("detail");
								if (ja_detail != null) {
									for (int j = 0; j < ja_detail.length(); j++) {
										// Each JSON object becomes one NineDataDetail with all
										// fields kept as strings. The adapter relies on is_new,
										// item_type and is_stock being non-null, which the ""
										// defaults ensure.
										NineDataDetail detail = new NineDataDetail(
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"goods_name", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"goods_id", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"img", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"sales", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"url", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"product_id", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"item_type", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_new", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_stock", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"promo_price", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"origin_price", "0.0"));
										detailList.add(detail);
									}
								}
								loging_progressbar.setVisibility(View.GONE);
								loading_view.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								b = false;
							} else if (isPage) {
								isPage = false;
								page = page - 1;
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						b = false;
						if (isPage) {
							isPage = false;
							page = page - 1;
						}
						// The callback can arrive after the fragment has left its activity. The
						// views and the Toast are touched only while an activity is attached.
						if (getActivity() != null) {
							loading_view.setVisibility(View.GONE);
							loging_progressbar.setVisibility(View.GONE);
							Toast.makeText(getActivity(),
									"请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 条目点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the footer gives position == size. That tap, and anything past it, is ignored.
		if (position >= detailList.size()) {
			return;
		}
		NineDataDetail nineDataDetail = detailList.get(position);
		if (nineDataDetail != null) {
			// 跳转至详情页，并传入URL
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			intent.putExtra("url", nineDataDetail.getUrl());
			intent.putExtra("goods_id", nineDataDetail.getGoods_id());
			intent.putExtra("goods_title", nineDataDetail.getGoods_name());
			startActivity(intent);
		}
	}

	// SlideView---------------------------

	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row slid open: sliding a different row shrinks the one recorded as
		// open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: 已滑开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			mListView.setSelection(0);// 顶部
			break;
		case R.id.iv_top_left_choose:
			if (public_webview.canGoBack()) {
				public_webview.goBack();
			}
			break;
		
		// Both tabs only set flags inside the switch. The shared decide() call after the switch
		// applies them.
		case R.id.ninenine_tab_default:
			isdefault = true;
			issales = false;
			break;
		case R.id.ninenine_tab_sales:
			isdefault = false;
			issales = true;
			break;
		
		case R.id.iv_top_right:
			public_webview.reload();
			break;
		// The tapped view is a row's report button, and map gives the position that row currently
		// shows.
		case R.id.holder:
			int pos = map.get(v);
			NineDataDetail nineDataDetail = detailList.get(pos);
			Intent intent = new Intent(ac, ReportActivity.class);
			intent.putExtra("goods_id", nineDataDetail.getGoods_id());
			intent.putExtra("goods_title", nineDataDetail.getGoods_name());
			startActivity(intent);
			break;
		}
		if (v.getId() == R.id.ninenine_tab_default
				|| v.getId() == R.id.ninenine_tab_sales) {
			decide();
		}
	}
	
	/**
	 * Updates tab visuals, clears the list and reloads page 1 with the new order.
	 */
	private void decide() {
		if (isdefault) {
			ninenine_tab_default.setBackgroundResource(R.drawable.underline);
		} else {
			ninenine_tab_default.setBackgroundResource(R.drawable.nowhite);
		}
		if (issales) {
			// Example: the first sales tap sets isshow2 to true (down icon, sales=1), and the
			// second sets it to false (up icon, sales=0).
			isshow2 = !isshow2;
			ninenine_tab_sales.setBackgroundResource(R.drawable.underline);
			if (isshow2) {
				img_sales.setImageResource(R.drawable.down_click);
			} else {
				img_sales.setImageResource(R.drawable.top_click);
			}
		} else {
			isshow2 = false;
			img_sales.setImageResource(R.drawable.nornal_click);
			ninenine_tab_sales.setBackgroundResource(R.drawable.nowhite);
		}
		// Cleared before refetching because shopData appends rather than replaces.
		if (detailList.size() != 0) {
			detailList.clear();
		}
		page = 1;
		shopData(1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Shows the back-to-top button once the estimated scroll offset passes 5000 px.
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
		// Loads more only when the footer is the last visible row, the list is idle, and no load
		// is pending.
		if (totalItem == detailList.size() && scrollState == SCROLL_STATE_IDLE) {
			if (!b) {
				b = true;
				loading_view.setVisibility(View.VISIBLE);
				// Example: total 45 with 40 loaded requests page page+1. When all are loaded, b
				// stays true, so the toast is not repeated until a later successful load clears b.
				if (detailList.size() < total) {
					isPage = true;
					shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer. Example: first 14 and 7 visible
		// gives 20.
		totalItem = (firstVisibleItem + visibleItemCount - 1);
	}

	class NineAdapter extends BaseAdapter {
		/**
		 * Resolved when the adapter is constructed in findView, while the activity is attached.
		 */
		private LayoutInflater mInflater=getActivity().getLayoutInflater();
		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(
						R.layout.item_listview_ninenine, null);
				slideView = new SlideView(ac);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				// 设置slideView中的数据变化监听
				slideView.setOnSlideListener(ChangeFragment.this);
				// 设置举报监听
				holder.deleteHolder.setOnClickListener(ChangeFragment.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			NineDataDetail item = detailList.get(position);
			// shrink closes a recycled row, so an open state does not carry over to a different
			// item.
			item.slideView = slideView;
			item.slideView.shrink();
			if (position > 20) {
				holder.img_new.setVisibility(View.GONE);
			}
			// The string flags are compared with "1" to choose which badges and store icon to
			// show.
			if (item.getIs_new().equals("1")) {
				holder.img_new.setVisibility(View.VISIBLE);
			} else {
				holder.img_new.setVisibility(View.GONE);
			}
			if (item.getItem_type().equals("1")) {
				holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
			} else {
				holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
			}
			if (item.getIs_stock().equals("1")) {
				holder.img_sell_up.setVisibility(View.VISIBLE);
			} else {
				holder.img_sell_up.setVisibility(View.GONE);
			}
			// Re-records the position for this row's report button on every bind, overwriting its
			// old position.
			map.put(holder.deleteHolder, position);
			holder.tv_nine_title.setText(item.getGoods_name());
			holder.tv_nine_price.setText("￥" + item.getPromo_price());
			holder.original_price_layout.setText("￥" + item.getOrigin_price());
			holder.tv_nine_sales.setText("已售" + item.getSales() + "件");
			holder.original_price_layout.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			// Loads img with the fixed suffix appended. init configures ic_error as the
			// placeholder while loading and on failure.
			bitmapUtils.display(holder.img_nine_image, item.getImg()
					+ "_300x300Q100.jpg");
			return slideView;
		}
	}

	/**
	 * Looks up a row's views once per inflated row. The adapter stores it as the SlideView's tag.
	 */
	class ViewHolder {
		public ImageView img_new;
		public ImageView img_sell_up;
		public ImageView iv_tmall_or_taobao;// 天猫或者淘宝
		public TextView tv_nine_title;// 标题
		public TextView tv_nine_price;// 售价
		public TextView tv_nine_sales;// 销售量
		public TextView original_price_layout;// 原价-赋予中划线
		public View deleteHolder;
		public ImageView img_nine_image;

		ViewHolder(View view) {
			tv_nine_title = (TextView) view.findViewById(R.id.tv_nine_title);
			tv_nine_price = (TextView) view.findViewById(R.id.tv_nine_price);
			tv_nine_sales = (TextView) view.findViewById(R.id.tv_nine_sales);
			original_price_layout = (TextView) view
					.findViewById(R.id.original_price_layout);
			img_nine_image = (ImageView) view
					.findViewById(R.id.img_today_image);
			img_new = (ImageView) view.findViewById(R.id.img_new);
			img_sell_up = (ImageView) view.findViewById(R.id.img_sell_up);
			iv_tmall_or_taobao = (ImageView) view.findViewById(R.id.iv_tmall_or_taobao);
			// R.id.holder must be a ViewGroup for this cast. Its clicks reach the holder case in
			// onClick.
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible child.
	 * Returns 0 when the list has no children.
	 */
	public int getScrollY() {
		int height = 0;
		View c = mListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int top = c.getTop();
			// Example: first visible position 10, row height 300 and top -50 give 50 + 3000 =
			// 3050.
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	};

	/**
	 * 友盟
	 */
	 @Override
		public void onResume() {
			// Paired with onPageEnd in onPause, so analytics records each span in which the page
			// is visible.
			super.onResume();
			MobclickAgent.onPageStart("9.9页面");
		}
	 @Override
	    public void onPause() {
	       super.onPause();
			MobclickAgent.onPageEnd("9.9页面");
	    }
}
