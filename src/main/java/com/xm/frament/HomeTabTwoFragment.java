/*
 * A product-listing screen: a header carousel of banners over a paged list of goods that is
 * filtered by a price tier picked with three radio buttons. On creation it first fills both lists
 * from JSON cached under "banner" and "homeShop". It then requests fresh banners and page 1 of
 * goods, and each successful response replaces the cached copy. The fields page, isPage, total and
 * size carry paging state between shopData, onLoadMore and the adapter. A scroll listener toggles
 * an external back-to-top view once the estimated scroll distance passes 3000 px.
 */
package com.xm.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.TaskHandler;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.BannerDetail;
import com.xm.bean.HomePageDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.utils.ACache;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.xm.xlistview.XListView.IXListViewListener;
import com.xm.xlistview.XListView.UpDownListener;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.StartAdActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优品
 */
public class HomeTabTwoFragment extends BaseFragment implements OnClickListener, IXListViewListener,
		OnItemClickListener {
	/**
	 * Holds the carousel header and then one row per detailList entry; backToTop gets this list as
	 * its tag.
	 */
	public XListView mListview;
	private HomeAdapter adapter;
	private BaseApplication ac;
	private BitmapUtils bitmapUtils;
	private ACache aCache;
	private View inflate;
	private Handler mHandler = new Handler();

	/**
	 * Filled from the cache in getCache or from the network in initData; setImage builds one
	 * carousel slide per entry.
	 */
	private ArrayList<BannerDetail> bannerList = new ArrayList<BannerDetail>();
	private ViewGroup group;
	private ImageView bt_img_left, bt_img_right;
	private ViewFlipper flipper;
	private LayoutInflater layoutInflater;

	/**
	 * Backing list of HomeAdapter; a page-1 response clears it, and later pages append to it.
	 */
	private ArrayList<HomePageDetail> detailList = new ArrayList<HomePageDetail>();
	/**
	 * 1-based page number sent with the goods request; it is reset to 1 on refresh or tier change
	 * and decremented again when a load-more fails.
	 */
	private int page = 1;
	/**
	 * Set true only by onLoadMore, so that a failed or non-success response can undo its ++page
	 * and a page-1 failure leaves page untouched.
	 */
	private boolean isPage;
	/**
	 * Item count reported by the server; onLoadMore stops asking once detailList.size() reaches
	 * it.
	 */
	private int total;
	/**
	 * detailList size captured just before the latest page was appended; getView fades in only
	 * rows whose position is greater than this.
	 */
	private int size;

	private ImageView[] imageViews = null;
	/**
	 * Transparent first layer of the fade-in TransitionDrawable; it is static, so all instances
	 * share it.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	private View loging_progressbar;

	/**
	 * Price tier sent as the "price" query parameter; the radio buttons set 10, 20 or 30, and the
	 * default 20 matches the initially styled RadioButton1.
	 */
	private int price = 20;

	private ImageView iv_top;

	/**
	 * Last visibility computed by ScrollListener, applied to backToTop when that view exists.
	 */
	public int visibility = View.GONE;

	private UpDownListener upDownListener;

	private View backToTop;

	public HomeTabTwoFragment() {
	}

	/**
	 * upDownListener is handed to the XListView, and backToTop is shown or hidden by
	 * ScrollListener; the no-arg constructor leaves both null, which the null checks allow.
	 */
	public HomeTabTwoFragment(UpDownListener upDownListener, View backToTop) {
		this.upDownListener = upDownListener;
		this.backToTop = backToTop;
	}

	/**
	 * The inflated view is kept in a field, so when the fragment's view is recreated the same view
	 * and loaded data are reused instead of rebuilt. A reused view must be detached from its old
	 * parent first, because a View with a parent cannot be added to another one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_home_tab_two, container, false);
			// initView must run first: findViewById uses ac, bitmapUtils and layoutInflater, which
			// it sets.
			initView();
			findViewById();
			getCache();
			// getCache also ends with shopData(page), so at creation page 1 is requested twice.
			shopData(page);
		} else {
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	@Override
	protected void initView() {
		ac = (BaseApplication) getActivity().getApplication();
		// Named cache that stores the "banner" and "homeShop" JSON responses between sessions.
		aCache = ACache.get(getActivity(), "yzw");

		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving image memory at the
		// cost of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		layoutInflater = LayoutInflater.from(getActivity());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		// 获取ListView对象
		mListview = (XListView) inflate.findViewById(R.id.mListview_home);
		if (backToTop != null) {
			backToTop.setTag(mListview);
		}
		// Load-more stays off until a response fills a whole page.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		View headerView = layoutInflater.inflate(R.layout.item_headerview, null);
		bt_img_left = (ImageView) headerView.findViewById(R.id.bt_img_left);
		bt_img_right = (ImageView) headerView.findViewById(R.id.bt_img_right);
		bt_img_left.setOnClickListener(this);
		bt_img_right.setOnClickListener(this);

		group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		flipper = (ViewFlipper) headerView.findViewById(R.id.flipper);
		// Carousel height is derived from screen width, for example 1080 px wide gives 1080 * 6 /
		// 5 - 28 = 1268 px.
		flipper.getLayoutParams().height = (AppInfomation.getScreenWidth(ac) * 6 / 5) - 28;
		// A header sits ahead of the goods rows, which is why onItemClick shifts the click
		// position before indexing detailList.
		mListview.addHeaderView(headerView);

		adapter = new HomeAdapter();
		mListview.setAdapter(adapter);
		mListview.setUpDownListener(upDownListener);
		// Both flags true: bitmap loading is paused while the list scrolls or flings.
		mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
		mListview.setOnItemClickListener(this);
		final RadioButton RadioButton0 = (RadioButton) headerView.findViewById(R.id.RadioButton0);
		final RadioButton RadioButton1 = (RadioButton) headerView.findViewById(R.id.RadioButton1);
		final RadioButton RadioButton2 = (RadioButton) headerView.findViewById(R.id.RadioButton2);
		RadioGroup m_radioGroup = (RadioGroup) headerView.findViewById(R.id.integral_radiogroup);
		// Each case restyles all three buttons, giving the selected one a 30 px top padding
		// instead of 20. It then disables load-more, sets the price tier and restarts from page 1,
		// whose response clears detailList.
		m_radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadioButton0:
					RadioButton0.setBackgroundResource(R.drawable.tab_home_radio_selected);
					RadioButton1.setBackgroundResource(R.drawable.tab_home_middle);
					RadioButton2.setBackgroundResource(R.drawable.tab_home_right);
					RadioButton0.setPadding(0, 30, 0, 20);
					RadioButton1.setPadding(0, 20, 0, 20);
					RadioButton2.setPadding(0, 20, 0, 20);
					mListview.setPullLoadEnable(false);
					price = 10;
					page = 1;
					shopData(page);
					break;
				case R.id.RadioButton1:
					RadioButton0.setBackgroundResource(R.drawable.tab_home_left);
					RadioButton1.setBackgroundResource(R.drawable.tab_home_radio_selected);
					RadioButton2.setBackgroundResource(R.drawable.tab_home_right);
					RadioButton0.setPadding(0, 20, 0, 20);
					RadioButton1.setPadding(0, 30, 0, 20);
					RadioButton2.setPadding(0, 20, 0, 20);
					mListview.setPullLoadEnable(false);
					price = 20;
					page = 1;
					shopData(page);
					break;
				case R.id.RadioButton2:
					RadioButton0.setBackgroundResource(R.drawable.tab_home_left);
					RadioButton1.setBackgroundResource(R.drawable.tab_home_middle);
					RadioButton2.setBackgroundResource(R.drawable.tab_home_radio_selected);
					RadioButton0.setPadding(0, 20, 0, 20);
					RadioButton1.setPadding(0, 20, 0, 20);
					RadioButton2.setPadding(0, 30, 0, 20);
					mListview.setPullLoadEnable(false);
					price = 30;
					page = 1;
					shopData(page);
					break;
				default:
					break;
				}
			}
		});
		// Initial styling marks RadioButton1 as selected without checking it, so the listener does
		// not fire and no extra request is sent.
		RadioButton0.setBackgroundResource(R.drawable.tab_home_left);
		RadioButton1.setBackgroundResource(R.drawable.tab_home_radio_selected);
		RadioButton2.setBackgroundResource(R.drawable.tab_home_right);
		RadioButton0.setPadding(0, 20, 0, 20);
		RadioButton1.setPadding(0, 30, 0, 20);
		RadioButton2.setPadding(0, 20, 0, 20);
	}

	/**
	 * Shows the last saved responses before the network answers, then starts fresh requests. A
	 * JSONException in either block is swallowed and leaves that list as filled up to that point.
	 */
	private void getCache() {
		JSONArray ja_detail;
		try {
			JSONObject object = aCache.getAsJSONObject("banner");
			if (object != null) {
				// getInt throws JSONException when "status" is missing, which the empty catch
				// absorbs; the goods block below instead defaults it to 0.
				if (object.getInt("status") == 1) {
					bannerList.clear();
					ja_detail = object.getJSONArray("banner");
					for (int j = 0; j < ja_detail.length(); j++) {
						// A missing "title" falls back to the default title string; missing "img"
						// or "url" become "".
						BannerDetail detail = new BannerDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "img",
								""), JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""), JSONUtils.getString(
								ja_detail.getJSONObject(j), "title", "活动详情"));
						bannerList.add(detail);
					}
				}
			}
		} catch (JSONException e) {
		}

		try {
			JSONObject object = aCache.getAsJSONObject("homeShop");
			if (object != null) {
				int status = JSONUtils.getInt(object, "status", 0);
				if (status == 1) {
					// Restoring total gives onLoadMore a bound before any network response
					// arrives.
					total = JSONUtils.getInt(object, "total", 0);
					detailList.clear();
					ja_detail = object.getJSONArray("detail");
					for (int j = 0; j < ja_detail.length(); j++) {
						HomePageDetail detail = new HomePageDetail(JSONUtils.getString(ja_detail.getJSONObject(j),
								"goods_name", ""), 
								JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "p_price", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""), 
								JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
								JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
						detailList.add(detail);
					}
				}
			}
		} catch (JSONException e) {
		}
		// Banners and goods are fetched independently; each callback updates only its own list.
		initData("http://api.shop.example/public/youbanner.html");
		shopData(page);
	}

	/**
	 * Fetches banners with app info plus platform and version parameters. On status 1 it replaces
	 * bannerList and caches the whole response. startFlipper runs after success, parse error or
	 * non-success status, so the carousel is always rebuilt from whatever bannerList holds, cached
	 * entries included.
	 */
	private void initData(String url) {
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.getInt("status") == 1) {
						bannerList.clear();
						aCache.put("banner", object);
						JSONArray ja_detail = object.getJSONArray("banner");
						for (int j = 0; j < ja_detail.length(); j++) {
							BannerDetail detail = new BannerDetail(JSONUtils.getString(ja_detail.getJSONObject(j),
									"img", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "title", "活动详情"));
							bannerList.add(detail);
						}
						// On success the progress bar is hidden only for status 1; onFailure hides
						// it in every case.
						loging_progressbar.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
				}
				startFlipper();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loging_progressbar.setVisibility(View.GONE);
				startFlipper();
			}
		});
	}

	/**
	 * Requests one page of goods for the current price tier. Page 1 clears the list and refreshes
	 * the cache, and any other page appends. pages is the value at call time, while price is read
	 * when the request is built.
	 */
	private void shopData(final int pages) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("price", price + "");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://api.shop.example/index/youpin.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = JSONUtils.getInt(object, "status", 0);
					if (status == 1) {
						if (pages == 1) {
							detailList.clear();
							aCache.put("homeShop", object);
						}
						// Example: loading page 2 over 20 existing rows sets size to 20, so the
						// new rows occupy positions 20 to 39.
						size = detailList.size();
						total = JSONUtils.getInt(object, "total", 0);
						JSONArray ja_detail = object.getJSONArray("detail");
						for (int j = 0; j < ja_detail.length(); j++) {
							HomePageDetail detail = new HomePageDetail(JSONUtils.getString(ja_detail.getJSONObject(j),
									"goods_name", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "p_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "isgai", ""));
							detailList.add(detail);
						}
						// Treats 20 items as a full page: page 1 with 20 items gives 20 > 19 and
						// enables load-more, while 15 items leaves it off.
						if (detailList.size() > pages * 20 - 1) {
							mListview.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A non-success status counts as a failed load-more, so page is stepped
						// back for the next attempt.
						if (isPage) {
							isPage = false;
							page--;
						}
					}
					// Stops the pull indicators; a JSONException above jumps past this call.
					onLoad();
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Returns early when the fragment is no longer attached.
				if (getActivity() == null) {
					return;
				}
				onLoad();
				if (isPage) {
					isPage = false;
					page--;
				}
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	/**
	 * getItem and getItemId return placeholders; onItemClick reads detailList directly instead.
	 */
	class HomeAdapter extends BaseAdapter {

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
			View view = convertView;
			// ViewHolder pattern: row views are looked up once and reused through the tag. The
			// image tag starts as "" so the (String) cast and equals checks below always have a
			// non-null value.
			if (view == null) {
				holder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.item_listview_home, null);
				holder.img_home_image = (ImageView) view.findViewById(R.id.img_home_image);

				holder.img_inform = (ImageView) view.findViewById(R.id.img_inform); // 是否进行优惠
				holder.img_sell_up = (ImageView) view.findViewById(R.id.img_sell_up); // 是否卖光
				holder.tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title); // 标题
				holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);// 返利价
				holder.tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);// 原价
				holder.tv_discount = (TextView) view.findViewById(R.id.tv_discount); // 折扣
				holder.tv_sales = (TextView) view.findViewById(R.id.tv_sales); // 销量
				holder.iv_tmall_or_taobao = (ImageView) view.findViewById(R.id.iv_tmall_or_taobao); // 是淘宝还是天猫
				holder.img_home_image.setTag("");
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			HomePageDetail homePageDetail = detailList.get(position);
			if (homePageDetail != null) {
				// 是否卖光
				if (homePageDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				// 天猫(tmall)、淘宝(taobao)或京东(jd)
				if (homePageDetail.getItem_type().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_tmall);
				} else if (homePageDetail.getItem_type().equals("0")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_taobao);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_jd);
				}
				// 分享返利
				String app_price = homePageDetail.getApp_price();
				// A non-empty app_price requires origin_price and promo_price to parse as floats
				// too, otherwise parseFloat throws NumberFormatException.
				if (!"".equals(app_price)) {
					float app_price_float = Float.parseFloat(app_price);
					float origin_price_float = Float.parseFloat(homePageDetail.getOrigin_price());// 原价
					float promo_price_float = Float.parseFloat(homePageDetail.getPromo_price());
					if (app_price_float > 0) {// 如果分享返利大于0,则显示分享返利
						holder.img_inform.setVisibility(View.VISIBLE);
						holder.tv_discount_price.setText("￥" + app_price);
						// Ratio times 100, rounded, then divided by 10 gives tenths: app 33 over
						// origin 50 is 0.66, giving 66 and then 6.6 followed by the discount
						// suffix.
						float discount_one = (float) (Math.round((app_price_float / origin_price_float) * 10 * 10)) / 10;
						holder.tv_discount.setText(discount_one + "折");
					} else {
						holder.img_inform.setVisibility(View.GONE);
						holder.tv_discount_price.setText("￥" + homePageDetail.getPromo_price());// 默认价格
						float discount_one = (float) (Math.round((promo_price_float / origin_price_float) * 10 * 10)) / 10;
						holder.tv_discount.setText(discount_one + "折");
					}
				} else {
					holder.img_inform.setVisibility(View.GONE);
					holder.tv_discount_price.setText("￥" + homePageDetail.getPromo_price());
				}
				holder.tv_shop_title.setText(homePageDetail.getGoods_name());
				holder.tv_original_price.setText("￥" + homePageDetail.getOrigin_price());
				holder.tv_sales.setText("已售" + homePageDetail.getSales() + "件");
				// 为原价设置删除线
				holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				// Rows past size come from the latest page and load through the fade-in callback;
				// with size 20, position 21 fades while position 20 does not.
				if (position > size) {
					// Type "11" uses the image URL unchanged; all other types append a size suffix
					// to it.
					if (homePageDetail.getItem_type().equals("11")) {
						// The tag holds the URL last requested for this ImageView, so rebinding
						// the same row does not start a second load.
						if (!((String) holder.img_home_image.getTag()).equals(homePageDetail.getImg())) {
							bitmapUtils.display(holder.img_home_image, homePageDetail.getImg(),
									new CustomBitmapLoadCallBack());
							holder.img_home_image.setTag(homePageDetail.getImg());
						}
					} else {
						if (!((String) holder.img_home_image.getTag()).equals((homePageDetail.getImg() + "_300x300Q100.jpg"))) {
							bitmapUtils.display(holder.img_home_image, homePageDetail.getImg() + "_300x300Q100.jpg",
									new CustomBitmapLoadCallBack());
							holder.img_home_image.setTag(homePageDetail.getImg() + "_300x300Q100.jpg");
						}
					}
				} else {
					if (homePageDetail.getItem_type().equals("11")) {
						if (!((String) holder.img_home_image.getTag()).equals(homePageDetail.getImg())) {
							bitmapUtils.display(holder.img_home_image, homePageDetail.getImg());
							holder.img_home_image.setTag(homePageDetail.getImg());
						}
					} else {
						if (!((String) holder.img_home_image.getTag()).equals((homePageDetail.getImg() + "_300x300Q100.jpg"))) {
							bitmapUtils.display(holder.img_home_image, homePageDetail.getImg() + "_300x300Q100.jpg");
							holder.img_home_image.setTag(homePageDetail.getImg() + "_300x300Q100.jpg");
						}
					}
				}
			}
			return view;
		}

	}

	/**
	 * Only onLoadCompleted does anything, a 500 ms fade; the empty overrides replace the default
	 * progress and failure handling with no action.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		}
	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		public ImageView img_home_image;
		public ImageView img_inform;
		public ImageView img_sell_up;
		public TextView tv_shop_title;
		public TextView tv_discount_price;
		public TextView tv_original_price;
		public TextView tv_discount;
		public TextView tv_sales;
		public ImageView iv_tmall_or_taobao;
	}

	/**
	 * onScroll defers to the pausing base class, while onScrollStateChanged only updates
	 * back-to-top visibility and does not call super.
	 */
	class ScrollListener extends PauseOnScrollListener {
		public ScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
			super(taskHandler, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: first visible position 10, child height 300, top -120 gives 3120, above
			// 3000, so back-to-top shows.
			if (getScrollY() > 3000) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			if (backToTop != null) {
				backToTop.setVisibility(visibility);
			}
		}
	}

	/**
	 * 获取ListView滚动的距离
	 * 
	 * @return
	 */
	public int getScrollY() {
		// Estimates scroll offset as rows above times the first child's height minus that child's
		// top. It assumes every row matches the first child's height, and it returns 0 when the
		// list has no children.
		int h = 0;
		View c = mListview.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListview.getFirstVisiblePosition();
			int top = c.getTop();
			h =  -top + firstVisiblePosition * c.getHeight();
		}
		return h;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Jumps to the first position and hides the in-layout top button.
		case R.id.iv_top:
			mListview.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		case R.id.bt_img_left:
			previousAnimation();
			break;
		case R.id.bt_img_right:
			nextViewAnimation();
			break;
		}
	}

	/**
	 * Ends both pull indicators and stamps the refresh time label with a fixed text.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/**
	 * After a 500 ms delay it resets to page 1 and reruns getCache, which reloads cached data and
	 * refetches banners and goods. The current price tier is kept.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				page = 1;
				getCache();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				if (detailList.size() < total) {
					isPage = true;
					shopData(++page);
				} else {
					// 没有数据
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Clicks on positions 0 and 1 map to -2 and -1; ArrayList.get throws
			// IndexOutOfBoundsException for them, and the catch ignores it.
			HomePageDetail homeDetail = detailList.get(position - 2);
			if (homeDetail != null) {
				Intent intent = new Intent(getActivity(), DetailsActivity.class);
				// Passed under the extra key "isgai" even though the getter is getIs_gai.
				intent.putExtra("isgai", homeDetail.getIs_gai());
				intent.putExtra("promo_price", homeDetail.getPromo_price());
				intent.putExtra("url", homeDetail.getUrl());
				intent.putExtra("goods_id", homeDetail.getGoods_id());
				intent.putExtra("goods_title", homeDetail.getGoods_name());
				startActivity(intent);
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/*********************** viewFlipper ***************************/

	private void startFlipper() {
		// Called from network callbacks, so it returns early if the fragment was detached in the
		// meantime. It sets forward-direction animations before rebuilding the slides.
		if (getActivity() == null) {
			return;
		}
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
		setImage();
	}

	/**
	 * 初始化图片标识
	 **/
	private void setIndication() {
		// One 10 x 10 px dot with 3 px side margins per flipper child, with the first dot
		// highlighted to match the first slide.
		imageViews = new ImageView[flipper.getChildCount()];
		for (int i = 0; i < flipper.getChildCount(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(10, 10);
			layout.setMargins(3, 0, 3, 0);
			imageView.setLayoutParams(layout);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.img_bubble_tab_info);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.img_bubble_tab_info_nomal);
			}
			group.addView(imageView);
		}
		// A single banner stops flipping and hides the arrows and dots; any other count, zero
		// included, starts automatic flipping and shows them.
		if (bannerList.size() == 1) {
			flipper.stopFlipping();
			bt_img_left.setVisibility(View.GONE);
			bt_img_right.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
		} else {
			flipper.startFlipping();
			bt_img_left.setVisibility(View.VISIBLE);
			bt_img_right.setVisibility(View.VISIBLE);
			group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 为每个banner创建可点击的ImageView并加入轮播
	 **/
	private void setImage() {
		// Clearing slides and dots first keeps repeated calls, from the cache path and the refresh
		// path, from duplicating them.
		flipper.removeAllViews();
		group.removeAllViews();

		for (int i = 0; i < bannerList.size(); i++) {
			ImageView img = new ImageView(getActivity());
			img.setClickable(true);
			img.setScaleType(ScaleType.FIT_XY);
			// The slide index stored as the tag lets the shared click logic find its banner;
			// bannerList is read at click time.
			img.setTag(i);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer i = (Integer) v.getTag();
					BannerDetail bannerDetail = bannerList.get(i);
					String url = bannerDetail.getUrl();
					String title = bannerDetail.getTitle();
					// Banners with an empty url are not clickable in effect.
					if (!"".equals(url)) {
						Intent intent = new Intent(getActivity(), StartAdActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			});
			if (bannerList != null) {
				bitmapUtils.display(img, bannerList.get(i).getImg());
			}
			flipper.addView(img);
		}
		setIndication();
		setListener();
	}

	/**
	 * Listens on the current in-animation only. prev and next load new Animation objects, so this
	 * must run again after each swap or dot updates stop.
	 */
	private void setListener() {
		flipper.getInAnimation().setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				moveIndication();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});
	}

	/**
	 * 移动标识符
	 **/
	private void moveIndication() {
		// Resets every dot, then highlights the displayed child; this relies on imageViews having
		// one entry per flipper child, as built by setIndication.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(R.drawable.img_bubble_tab_info_nomal);
		}
		imageViews[flipper.getDisplayedChild()].setBackgroundResource(R.drawable.img_bubble_tab_info);
	}

	/**
	 * 功能：轮播效果-showNext<br/>
	 * 
	 */
	public void showNext() {
		// ViewAnimator.setDisplayedChild wraps an index past the last child back to 0.
		int mWhichChild = flipper.getDisplayedChild();
		flipper.setDisplayedChild(mWhichChild + 1);
		setListener();
	}

	/**
	 * 功能：轮播效果-showPrevious <br/>
	 */
	public void showPrevious() {
		// An index of -1 wraps to the last child.
		int mWhichChild = flipper.getDisplayedChild();
		flipper.setDisplayedChild(mWhichChild - 1);
		setListener();
	}

	/**
	 * 功能：轮播效果-previousAnimation<br/>
	 */
	private void previousAnimation() {
		// Right-direction animations remain set for later automatic flips until nextViewAnimation
		// or startFlipper restores the left ones.
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
		showPrevious();
	}

	/**
	 * 功能：轮播效果-nextViewAnimation<br/>
	 */
	private void nextViewAnimation() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
		showNext();
	}

	/**
	 * Cross-fades from transparent to the loaded bitmap over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
				TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优品");
		StatService.onPageStart(getActivity(), "优品");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优品");
		StatService.onPageEnd(getActivity(), "优品");
	}

}
