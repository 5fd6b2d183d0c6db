/*
 * Loads one product category page by page from a remote endpoint and shows the items two per row
 * in a pull-to-refresh list. onCreate wires the views, checks connectivity, reads the category id
 * and title from the intent, then requests page 1. Refresh and load-more each schedule getData
 * after a short delay, and its callback fills the shared list that the adapter and click handler
 * read. The fields page, isPage, isnet and total carry paging and error state between requests, so
 * a failed load-more rolls the page number back. Item clicks open a detail screen, and leaving
 * returns to the main screen when the activity was opened from a push.
 */
package com.xm.yzw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.ClassifyDetail;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.solbedor.listasgridview_adapter.GridItemClickListener;
import com.solbedor.listasgridview_adapter.ListAsGridBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类商品列表
 */
public class ClassifyMenuActivity extends BaseActivity implements View.OnClickListener, GridItemClickListener, XListView.IXListViewListener {

	/**
	 * Posts the delayed refresh and load-more work. Built during construction, so it runs that
	 * work on the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True only while a load-more request is pending. Failure paths check it to undo the page
	 * increment.
	 */
	private boolean isPage;
	/**
	 * One-based number of the most recently requested page.
	 */
	private int page = 1;

	private XListView listView; // 列表
	private BaseApplication ac;
	/**
	 * Screen width in pixels. Each cell's image is made half this tall.
	 */
	private int width;
	private ItemAdapter adapter;
	private TextView tv_classify_title;

	private String cid, name;
	/**
	 * Shared by the adapter, the click handler and getData. Page 1 replaces its contents and later
	 * pages append to it.
	 */
	private List<ClassifyDetail> list = new ArrayList<ClassifyDetail>();
	/**
	 * total is the server's item count for the category; onLoadMore compares it with list.size()
	 * to decide whether another page exists.
	 */
	private int total, size;
	private View loging_progressbar, nonet;
	private TextView tv_nonet;
	private ImageView iv_nonet, iv_top;
	/**
	 * Once isnet is true, error paths stop re-showing the no-network panel; the retry click sets
	 * it back to false. push records whether the push extra was set.
	 */
	private boolean isnet, push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_classify);
		// Order matters: isWork needs views from findView, getIntents sets the title view and cid,
		// and getData needs cid.
		init();
		findView();
		isWork();
		getIntents();
		getData(page);
		setPageContext(this);
	}

	private void getIntents() {
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		name = intent.getStringExtra("name");
		push = getIntent().getBooleanExtra("PushDemoReceiver", false);
		tv_classify_title.setText(name);
	}

	private void isWork() {
		// When offline, the panel is shown and load-more disabled, but onCreate still sends the
		// first request.
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
		}
	}

	private void init() {
		ac = (BaseApplication) getApplication();
		width = AppInfomation.getScreenWidth(ac);
	}

	private void findView() {
		View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
		View iv_top_right_choose = findViewById(R.id.iv_top_right_choose);
		iv_top_left_choose.setOnClickListener(this);
		iv_top_right_choose.setOnClickListener(this);
		tv_classify_title = (TextView) findViewById(R.id.tv_classify_title);

		listView = (XListView) findViewById(R.id.listview_classify);
		// Stays off until a successful response leaves at least 20 items in the list.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new ItemAdapter(this);
		adapter.setNumColumns(2);
		listView.setAdapter(adapter);

		// 快速滑动时暂停图片加载
		listView.setOnScrollListener(new ScrollListener(ImageLoader.getInstance(), false, true));
		adapter.setOnGridClickListener(this);

		loging_progressbar = findViewById(R.id.loging_progressbar);
		nonet = findViewById(R.id.nonet);
		// The panel acts as a retry button; see onClick.
		nonet.setOnClickListener(this);
		iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);

		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	/**
	 * Builds the query (cid, page, platform, app version code) and sends an asynchronous GET. On
	 * success it parses items into list; every failure path hides the spinner and stops the list's
	 * loading indicators.
	 */
	@SuppressWarnings("deprecation")
	private void getData(final int pages) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", cid);
		params.addQueryStringParameter("page", "" + pages);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));

		HttpUtil.getInstance().sendGET("http://appapi2.mall.example/index/cat.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// A missing status counts as 0, so only an explicit 1 is treated as success.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						total = JSONUtils.getInt(object, "total", 0);
						JSONArray ja_detail = object.getJSONArray("detail");
						// Page 1 comes from the first load, a refresh or a retry, so it replaces
						// the list instead of appending.
						if (pages == 1) {
							list.clear();
						}
						size = list.size();
						for (int j = 0; j < ja_detail.length(); j++) {
							// Absent keys become "", so every string field of ClassifyDetail is
							// non-null.
							ClassifyDetail cd = new ClassifyDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "goods_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
							list.add(cd);
						}
						// Marks data as loaded, so later errors leave the list visible instead of
						// covering it with the panel.
						isnet = true;
						nonet.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						// For example, a first page of 20 items gives size 20 > 19 and enables
						// load-more. A page of 12 leaves it off.
						if (list.size() > 19) {
							listView.setPullLoadEnable(true);
						}
						// An empty result reuses the panel as an empty-state message and disables
						// it so a tap does not retry.
						if (list.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无商品");
							nonet.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
					} else {
						loging_progressbar.setVisibility(View.GONE);
						if (!isnet) {
							isnet = true;
							nonet.setVisibility(View.VISIBLE);
						}
						// Example: page 2 is shown, load-more requests page 3 and fails; page
						// drops back to 2, so the next load-more asks for 3 again.
						if (isPage) {
							isPage = false;
							page--;
						}
					}
					// Ends the pull-to-refresh and load-more animations on both success and status
					// failure.
					onLoad();
				} catch (JSONException e) {
					onLoad();
					loging_progressbar.setVisibility(View.GONE);
					if (!isnet) {
						isnet = true;
						nonet.setVisibility(View.VISIBLE);
					}
					if (isPage) {
						isPage = false;
						page--;
					}

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onLoad();
				loging_progressbar.setVisibility(View.GONE);
				if (!isnet) {
					isnet = true;
					nonet.setVisibility(View.VISIBLE);
				}
				// A failed first-page request still refreshes the adapter with whatever the list
				// currently holds.
				if (pages == 1) {
					adapter.notifyDataSetChanged();
				}
				if (isPage) {
					isPage = false;
					page--;
				}
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Two layers, transparent then the bitmap, so the transition fades the image in.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		// The fade lasts 800 ms.
		transitionDrawable.startTransition(800);
	}

	/**
	 * Loader callback for the xUtils bitmap loader. A completed load is shown through
	 * fadeInDisplay; progress and failure do nothing.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible one.
	 * Example: first visible row 10, height 400, top -150 gives 150 + 10*400 = 4150.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View child = listView.getChildAt(0);
		if (null != child) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = child.getTop();
			scrollY = -top + firstVisiblePosition * child.getHeight();
		}
		return scrollY;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nonet:
			// Retry restarts from page 1 and clears isnet so a new failure shows the panel again.
			nonet.setVisibility(View.GONE);
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			isnet = false;
			getData(page);
			break;
		case R.id.iv_top:
			// Jumps to the first row and hides the button at once. The scroll listener shows it
			// again later.
			listView.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		case R.id.iv_top_left_choose:
			// When the activity was opened from a push, the main screen is started before this one
			// closes.
			if (push) {
				UIHelper.startMainActivity(this);
			}
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_top_right_choose:
			// Broadcasts action "com.xm.tab" with tag 0, then closes this screen.
			Intent intent = new Intent();
			intent.putExtra("tag", 0);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
			AppManager.getInstance().killActivity(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity through AppManager, then the event still goes to the superclass
		// handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (push) {
				UIHelper.startMainActivity(this);
			}
			AppManager.getInstance().killActivity(this);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches a cell's child views in the cell's tag, so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		ImageView img_inform, img_today_image, iv_tmall_or_taobao, img_sell_up;
		TextView tv_today_title, tv_today_price, tv_today_sales;
	}

	// 列表点击事件
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		// A position outside the list is silently ignored. The detail screen receives the item's
		// url, price, id, title and is_gai flag.
		try {
			ClassifyDetail classifyDetail = list.get(position);
			if (classifyDetail != null) {
				Intent intent = new Intent(this, DetailsActivity.class);
				intent.putExtra("isgai", classifyDetail.getIs_gai());
				intent.putExtra("url", classifyDetail.getUrl());
				intent.putExtra("promo_price", classifyDetail.getPromo_price());
				intent.putExtra("goods_id", classifyDetail.getGoods_id());
				intent.putExtra("goods_title", classifyDetail.getGoods_name());
				startActivity(intent);
			}
		} catch (IndexOutOfBoundsException e) {

		}
	}

	private void onLoad() {
		// Stops both loading indicators, since one callback serves refresh and load-more alike.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 500 ms, reloads from page 1. getData clears the list when that response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getData(page);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: total 45 with 40 items loaded requests the next page. At 45, load-more
				// is disabled and a notice is shown.
				if (list.size() < total) {
					isPage = true;
					// The pre-increment moves page forward before the request. isPage lets a
					// failure undo it.
					getData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	/**
	 * Adapter laid out as a grid by its base class; it reads the outer list directly, so
	 * notifyDataSetChanged must follow list changes.
	 */
	class ItemAdapter extends ListAsGridBaseAdapter {

		private LayoutInflater inflater;

		public ItemAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which onGridItemClicked receives as itemId.
			return position;
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// New cells are inflated and their image height set to half the screen width. Recycled
			// cells reuse the holder from the tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_gridview_today, parent, false);
				holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
				holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);

				// 宽高比
				holder.img_today_image.getLayoutParams().height = width / 2;

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			ClassifyDetail classifyDetail = list.get(position);
			if (classifyDetail != null) {
				// The platform badge is chosen from item_type: "1" and "0" each get their own
				// drawable, and any other value gets a third.
				if (classifyDetail.getItem_type().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				} else if (classifyDetail.getItem_type().equals("0")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
				}

				// The overlay image is shown only when is_stock is exactly "1".
				if (classifyDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}

				String app_price = classifyDetail.getApp_price();
				// A non-empty app_price above zero is shown with the marker icon. Otherwise the
				// promo price is shown and the marker hidden.
				if (!"".equals(app_price)) {
					if (Float.parseFloat(classifyDetail.getApp_price()) > 0) {
						holder.img_inform.setVisibility(View.VISIBLE);
						holder.tv_today_price.setText("¥" + app_price);
					} else {
						holder.img_inform.setVisibility(View.GONE);
						holder.tv_today_price.setText("¥" + classifyDetail.getPromo_price());
					}
				} else {
					holder.img_inform.setVisibility(View.GONE);
					holder.tv_today_price.setText("¥" + classifyDetail.getPromo_price());
				}
				holder.tv_today_title.setText(classifyDetail.getGoods_name());
				holder.tv_today_sales.setText(classifyDetail.getSales() + "人已买");
				
				// URLs already containing "_300x300" are used as is. URLs on the mall's own host
				// are cut at the first '@' when it is past index 0, then get a fixed resize
				// suffix. Any other URL gets "_300x300Q100.jpg" appended. Example: "a.jpg@old"
				// becomes "a.jpg" plus the suffix.
				if (classifyDetail.getImg() != null && !classifyDetail.getImg().equals("")) {
					if (classifyDetail.getImg().toLowerCase().contains("_300x300".toLowerCase())) {
						UILUtils.displayImage(classifyDetail.getImg(), holder.img_today_image);
					} else {
						String url = classifyDetail.getImg();
						if (url.toLowerCase().contains("mall.example".toLowerCase())) {
							int place = url.indexOf("@");
							if (place > 0) {
								url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
							} else {
								url += "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
							}
							UILUtils.displayImage(url, holder.img_today_image);
						} else {
							UILUtils.displayImage(classifyDetail.getImg() + "_300x300Q100.jpg", holder.img_today_image);
						}
					}
				} else {
					// A null or empty image URL is still passed to the loader.
					UILUtils.displayImage(classifyDetail.getImg(), holder.img_today_image);
				}

			}
			return convertView;
		}
	}

	// 滚动监听
	class ScrollListener extends PauseOnScrollListener {

		/**
		 * The flags passed here keep image loading running while the list is dragged and pause it
		 * during a fling.
		 */
		public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// The back-to-top button appears once the estimated offset passes 5000 px. It is
			// checked only when the scroll state changes, not on every scroll step.
			if (getScrollY() > 5000) {
				iv_top.setVisibility(View.VISIBLE);
			} else {
				iv_top.setVisibility(View.GONE);
			}
		}
	}
}
