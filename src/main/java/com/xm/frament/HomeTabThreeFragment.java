/*
 * Shows a paged list of app-only-price goods fetched over HTTP, with pull-to-refresh and load-more
 * driven by XListView callbacks. onCreateView builds the view once and calls initView, then
 * findViewById, then isWork. That order matters because the scroll listener needs bitmapUtils, and
 * isWork loads the first page or shows a retry panel. getData parses each JSON page into
 * detailList, and AppAdapter renders it; page, isPage, size and total are shared between getData,
 * onLoadMore and the adapter. A scroll listener shows backToTop past an estimated 3000-pixel
 * offset, and item clicks open DetailsActivity with the tapped item's fields.
 */
package com.xm.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.xm.bean.appdatebean.VipData;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.StringTimeUtil;
import com.xm.utils.CommonTools;
import com.xm.myutil.ConnectionUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP专享价
 * 
 */
public class HomeTabThreeFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used only to delay refresh and load-more requests by 500 ms.
	 */
	private Handler mHandler = new Handler();
	public XListView mListview;
	private AppAdapter adapter;
	private BaseApplication ac;
	private View loging_progressbar;
	private BitmapUtils bitmapUtils;
	private List<VipData> detailList = new ArrayList<VipData>();
	/**
	 * Last requested page, 1-based; onLoadMore raises it before the request, and a failed
	 * load-more lowers it back.
	 */
	private int page = 1;
	/**
	 * Last visibility the scroll listener gave to backToTop.
	 */
	public int visibility = View.GONE;
	private View backToTop;
	private XListView.UpDownListener upDownListener;
	private LayoutInflater layoutInflater;
	private View inflate;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	/**
	 * True only while a load-more request is outstanding, so the failure paths roll back page for
	 * load-more but not for refresh or retry.
	 */
	private boolean isPage;
	/**
	 * Item count of detailList before the latest page was appended; the adapter compares positions
	 * with it to pick fade-in or plain image display.
	 */
	private int size;
	/**
	 * Item count reported by the server; onLoadMore stops requesting once detailList reaches it.
	 */
	private int total;

	public HomeTabThreeFragment() {
	}

	/**
	 * backToTop may be null, in which case it is never tagged or shown.
	 */
	public HomeTabThreeFragment(XListView.UpDownListener upDownListener, View backToTop) {
		this.upDownListener = upDownListener;
		this.backToTop = backToTop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreation; on reuse it is detached from its old
		// parent, because a view with a parent cannot be added to another container.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_home_tab_three, container, false);
			initView();
			findViewById();
			isWork();
		} else {
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * With a connection it requests the current page; otherwise it shows the retry panel, whose
	 * image click reloads page 1, and turns load-more off.
	 */
	private void isWork() {
		if (ConnectionUtils.isConnected(ac)) {
			getData(page);
		} else {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			mListview.setPullLoadEnable(false);
		}
	}

	@Override
	protected void findViewById() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		mListview = (XListView) inflate.findViewById(R.id.mListview);
		if (backToTop != null) {
			backToTop.setTag(mListview);
		}
		mListview.setUpDownListener(upDownListener);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new AppAdapter();
		mListview.setAdapter(adapter);
		mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		layoutInflater = LayoutInflater.from(getActivity());
	}

	/**
	 * Sends a GET with the common app parameters from AppInfomation plus page, platform and
	 * version; the callback either appends a page or undoes the page step.
	 */
	private void getData(final int pages) {
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://api.shop.example/index/Exclusive.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 1 counts as success; any other status leaves the list as it is
					// and undoes a load-more increment.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						// Page 1 replaces the list; refresh and retry both request page 1.
						if (pages == 1) {
							detailList.clear();
						}
						// Recorded before appending, so positions at or above it belong to the
						// page being added.
						size = detailList.size();
						total = JSONUtils.getInt(object, "total", 0);
						JSONArray ja_detail = object.getJSONArray("detail");
						for (int j = 0; j < ja_detail.length(); j++) {
							// Each field missing from the item object defaults to an empty string.
							VipData ta = new VipData(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""), 
									JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
							detailList.add(ta);
						}
						nonet.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						// Empty result: the panel image is disabled so tapping it does not trigger
						// a reload.
						if (detailList.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无商品");
							iv_nonet.setEnabled(false);
						}
						// Load-more is turned on only when the list holds a full 20 items per
						// requested page; for pages=2, 40 items pass (40 > 39) but 35 leave it
						// off.
						if (detailList.size() > pages * 20 - 1) {
							mListview.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Non-success status: a pending load-more gives its page number back so
						// the next attempt asks for the same page.
						if (isPage) {
							isPage = false;
							page--;
						}
					}
					// 停止刷新
					onLoad();
				} catch (JSONException e) {
					// Malformed JSON is handled like a failed request, but without a toast.
					onLoad();
					if (isPage) {
						isPage = false;
						page--;
					}
					loging_progressbar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure stops the indicators, rolls back a pending load-more page and
				// hides the first-load spinner.
				onLoad();
				if (isPage) {
					isPage = false;
					page--;
				}
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	/**
	 * Adapter类
	 * 
	 */
	class AppAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_listview_app, null);
				holder.img_app_image = (ImageView) convertView.findViewById(R.id.img_app_image);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
				holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
				holder.tv_app_time = (TextView) convertView.findViewById(R.id.tv_app_time);
				holder.tv_depreciate = (TextView) convertView.findViewById(R.id.tv_depreciate);
				holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
				holder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				holder.img_app_image.setTag("");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VipData vipData = detailList.get(position);
			if (vipData != null) {
				// is_stock "1" shows the img_sell_up overlay on the row.
				if (vipData.getIsStock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				//1：天猫，0：淘宝，其他：京东
				if (vipData.getItemType().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				} else if(vipData.getItemType().equals("0")){
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				}else{
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
				}
				// The saving is promo_price minus app_price, rounded to one decimal; 59.0 and 49.5
				// give 9.5, which is above 3 and is shown as a number, while a 2.0 difference gets
				// the generic text.
				String origin_price = vipData.getPromoPrice();
				String app_price = vipData.getAppPrice();
				String end_time = vipData.getEndTime();
				// The saving text is set only when both prices are non-empty.
				if(!"".equals(origin_price)&&!"".equals(app_price)){
					float originPrice = Float.parseFloat(origin_price);
					float appPrice = Float.parseFloat(app_price);
					float depreciate = originPrice - appPrice;
				    float b = Math.round(depreciate*10)/10.0F;
					if (b > 3.0) {
						holder.tv_depreciate.setText("比电脑上购买省" + b + "元");
					} else {
						holder.tv_depreciate.setText("比电脑上购买更优惠");
					}
				}
				if(!"".equals(end_time)){
					// end_time is in seconds and is scaled to milliseconds before formatting.
					long endTime = Long.parseLong(end_time) * 1000;
					String fixTime = StringTimeUtil.FixTime2(endTime);
					holder.tv_app_time.setText(fixTime);
				}
				holder.tv_shop_title.setText(vipData.getGoodsName());
				holder.tv_discount_price.setText(app_price);
				holder.tv_sales.setText("已售" + vipData.getSales() + "件");
				// Rows past size, which belong to the newest page, load with the fade-in callback;
				// older rows use plain display. The tag holds the URL last requested for this
				// ImageView, so a recycled row asking for the same URL skips the reload.
				if (position > size) {
					// item_type "11" uses img as the URL unchanged; other types append the
					// "_300x300Q100.jpg" suffix.
					if (vipData.getItemType().equals("11")) {
						if (!((String)holder.img_app_image.getTag()).equals(vipData.getImg())) {
							bitmapUtils.display(holder.img_app_image, vipData.getImg(), new CustomBitmapLoadCallBack());
							holder.img_app_image.setTag(vipData.getImg());
						}
					} else {
						if (!((String)holder.img_app_image.getTag()).equals(vipData.getImg()+ "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_app_image, vipData.getImg()+ "_300x300Q100.jpg", new CustomBitmapLoadCallBack());
							holder.img_app_image.setTag(vipData.getImg()+ "_300x300Q100.jpg");
						}
					}
				} else {
					if (vipData.getItemType().equals("11")) {
						if (!((String)holder.img_app_image.getTag()).equals(vipData.getImg())) {
							bitmapUtils.display(holder.img_app_image, vipData.getImg());
							holder.img_app_image.setTag(vipData.getImg());
						}
					} else {
						if (!((String)holder.img_app_image.getTag()).equals(vipData.getImg()+ "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_app_image, vipData.getImg()+ "_300x300Q100.jpg");
							holder.img_app_image.setTag(vipData.getImg()+ "_300x300Q100.jpg");
						}
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Shows loaded bitmaps with a fade-in; the failure and progress callbacks are overridden with
	 * empty bodies.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}
	}

	/**
	 * Shared first layer of every fade-in transition.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	/**
	 * Cross-fades over 500 ms from the transparent layer to the loaded bitmap.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	class ViewHolder {
		ImageView img_app_image;
		ImageView img_sell_up;
		TextView tv_shop_title;
		TextView tv_depreciate;
		TextView tv_discount_price;
		TextView tv_app_time;
		TextView tv_sales;
		ImageView iv_tmall_or_taobao;
	}

	/**
	 * Scroll listener built on xUtils' pause-on-scroll helper; each scroll state change also
	 * updates the backToTop button.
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
			// backToTop shows once the estimated offset exceeds 3000 pixels and hides otherwise.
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
	 * Estimates the scroll offset as if every row were as tall as the first visible child; at
	 * position 10 with 200-pixel rows and top -50, it gives 50 + 2000 = 2050. It returns 0 when
	 * the list has no children.
	 */
	public int getScrollY() {
		View c = mListview.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = mListview.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * 停止刷新方法
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// After 500 ms, resets to page 1 with load-more off; getData turns it back on only if the
		// first page is full.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				page = 1;
				getData(page);
			}
		}, 500);
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				// Requests the next page only while fewer than total items are held; isPage lets a
				// failure undo the increment.
				if (detailList.size() < total ) {
					isPage = true;
					page++;
					getData(page);
				} else {
					// All items are loaded, so load-more stays off and a toast says there is no
					// more data.
					nonet.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			getData(page);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long itemId) {
		try { // 捕获数组越界异常
			position = position-1;//头部，减1
			VipData vipData = detailList.get(position);
			if (vipData != null) {
				Intent intent = new Intent(getActivity(), DetailsActivity.class);
				intent.putExtra("isgai", vipData.getIsGai());
				intent.putExtra("promo_price", vipData.getPromoPrice());
				intent.putExtra("url", vipData.getUrl());
				intent.putExtra("goods_id", vipData.getGoodsId());// id
				intent.putExtra("goods_title", vipData.getGoodsName());// 标题
				startActivity(intent);
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}
	
	/**
	 * Starts page tracking in two analytics libraries under one page name; onPause ends both, so
	 * the two calls must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("App专享价");
		StatService.onPageStart(getActivity(), "App专享价");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("App专享价");
		StatService.onPageEnd(getActivity(), "App专享价");
	}
}
