/*
 * Shows a paged, two-column product grid that is filled from a JSON HTTP endpoint, with
 * pull-to-refresh and load-more. onCreateView builds the view once and then calls isWork, which
 * either starts shopData for page 1 or shows the no-network panel. shopData parses each response
 * into detailList and refreshes TmAdapter, which binds rows from that shared list. onRefresh and
 * onLoadMore reset or advance the shared page counter and call shopData again. ScrollListener
 * estimates the scroll offset to toggle an external back-to-top view, and grid clicks open
 * DetailsActivity with the clicked item's fields.
 */
package com.xm.frament;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solbedor.listasgridview_adapter.GridItemClickListener;
import com.solbedor.listasgridview_adapter.ListAsGridBaseAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.TmPageDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.utils.CommonTools;
import com.xm.myutil.ConnectionUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, GridItemClickListener {
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * Passed straight to the list view; it stays null when the no-argument constructor is used.
	 */
	private XListView.UpDownListener upDownListener;
	private View inflate;
	public XListView mListview;
	private BaseApplication ac;
	private BitmapUtils bitmapUtils;
	private int width;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private View loging_progressbar;
	private Handler mHandler = new Handler();
	/**
	 * Shared by the fetch callback, the adapter and the click handler; page 1 replaces its
	 * contents and later pages append to it.
	 */
	private ArrayList<TmPageDetail> detailList = new ArrayList<TmPageDetail>();
	private TmAdapter adapter;
	/**
	 * Current page number; incremented before a load-more request and decremented again if that
	 * request fails or returns a non-1 status.
	 */
	private int page = 1;
	/**
	 * total is the item count reported by the server; size is the list length just before the
	 * latest page was appended.
	 */
	private int total, size;
	public int visibility = View.GONE;
	/**
	 * Marks a pending load-more request so that only that kind of request rolls page back on
	 * failure.
	 */
	private boolean isPage;
	/**
	 * Optional; every use is null-checked because the no-argument constructor leaves it unset.
	 */
	private View backToTop;

	public TmFragment() {
	}

	public TmFragment(XListView.UpDownListener upDownListener, View backToTop) {
		this.upDownListener = upDownListener;
		this.backToTop = backToTop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so setup and the first fetch run only on the first call.
		if (inflate == null) {
			inflate = inflater
					.inflate(R.layout.fragment_tm, container, false);
			initView();
			findViewById();
			isWork();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null)
				parent.removeView(inflate);
		}
		return inflate;
	}

	private void isWork() {
		// Fetches page (1 on first creation) when connected; otherwise shows the retry panel,
		// whose image click re-runs the fetch through onClick.
		if (ConnectionUtils.isConnected(ac)) {
			shopData(page);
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
		mListview = (XListView) inflate.findViewById(R.id.mListview);
		// The list is stored as the tag of the back-to-top view.
		if (backToTop != null)
			backToTop.setTag(mListview);
		mListview.setUpDownListener(upDownListener);
		// Load-more stays off until a response shows a full page.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		adapter = new TmAdapter(getActivity());
		adapter.setNumColumns(2);
		adapter.setOnGridClickListener(this);
		mListview.setAdapter(adapter);
		// Depends on bitmapUtils, so initView must run before this method.
		mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true,
				true));

	}

	@Override
	protected void initView() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Cell image height is half of this value; on a 1080-pixel-wide screen width is 1050 and
		// each image is 525 pixels tall.
		width = AppInfomation.getScreenWidth(ac) - 30;
	}

	private void shopData(final int pages) {
		RequestParams params = new RequestParams();
		// Page, platform and version are added as query parameters, along with whatever
		// AppInfomation.postData adds.
		params.addQueryStringParameter("page", "" + pages);
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", ""
				+ AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendGET(
				"http://appapi2.mall.example/index/tmall.html", params,
				new RequestCallBack<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							// Only status 1 updates the list; any other status just undoes a
							// pending load-more page increment.
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								total = JSONUtils.getInt(object, "total", 0);
								JSONArray ja_detail = object
										.getJSONArray("detail");
								if (pages == 1) {
									detailList.clear();
								}
								// Recorded before the append, so the adapter can tell rows from
								// this page apart from rows already shown.
								size = detailList.size();
								for (int i = 0; i < ja_detail.length(); i++) {
									TmPageDetail detail = new TmPageDetail(
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"goods_name", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"goods_id", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"img", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"sales", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"url", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"product_id", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"item_type", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"is_new", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"is_stock", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"promo_price", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"app_price", ""),
											JSONUtils.getString(
													ja_detail.getJSONObject(i),
													"is_gai", ""));
									detailList.add(detail);
								}
								nonet.setVisibility(View.GONE);
								loging_progressbar.setVisibility(View.GONE);
								// An empty list after page 1 shows the empty-state panel and
								// disables its image so it cannot trigger a retry.
								if (detailList.size() == 0) {// 没有数据显示
									nonet.setVisibility(View.VISIBLE);
									iv_nonet.setImageResource(R.drawable.nothings);
									tv_nonet.setText("暂无商品");
									iv_nonet.setEnabled(false);
								}
								// Re-enables load-more only when the list holds a full 20 items
								// per page loaded, less one; for page 2 that means at least 39
								// items.
								if (detailList.size() > pages * 20 - 1) {
									mListview.setPullLoadEnable(true);
								}
								adapter.notifyDataSetChanged();
							} else {
								if (isPage) {
									isPage = false;
									page--;
								}
							}
							// Ends the refresh or load-more header and footer animation in both
							// the success and non-1 status branches.
							onLoad();
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Skips UI work once the fragment is no longer attached to an activity.
						if (getActivity() != null) {
							onLoad();
							if (isPage) {
								isPage = false;
								page--;
							}
							loging_progressbar.setVisibility(View.GONE);
							CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
						}
					}

				});
	}

	class ViewHolder {
		TextView tv_today_price, tv_today_sales, tv_today_title;
		ImageView img_sell_up, img_inform;
		ImageView img_today_image;
		ImageView iv_tmall_or_taobao;
	}

	class TmAdapter extends ListAsGridBaseAdapter {
		private LayoutInflater inflater;

		public TmAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			// Rows are read directly from detailList, so the adapter needs notifyDataSetChanged
			// after every change to that list.
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return detailList.size();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_gridview_today,
						null);
				holder.img_today_image = (ImageView) convertView
						.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView
						.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView
						.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView
						.findViewById(R.id.tv_today_title);
				holder.img_sell_up = (ImageView) convertView
						.findViewById(R.id.img_sell_up);
				holder.img_inform = (ImageView) convertView
						.findViewById(R.id.img_inform);
				holder.iv_tmall_or_taobao = (ImageView) convertView
						.findViewById(R.id.iv_tmall_or_taobao);
				// Images are sized from the screen width, not from the layout, to keep two equal
				// columns.
				holder.img_today_image.getLayoutParams().height = width / 2;
				// An empty tag lets the URL comparisons below call equals without a null check and
				// forces the first load.
				holder.img_today_image.setTag("");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TmPageDetail todayAd = detailList.get(position);
			if (todayAd != null) {
				// A stock flag of "1" shows the sell indicator; any other value hides it.
				if (todayAd.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				if (todayAd.getItem_type().equals("1"))// 天猫
					holder.iv_tmall_or_taobao
							.setBackgroundResource(R.drawable.tmall);
				else if (todayAd.getItem_type().equals("0"))// 淘宝
					holder.iv_tmall_or_taobao
							.setBackgroundResource(R.drawable.taobao);
				else
					// 京东
					holder.iv_tmall_or_taobao
							.setBackgroundResource(R.drawable.jd);
				// A positive app price is shown with the inform icon; a zero or negative one falls
				// back to the promo price. An empty app price leaves the price text unchanged.
				if (!"".equals(todayAd.getApp_price())) {
					if (Float.parseFloat(todayAd.getApp_price()) > 0) {
						holder.img_inform.setVisibility(View.VISIBLE);
						holder.tv_today_price.setText("￥"
								+ todayAd.getApp_price());
					} else {
						holder.img_inform.setVisibility(View.GONE);
						holder.tv_today_price.setText("￥"
								+ todayAd.getPromo_price());
					}
				}
				holder.tv_today_title.setText(todayAd.getGoods_name());
				holder.tv_today_sales.setText(todayAd.getSales() + "人已买");
				// Rows past size use the fade-in callback; with size 20 after appending page 2,
				// positions 21 and up fade in while earlier rows load without it.
				if (position > size)
					if (todayAd.getItem_type().equals("11")) {
						// The URL is cached in the tag so a recycled view already showing this
						// image is not reloaded.
						if (!holder.img_today_image.getTag().equals(
								todayAd.getImg())) {
							bitmapUtils.display(holder.img_today_image,
									todayAd.getImg(),
									new CustomBitmapLoadCallBack());
							holder.img_today_image.setTag(todayAd.getImg());
						}
					} else {
						if (!holder.img_today_image.getTag().equals(
								todayAd.getImg() + "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_today_image,
									todayAd.getImg() + "_300x300Q100.jpg",
									new CustomBitmapLoadCallBack());
							holder.img_today_image.setTag(todayAd.getImg()
									+ "_300x300Q100.jpg");
						}
					}
				else {
					if (todayAd.getItem_type().equals("11")) {
						if (!holder.img_today_image.getTag().equals(
								todayAd.getImg())) {
							bitmapUtils.display(holder.img_today_image,
									todayAd.getImg());
							holder.img_today_image.setTag(todayAd.getImg());
						}
					} else {
						if (!holder.img_today_image.getTag().equals(
								todayAd.getImg() + "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_today_image,
									todayAd.getImg() + "_300x300Q100.jpg");
							holder.img_today_image.setTag(todayAd.getImg()
									+ "_300x300Q100.jpg");
						}
					}
				}
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			// Retry always restarts from the first page.
			page = 1;
			shopData(page);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Crossfades from a transparent layer to the loaded bitmap over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	class ScrollListener extends PauseOnScrollListener {

		public ScrollListener(TaskHandler taskHandler,
				boolean pauseOnScroll, boolean pauseOnFling) {
			// The pause flags tell the bitmap loader to hold tasks while the list scrolls or
			// flings.
			super(taskHandler, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Uses the estimated pixel offset; past 3000 pixels the back-to-top view is shown, and
			// the state is also kept in the public visibility field.
			if (getScrollY() > 3000)
				visibility = View.VISIBLE;
			else
				visibility = View.GONE;
			if (backToTop != null)
				backToTop.setVisibility(visibility);
		}

	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// Replaces the default display with the fade-in effect.
			fadeInDisplay(container, bitmap);

		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
                                 Drawable drawable) {
		}
	}

	public int getScrollY() {
		int scrollY = 0;
		View child = mListview.getChildAt(0);
		if (child != null) {
			int firstVisiblePosition = mListview.getFirstVisiblePosition();
			// Assumes every row has the first child's height; with first visible row 10, height
			// 300 and top -50, the result is 50 + 3000 = 3050.
			scrollY = -child.getTop() + firstVisiblePosition
					* child.getHeight();
		}
		return scrollY;
	}

	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		// Sets the header's last-refresh label to the fixed text shown.
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more wait 500 ms on the main-thread handler before fetching.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Load-more is turned off until the new first page shows whether more pages exist.
				mListview.setPullLoadEnable(false);
				page = 1;
				shopData(page);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				// Asks for the next page only while fewer items than the server's total are held;
				// otherwise it shows a no-more-data toast.
				if (detailList.size() < total) {
					isPage = true;
					shopData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					mListview.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and page-end analytics calls are paired across onResume and onPause under the
		// same page name.
		MobclickAgent.onPageStart("天猫");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("天猫");

	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		// The position indexes detailList directly, matching the adapter's row order.
		TmPageDetail tmPageDetail = detailList.get(position);
		if (tmPageDetail != null) {

			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			// The item's details are passed to DetailsActivity as string extras.
			intent.putExtra("isgai", tmPageDetail.getIs_gai());
			intent.putExtra("promo_price", tmPageDetail.getPromo_price());
			intent.putExtra("url", tmPageDetail.getUrl());
			intent.putExtra("goods_id", tmPageDetail.getGoods_id());
			intent.putExtra("goods_title", tmPageDetail.getGoods_name());
			startActivity(intent);
		}
	}
}
