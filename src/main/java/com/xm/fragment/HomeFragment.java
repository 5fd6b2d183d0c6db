/*
 * Builds a home tab with a self-advancing banner pager, a middle block chosen from server data (a
 * web page or a default layout, plus an ad image), category shortcuts, and a product grid that
 * loads page by page as the scroll view reaches bottom. onCreateView inflates once and starts two
 * independent GET requests. initData fills bannerList, hw and hm, then sets up the pager, the
 * timer and the middle block. shopData appends to detailList and refreshes the grid adapter. The
 * fields page, total and isPage are shared between shopData and the bottom-reached listener, so
 * the listener can request the next page and shopData can roll it back on failure. A bottom popup
 * offers six share targets through the application's share controller, and a completed share
 * triggers a score request.
 */
package com.xm.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.xm.beam.BannerDetail;
import com.xm.beam.HomeMiddle;
import com.xm.beam.HomePageDetail;
import com.xm.beam.HomeWebview;
import com.xm.custom.AlertDialogUtil;
import com.xm.custom.IndicatorView;
import com.xm.custom.MyGridView;
import com.xm.custom.ReachScrollView;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.port.JsForAndroid;
import com.xm.yzw.ClassifyDetailsActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.InteriorClassifyActivity;
import com.xm.yzw.SeekActivity;
import com.xm.yzw.SignActivity;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for grid item taps, view clicks and banner page changes, so
 * onItemClick, onClick and the page callbacks below all run on the UI thread against the fields
 * declared here.
 */
public class HomeFragment extends Fragment implements OnItemClickListener, OnClickListener, OnPageChangeListener {
	
	/**
	 * isScroll is true only while the user drags the banner, and it pauses autoScroll; isUnfold
	 * tracks whether the category panel is expanded; isPage marks a request made by the
	 * bottom-reached listener, so a failed page can be rolled back.
	 */
	private boolean isScroll, isUnfold, isPage;
	private ImageView iv_top, img_more;
	private View home_classify_move, home_more, layout_home_move;
	
	private MyGridView home_page_gridview;
	private GridviewAdapter adapter;
	private BitmapUtils bitmapUtils;
	
	//将小圆点的图片用数组表示
	private int[] indicator = {R.id.ImageView00, R.id.ImageView01, R.id.ImageView02, R.id.ImageView03};
	/**
	 * Filled by initPager with the four indicator ImageViews found in the inflated layout.
	 */
	private ArrayList<ImageView> mArrayList = new ArrayList<ImageView>();
	/**
	 * Only grows, since shopData appends each page; its size is compared with total to decide
	 * whether more pages exist.
	 */
	private ArrayList<HomePageDetail> detailList = new ArrayList<HomePageDetail>();
	/**
	 * Read by PagerAdapter with a modulo index; stays empty if the front request fails or returns
	 * a status other than 1.
	 */
	private ArrayList<BannerDetail> bannerList = new ArrayList<BannerDetail>();
	
	/**
	 * Last page requested; starts at 1 and is pre-incremented before each bottom-triggered
	 * request.
	 */
	private int page = 1;
	/**
	 * width is the screen width minus 20 and sizes the grid images; total is the item count from
	 * the most recent successful product response.
	 */
	private int width, total;
	
	//用来循环实现自动轮播
	private final int COUNT = 1000000;
	//中间位置开始
	private final int COUNT_CENTRE = 4 * 120000;
	/**
	 * Starts at COUNT_CENTRE, which is 480000. That number divides evenly by every count from 1 to
	 * 6, so with up to six banners, or with the four dots, the first page shown is index 0. The
	 * million-page count leaves room to swipe either way.
	 */
	private ViewPager pager_ad;
	private IndicatorView mIndicatorView;
	private PagerAdapter pagerAdapter;
	
	/**
	 * Root view kept across onCreateView calls, so the content is built and the data loaded only
	 * once per fragment instance.
	 */
	private View inflate;
	private ReachScrollView sc_view;
	private View loading_view;
	
	private TextView tv_more;
	private AppContext ac;
	//中间主要布局
	private View home_webview_or_layout;
	private View home_ad_layout, home_default_layout, home_default_webview;//两个默认布局，webview和ImageView
	/**
	 * Both are set only from the central and middle objects of a successful front response; while
	 * they are null, isWebView shows the defaults.
	 */
	private HomeWebview hw;
	private HomeMiddle hm;
	/**
	 * Exposed to page scripts under the name myObj, but only while the web view is on a page with
	 * the entry page's host.
	 */
	private JsForAndroid js;
	private WebView public_webview;
	private ImageView img_ad;
	
	private AlertDialogUtil alertDialogUtil;
	/**
	 * Built once in initPopup and toggled by the share icon.
	 */
	private PopupWindow pw;
	private View view_share;
	
	/**
	 * Runs the banner timer on the main thread; cleared in onDestroy.
	 */
	Handler handler = new Handler();
	/**
	 * Text and target link used by every share target in the popup.
	 */
	String shareContent = "示例导购(shop.example)专业的网上导购平台，囊括了淘宝、天猫等多家平台促销折扣商品.http://www.shop.example";
	String url = "http://www.shop.example";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On the first call everything is built and both requests start; later calls reuse the
		// saved root, so loaded products and banners survive.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_home, container, false);
			//初始化里面的一些参数
			init();
			//查找控件
			findView();
			//网络请求数据
			initData("http://appapi2.shop.example/public/front.html");
			//分页布局初始化和加载数据
			shopData(page);
			// The bottom-reached listener is attached after the first page request, so that first
			// load runs with isPage false and is never rolled back.
			initPull();
			//分享初始化
			initPopup();
		} else {
			//不要频繁的加载布局，提高性能
			ViewGroup parent = (ViewGroup) inflate.getParent();
			//如果别的父类也有的话，必须先把它移除
			if (parent != null) {
				// A view may have only one parent; returning it while it is still attached to the
				// previous container would make the framework throw when it adds the view again.
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	private void init() {
		// Must run before findView and the requests, since both use ac and bitmapUtils.
		ac = (AppContext) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
		// alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Example: a 1080-pixel-wide screen gives 1060, so each grid image is held at 530 pixels
		// tall.
		width = (AppInfomation.getScreenWidth(ac) - 20);
	}

	/**
	 * Runs when initData's request finishes, on success or failure, so it must handle hw and hm
	 * being null as well as filled.
	 */
	private void isWebView() {
		
		//判断中间H5布局，如果为空显示默认布局，反之显示webview中的H5布局
		if (hw == null) {
			home_default_layout.setVisibility(View.VISIBLE);
			home_default_webview.setVisibility(View.GONE);
		} else {
			if ("".equals(hw.getHtml()))
			{
				home_default_layout.setVisibility(View.VISIBLE);
				home_default_webview.setVisibility(View.GONE);
			} else {
				// The height comes from the server's height field, or 180 when that field is
				// absent, and is applied before the web view is configured and shown.
				home_webview_or_layout.getLayoutParams().height = hw.getHeight();
				initWebview();
				home_default_layout.setVisibility(View.GONE);
				home_default_webview.setVisibility(View.VISIBLE);
			}
		}
		//判断广告位，如果其中有数据，才显示从网络获取到的图片，反之显示默认图片
		if (hm == null) {
			img_ad.setImageResource(R.drawable.downad);//默认图片
		} else {
			// An empty url hides the whole ad block; a non-empty one loads the picture from the
			// img field.
			if ("".equals(hm.getUrl())) {
				home_ad_layout.setVisibility(View.GONE);
				img_ad.setImageResource(R.drawable.downad);//默认图片
			} else {
				//显示广告图片
				bitmapUtils.display(img_ad, hm.getImg());
			}
		}
	}

	/**
	 * Must run after init, because the grid's scroll listener and the JS bridge need bitmapUtils
	 * and ac.
	 */
	private void findView(){
		
		pager_ad = (ViewPager) inflate.findViewById(R.id.banner_pager);
		mIndicatorView = (IndicatorView) inflate.findViewById(R.id.indicatorView);
		sc_view = (ReachScrollView) inflate.findViewById(R.id.pull_refresh_scrollview);
		img_more = (ImageView) inflate.findViewById(R.id.img_more);
		tv_more = (TextView) inflate.findViewById(R.id.tv_more);
		home_more = inflate.findViewById(R.id.home_more);
		View tv_home_seek = inflate.findViewById(R.id.tv_home_seek);
		tv_home_seek.setOnClickListener(this);
		home_more.setOnClickListener(this);
		home_classify_move = inflate.findViewById(R.id.home_classify_move);
		layout_home_move = inflate.findViewById(R.id.layout_home_move);
		
		//初始化H5和广告图片
		home_webview_or_layout = inflate.findViewById(R.id.home_webview_or_layout);
		home_default_layout = inflate.findViewById(R.id.home_default_layout);
		home_default_webview = inflate.findViewById(R.id.home_default_webview);
		public_webview = (WebView) inflate.findViewById(R.id.public_webview);
		js = new JsForAndroid(getActivity(), ac, public_webview);
		img_ad = (ImageView) inflate.findViewById(R.id.img_ad);
		home_ad_layout = inflate.findViewById(R.id.home_ad_layout);
		
		loading_view = inflate.findViewById(R.id.loading_view);
		home_page_gridview = (MyGridView) inflate.findViewById(R.id.home_page_gridview);
		//GridView添加滑动监听事件
		home_page_gridview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		adapter = new GridviewAdapter();
		home_page_gridview.setAdapter(adapter);
		//gridview点击item跳转详情
		home_page_gridview.setOnItemClickListener(this);
		ImageView iv_top_right = (ImageView) inflate.findViewById(R.id.iv_top_right);
		ImageView iv_top_left_classify = (ImageView) inflate.findViewById(R.id.iv_top_left_classify);
		iv_top_right.setOnClickListener(this);
		iv_top_left_classify.setOnClickListener(this);
		
		// These four tiles and the six classify views all route to onClick; img1 and classify01,
		// and also img3 and classify04, open the same categories.
		View img1 = inflate.findViewById(R.id.img1);
		View img3 = inflate.findViewById(R.id.img3);
		View img5 = inflate.findViewById(R.id.img5);
		View img4 = inflate.findViewById(R.id.img4);
		img1.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		
		View classify01 = inflate.findViewById(R.id.classify01);
		View classify02 = inflate.findViewById(R.id.classify02);
		View classify03 = inflate.findViewById(R.id.classify03);
		View classify04 = inflate.findViewById(R.id.classify04);
		View classify06 = inflate.findViewById(R.id.classify06);
		View classify07 = inflate.findViewById(R.id.classify07);
		classify01.setOnClickListener(this);
		classify02.setOnClickListener(this);
		classify03.setOnClickListener(this);
		classify04.setOnClickListener(this);
		classify06.setOnClickListener(this);
		classify07.setOnClickListener(this);
		
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		ImageView iv_share = (ImageView) inflate.findViewById(R.id.iv_share);
		iv_top.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}
	
	/**
	 * Configures the middle web view and schedules the first load; isWebView calls it only when hw
	 * has a non-empty html value.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		WebSettings webSettings = public_webview.getSettings();
		//设置默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		//支持JavaScript 
		webSettings.setJavaScriptEnabled(true);
		//支持自动加载图片 
		webSettings.setLoadsImagesAutomatically(true);
		//添加接口回调js方法
		public_webview.addJavascriptInterface(js, "myObj");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//页面缩放至适合屏幕宽度
		webSettings.setLoadWithOverviewMode(true);
		// The load is posted to the view's queue, so it runs after the settings and the client
		// below are in place; an html value that is not a network URL loads nothing.
		public_webview.post(new Runnable() {
			@Override
			public void run() {
				String url = hw.getHtml();
				if (URLUtil.isNetworkUrl(url)) {
					String pageUrl = AppInfomation.getUrl(ac, url);
					public_webview.loadUrl(pageUrl);
	            }
			}
		});
		// 防止页面点击跳转其他浏览器
		public_webview.setWebViewClient(new WebViewClient(){  
			// Returning true for every link keeps navigation inside this web view: each network
			// link is reloaded here, and any other link is dropped.
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {	
				view.post(new Runnable() {
					@Override
					public void run() {
						if (URLUtil.isNetworkUrl(url)) {
							// 仅对与入口页面同域的页面开放js接口
							String host = Uri.parse(hw.getHtml()).getHost();
							// The host match ignores case. If the entry page has no host, or the
							// link is on any other host, the myObj bridge is removed before
							// loading. Example: an entry on host A and a link on host B means
							// scripts on B see no myObj.
							if (host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost())) {
								view.removeJavascriptInterface("myObj");
							} else {
								view.addJavascriptInterface(js, "myObj");
							}
			                view.loadUrl(url);
			            }
					}
				});
	            return true;  
	        }  
		});
	}

	/**
	 * Requests the front configuration, with the platform name and the app's version code in the
	 * query.
	 */
	private void initData(String url){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		
		HttpUtil.getInstance().sendGET(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 1 is parsed. A missing banner, central or middle key throws a
					// JSONException, which is swallowed, and whatever was parsed before that point
					// is kept.
					if (object.getInt("status") == 1) {
						//解析Banner数据
						JSONArray ja_detail = object.getJSONArray("banner");
						for (int j=0; j<ja_detail.length(); j++) {
							BannerDetail detail = new BannerDetail(
									JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "title", "活动详情")
									);
							bannerList.add(detail);
						}
						//解析H5数据
						JSONObject jo_central = object.getJSONObject("central");
						hw = new HomeWebview(
								JSONUtils.getString(jo_central, "html", ""),
								JSONUtils.getInt(jo_central, "height", 180)
								);
						//解析广告位
						JSONObject jo_middle = object.getJSONObject("middle");
						hm = new HomeMiddle(
								JSONUtils.getString(jo_middle, "img", ""),
								JSONUtils.getString(jo_middle, "url", ""),
								JSONUtils.getString(jo_middle, "title", "")
								);
					}
				} catch (JSONException e) {}
				
				// Both callbacks end the same way, so the pager, the 4-second timer and the middle
				// block are set up once per request, with or without data.
				initPager();
				autoScroll();
				//如果活动H5和广告位为空，将显示默认布局
				isWebView();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				//如果网络连接失败，正常布局显示
				initPager();
				autoScroll();
				isWebView();
			}
		});
	}
	
	/**
	 * Fetches one product page and appends it; the page argument is sent as given, and the page
	 * field is changed here only on failure.
	 */
	private void shopData(int page){

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendGET("http://appapi2.shop.example/index/index.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						// Refreshed on every successful page, so the bottom-reached check uses the
						// latest count.
						total = JSONUtils.getInt(object, "total", 0);
						//解析详情数据
						JSONArray ja_detail = object.getJSONArray("detail");
						for (int j=0; j<ja_detail.length(); j++) {
	 						HomePageDetail detail = new HomePageDetail(
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""),
	 								JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", "")
	 								);
							detailList.add(detail);
						}
						// Hides the footer spinner and redraws the grid with the appended items.
						loading_view.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						// A non-1 status on a bottom-triggered request undoes the increment made
						// in onBottom, so the next scroll asks for the same page again. Example:
						// page 3 fails, page goes back to 2, and the next bottom reach requests 3
						// again.
						if (isPage) {
							isPage = false;
							HomeFragment.this.page = HomeFragment.this.page - 1;
						}
					}
				} catch (JSONException e) {
					
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (isPage) {
					isPage = false;
					HomeFragment.this.page = HomeFragment.this.page - 1;
				}
				// The fragment may be detached by the time the response arrives, and getActivity()
				// would then be null for the toast.
				if (getActivity() != null) {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//上拉加载分页布局
	private void initPull(){
		
		sc_view.setOnReachListener(new ReachScrollView.OnReachListener() {
			
			@Override
			public void onTop(ScrollView scrollView) {}
			
			@Override
			public void onBottom(ScrollView scrollView) {
				// Example: with total 45 and 40 items loaded, the next page is requested; once 45
				// items are in, each bottom reach only shows the no-more toast.
				if (detailList.size() < total) {
					loading_view.setVisibility(View.VISIBLE);
					// Set before the request, so its failure path knows to roll page back.
					isPage=true;
					shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onScrollYes() {
				// ReachScrollView decides when onScrollYes and onScrollNo fire; here they only
				// toggle the back-to-top button.
				iv_top.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onScrollNo() {
				iv_top.setVisibility(View.GONE);
			}
		});
	}
	
	//GridView适配器
	class GridviewAdapter extends BaseAdapter{

		/**
		 * Rows come straight from detailList; the click handler also reads detailList by position
		 * rather than calling getItem.
		 */
		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when no recycled one is passed in; the holder stored as the
			// tag avoids repeated findViewById calls while scrolling.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_gridview_homepage, null);
				holder.layout_img = convertView.findViewById(R.id.layout_img);
				holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
				holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
				holder.tv_shop_sales = (TextView) convertView.findViewById(R.id.tv_shop_sales);

				holder.img_shop_image = (ImageView) convertView.findViewById(R.id.img_shop_image);
				holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				
				//单个item的图片大小设置，根据手机分辨率
				holder.img_shop_image.setMinimumHeight(width / 2);
				holder.img_shop_image.setMaxHeight(width / 2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HomePageDetail homePageDetail = detailList.get(position);
			if(homePageDetail != null){
				
				// Flags are strings compared with 1: is_new toggles img_inform, is_stock toggles
				// img_sell_up, and item_type 1 picks one platform badge while any other value
				// picks the other.
				if (homePageDetail.getIs_new().equals("1")) {
					holder.img_inform.setVisibility(View.VISIBLE);
				} else {
					holder.img_inform.setVisibility(View.GONE);
				}
				if (homePageDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				if (homePageDetail.getItem_type().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				}
				
				holder.tv_shop_title.setText(homePageDetail.getGoods_name());
				holder.tv_shop_price.setText("￥" + homePageDetail.getPromo_price());
				holder.tv_shop_sales.setText(homePageDetail.getSales()+"人已买");
				bitmapUtils.display(holder.img_shop_image, homePageDetail.getImg()+"_350x350Q100.jpg");
			}
			return convertView;
		}
	}
	
	//轮播图适配器
	class PagerAdapter extends FragmentPagerAdapter{
		
		/**
		 * Hold the url and title of the last banner built; when bannerList is empty, they keep
		 * whatever an earlier call set, or null.
		 */
		private String url,title;
		
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BannerFragment imageFragment = new BannerFragment();
			if (bannerList.size() > 0) {
				// The modulo maps the huge page index onto the real banners. Example: with three
				// banners, position 480004 gives banner 1.
				BannerDetail bd = bannerList.get(position % bannerList.size());
				String img = bd.getImg();
				title = bd.getTitle();
				url = bd.getUrl();
				if (img.equals("")) {
					imageFragment.setImageURL("", url, title);
				} else {
					imageFragment.setImageURL(img, url, title);
				}
			} else {
				imageFragment.setImageURL("", url, title);
			}
			return imageFragment;
		}

		@Override
		public int getCount() {
			// A fixed million pages, independent of bannerList, so swiping and the timer
			// practically never reach an end.
			return COUNT;
		}
	}
	
	class ViewHolder{
		View layout_img;
		TextView tv_shop_title, tv_shop_price, tv_shop_sales;
		ImageView img_shop_image, img_inform, img_sell_up, iv_tmall_or_taobao;
	}
	
	//点击商品跳转详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position maps directly onto detailList because the grid shows the list in order.
		HomePageDetail homePageDetail = detailList.get(position);
		if (homePageDetail != null) {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			intent.putExtra("url", homePageDetail.getUrl());
			intent.putExtra("goods_id", homePageDetail.getGoods_id());
			intent.putExtra("goods_title", homePageDetail.getGoods_name());
			startActivity(intent);
		}
	}
	
	//设置点击事件
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		// Dispatches by id every view registered in findView, plus the back-to-top button.
		switch(v.getId()){
		
		case R.id.iv_top:
			sc_view.smoothScrollTo(0, 0);
			break;
		case R.id.img1:
			linkClassify(1, "女装");
			break;
		case R.id.img3:
			linkClassify(3, "母婴");
			break;
		case R.id.img5:
			UIHelper.startTodayAdActivity(ac);
			break;
		case R.id.img4:
			UIHelper.startTomoBillActivity(ac);
			break;
		case R.id.iv_share:
			toggleMenu();
			break;
		case R.id.classify01:
			linkClassify(1, "女装");
			break;
		case R.id.classify02:
			linkClassify(2, "男装");
			break;
		case R.id.classify03:
			linkClassify(6, "美食");
			break;
		case R.id.classify04:
			linkClassify(3, "母婴");
			break;
		case R.id.home_more:
			isUnfold = !isUnfold;
			// Example: a panel 200 pixels tall gives 205, so unfolding slides layout_home_move
			// down 205 pixels over 500 ms and folding slides it back to 0.
			int distance = home_classify_move.getHeight() + 5;
			if (isUnfold) {
				img_more.setImageResource(R.drawable.classify_up);
				tv_more.setText("收起");
                ObjectAnimator alpha0 = ObjectAnimator.ofFloat(layout_home_move, "translationY", 0, distance);
                alpha0.setInterpolator(new DecelerateInterpolator());
                alpha0.setDuration(500).start();
			} else {
				img_more.setImageResource(R.drawable.classify_more);
				tv_more.setText("更多");
                ObjectAnimator alpha0 = ObjectAnimator.ofFloat(layout_home_move, "translationY", distance, 0);
                alpha0.setInterpolator(new DecelerateInterpolator());
                alpha0.setDuration(500).start();
			}
			break;
		case R.id.classify06:
			linkClassify(5, "家居");
			break;
		case R.id.classify07:
			linkClassify(4, "鞋包");
			break;
		case R.id.iv_top_left_classify:
			startActivity(new Intent(ac, InteriorClassifyActivity.class));
			// Custom animations replace the default transition into the category screen.
			getActivity().overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
			break;
		case R.id.tv_home_seek:
			Intent intent = new Intent(getActivity(), SeekActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_top_right:
			// An empty stored token means no login, so the login prompt is shown instead of
			// opening SignActivity.
			String from = XSharedPreferencesUtils.getString(ac, "token", "");
			if (from.equals("")) {
				showDialog();
			} else {
				startActivity(new Intent(ac, SignActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes the numeric cid and the display name that the details screen receives; the id and
	 * name pairs are fixed in onClick.
	 */
	private void linkClassify(int cid, String name) {
		
		Intent intent = new Intent(ac, ClassifyDetailsActivity.class);
		//点击事件后，把cid和分类名称带过去
		intent.putExtra("cid", cid);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	private void initPager(){
		
		// Collects the indicator dots each time it runs; initData calls it once per request.
		for(int i=0; i<indicator.length; i++){
			//ViewPager下标圆点
			ImageView image = (ImageView) inflate.findViewById(indicator[i]);
			//添加到集合中
			mArrayList.add(image);
		}
		
		// Banner pages are fragments nested in this one, so they belong to the child fragment
		// manager.
		FragmentManager fm = getChildFragmentManager();
		pagerAdapter = new PagerAdapter(fm);
		pager_ad.setAdapter(pagerAdapter);
		pager_ad.setOnPageChangeListener(this);
		//最开始默认从中间位置开始
		pager_ad.setCurrentItem(COUNT_CENTRE);
	}
	
	/**
	 * Posts a runnable that advances one page every 4000 ms and re-posts itself, so it keeps
	 * running until onDestroy clears the handler; a tick that falls during a drag is skipped but
	 * still rescheduled.
	 */
	public void autoScroll(){
		handler.postDelayed(new Runnable() {
            public void run() {
            	if(!isScroll){
	            	int curr = pager_ad.getCurrentItem();
	            	pager_ad.setCurrentItem(curr + 1);
            	}
                handler.postDelayed(this, 4000);
            }
        }, 4000);
	}

	//监听ViewPager页面滑动事件
	@Override
	public void onPageScrollStateChanged(int position) {
		// Only the dragging state pauses the timer; the idle and settling states let it resume.
		switch (position) {
		case 0:	// 空闲状态
			isScroll = false;
			break;
		case 1:	// 用户拖动状态
			isScroll = true;
			break;
		case 2:	// 惯性滑动状态
			isScroll = false;
            break;
        default:
            break;
		}
	}

	/**
	 * Maps the pager position onto the four dots. Example: position 480005 with offset 0.3 passes
	 * dot 1 and offset 0.3 to the indicator view.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//设置底部指示圆点的实时滚动动画
		mIndicatorView.setPositionOffset(position % indicator.length, positionOffset, indicator.length);
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	
	/**
	 * Builds a fresh dialog on each call; both buttons cancel it, and the confirm button first
	 * opens the login screen.
	 */
	private void showDialog(){
		
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("请先登录才能签到");
		alertDialogUtil.setIsText(0);
		
		alertDialogUtil.setConfirmClickListener("登录", new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startLoginActivity(getActivity());
				alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.show();
	}
	
	//分享弹窗和方法
	private void initPopup(){
		
		// The icon and label arrays are parallel, and the loop below reads six entries from each,
		// so both must keep six items in the same order as the share cases.
		int[] img = { R.drawable.logo_wechat, R.drawable.logo_wechatmoments, R.drawable.logo_sinaweibo, 
				R.drawable.logo_tencentweibo, R.drawable.logo_qq, R.drawable.logo_qzone };
		String[] str = { "微信", "微信朋友圈", "新浪微博", "腾讯微博", "QQ", "QQ空间" };
		
		view_share = getActivity().getLayoutInflater().inflate(R.layout.popmenu, null);
		TextView tv_empty = (TextView) view_share.findViewById(R.id.tv_empty);
		Button bt_cancle = (Button) view_share.findViewById(R.id.bt_cancle);
		
		//下面这个带参数的构造方法可以指定弹窗的长和宽
		pw = new PopupWindow(view_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//弹窗的出现消失动画
		pw.setAnimationStyle(R.style.popwin_anim_style);
		//弹窗获取焦点
		pw.setFocusable(true);
		//弹窗可触摸，外部不可触摸
		pw.setTouchable(true);
		pw.setOutsideTouchable(false);
		pw.update();
		
		//按返回键时关闭弹窗
		view_share.setFocusableInTouchMode(true);
		// Returning false leaves the back key unconsumed, so other handlers still receive it after
		// the popup is dismissed.
		view_share.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && pw.isShowing()) {
					pw.dismiss();
				}
				return false;
			}
		});
		
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		
		// tv_empty closes the popup too, the same way as the cancel button.
		tv_empty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		
		GridView gv_shares = (GridView) view_share.findViewById(R.id.gv_shares);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", img[i]);
			map.put("ItemText", str[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), lstImageItem, R.layout.add_item_share,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		gv_shares.setAdapter(saImageItems);
		gv_shares.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 5 follow the order of the icon arrays. Each case puts the same
				// text and link into its platform-specific content, hands that content to
				// ac.mController and posts with mShareListener.
				switch (position) {
				case 0:
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					// 目标url
					weixinContent.setTargetUrl(url);
					// 分享文字
					weixinContent.setShareContent(shareContent);
					ac.mController.setShareMedia(weixinContent);
					ac.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN, mShareListener);
					break;
				case 1:
					CircleShareContent circleMedia = new CircleShareContent();
					// 目标url
					circleMedia.setTargetUrl(url);
					circleMedia.setShareContent(shareContent);
					ac.mController.setShareMedia(circleMedia);
					ac.mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
					break;
				case 2:
					SinaShareContent ssc = new SinaShareContent();
					ssc.setTargetUrl(url);
					ssc.setShareContent(shareContent);
					ssc.setShareMedia(new UMImage(getActivity(), com.example.mm.R.drawable.ic_launcher));
					ac.mController.setShareMedia(ssc);
					ac.mController.postShare(getActivity(), SHARE_MEDIA.SINA, mShareListener);
					break;
				case 3:
					TencentWbShareContent tencentWb = new TencentWbShareContent();
					tencentWb.setTargetUrl(url);
					tencentWb.setShareContent(shareContent);
					tencentWb.setShareMedia(new UMImage(getActivity(), com.example.mm.R.drawable.ic_launcher));
					ac.mController.setShareMedia(tencentWb);
					ac.mController.postShare(getActivity(), SHARE_MEDIA.TENCENT, mShareListener);
					break;
				case 4:
					// The last two targets first check the QQ package through
					// AppInfomation.uninstallSoftware; a false result shows a toast instead of
					// sharing.
					if (AppInfomation.uninstallSoftware(getActivity(), "com.tencent.mobileqq")) {
						// 设置QQ分享内容
						QQShareContent qqShareContent = new QQShareContent();
						qqShareContent.setTargetUrl(url);
						qqShareContent.setShareContent(shareContent);
						qqShareContent.setShareMedia(new UMImage(getActivity(), com.example.mm.R.drawable.ic_launcher));
						ac.mController.setShareMedia(qqShareContent);
						ac.mController.postShare(getActivity(), SHARE_MEDIA.QQ, mShareListener);
					} else {
						Toast.makeText(ac, "未安装QQ客服端", Toast.LENGTH_SHORT).show();
					}
					break;
				case 5:
					if (AppInfomation.uninstallSoftware(getActivity(), "com.tencent.mobileqq")) {
						QZoneShareContent qzone = new QZoneShareContent();
						qzone.setTargetUrl(url);
						qzone.setShareContent(shareContent);
						qzone.setShareMedia(new UMImage(getActivity(), com.example.mm.R.drawable.ic_launcher));
						ac.mController.setShareMedia(qzone);
						ac.mController.postShare(getActivity(), SHARE_MEDIA.QZONE, mShareListener);
					} else {
						Toast.makeText(ac, "未安装QQ客服端", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// The popup closes after any tap, whether or not a share was started.
				pw.dismiss();
			}
		});
	}
	
	private void toggleMenu(){
		
		if(pw.isShowing()){
			pw.dismiss();
		}else{
			// Shown at the bottom edge, with the full width set in initPopup.
			pw.showAtLocation(view_share, Gravity.BOTTOM, 0, 0);
		}
	}
	
	//分享回调
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {		
		@Override
		public void onStart() {}			
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {	
			// Only status code 200 counts as success; any other code adds no score.
			if (stCode == 200) {
				//分享成功，调用服务器接口，添加积分
				shareData("1");
			}
		}
	};
	
	/**
	 * Posts the share type together with the stored token; the toast shows the server's info text,
	 * or a fallback message when that field is missing.
	 */
	private void shareData(String type) {
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/user/plusscore.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					Toast.makeText(ac, JSONUtils.getString(object, "info", "未知错误"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ac, "获取积分失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls pair up across onResume and onPause, so the analytics
		// library can time this page.
		MobclickAgent.onPageStart("首页");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}
	
	@Override
	public void onDestroy() {
		// Removes the self-rescheduling banner runnable; without this it would keep posting after
		// the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
