/*
 * Shows a paged grid of goods from the category request with cid and tag fixed at 0, loading one
 * page per request and appending it to the shared list that the adapter reads. onCreate runs init,
 * findView, isWork and getData in that order: findView needs the application and screen width set
 * by init, and isWork needs the nonet view that findView looks up. Scroll callbacks ask for the
 * next page when the grid rests on its last position and fewer items than the server's total are
 * held. They also show a back-to-top button past a scroll estimate, and taps open a detail screen
 * or navigate away.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.bean.TodayAd;
import com.xm.base.BaseActivity;
import com.xm.custom.FooterView;
import com.xm.custom.GridViewWithHeaderAndFooter;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部分类
 *
 */
public class AllClassifyActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private View loging_progressbar, nonet;// 正在加载,无网络
	private GridViewWithHeaderAndFooter gv_today_ad;// Gridview的控件
	private List<TodayAd> list = new ArrayList<TodayAd>();// 数据
	private ItemAdapter adapter;// 适配器
	private BitmapUtils bitmapUtils;
	/**
	 * Last page requested; starts at 1 and only grows, by one for each load-more.
	 */
	private int page = 1;// 页码
	private BaseApplication ac;// 上下文
	/**
	 * Item count the server reports in each successful response, compared with list.size() to
	 * decide whether another page exists; stays 0 until the first success.
	 */
	private int total;// 总数量
	private FooterView footerView;// 底部控件
	private int width;// 屏幕的宽度
	private ImageView iv_top;// 置顶

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_classify);
		init();
		findView();
		isWork();
		getData(page);
	}

	// 判断网络是否连接
	private void isWork() {
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	// 初始化
	private void init() {
		ac = (BaseApplication) getApplication();
		// Screen width less 30; getView uses half of it as each image's minimum height, e.g. 1080
		// gives 1050 and a 525 minimum.
		width = AppInfomation.getScreenWidth(ac) - 30;
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		// Loading and failed images share the same drawable, and RGB_565 keeps decoded bitmaps at
		// two bytes per pixel instead of four.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void findView() {
		ImageView iv_top_home = (ImageView) findViewById(R.id.iv_top_home);
		iv_top_home.setOnClickListener(this);
		iv_top_home.setVisibility(View.VISIBLE);

		View seller_user_info_back = findViewById(R.id.seller_user_info_back);
		seller_user_info_back.setOnClickListener(this);

		gv_today_ad = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_today_ad);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		nonet = findViewById(R.id.nonet);

		// The footer is given the full screen width so it spans the whole grid rather than one
		// column.
		footerView = new FooterView(this);
		AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
				AppInfomation.getScreenWidth(ac),
				AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(pl);
		gv_today_ad.addFooterView(footerView);

		// The adapter reads list directly, so every change to list needs notifyDataSetChanged
		// before the grid shows it.
		adapter = new ItemAdapter();
		gv_today_ad.setAdapter(adapter);

		gv_today_ad.setOnScrollListener(this);

		gv_today_ad.setOnItemClickListener(this);

		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	/**
	 * Does nothing until findView has created the footer.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell already carries its ViewHolder as its tag, so the child lookups run
			// only when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(AllClassifyActivity.this)
						.inflate(R.layout.item_gridview_today, parent, false);
				holder.img_today_image = (ImageView) convertView
						.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView
						.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView
						.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView
						.findViewById(R.id.tv_today_title);
				holder.iv_tmall_or_taobao = (ImageView) convertView
						.findViewById(R.id.iv_tmall_or_taobao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TodayAd todayAd = list.get(i);
			if (todayAd != null) {
				// item_type is parsed as an integer: 1 selects one marker background, any other
				// number the other.
				if (Integer.parseInt(todayAd.getItem_type()) == 1) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				}
				
				holder.tv_today_price.setText("￥" + todayAd.getPromo_price());
				holder.tv_today_title.setText(todayAd.getGoods_name());
				holder.tv_today_sales.setText(todayAd.getSales() + "人已买");
				// The minimum height holds the cell's size before the image arrives; the same
				// fixed suffix is appended to every img value to form the image request.
				holder.img_today_image.setMinimumHeight(width / 2);
				bitmapUtils.display(holder.img_today_image,
						todayAd.getImg() + "_350x350Q100.jpg");
			}
			return convertView;
		}
	}

	/**
	 * Holds the five child views of one grid cell so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder {
		ImageView img_today_image,iv_tmall_or_taobao;
		TextView tv_today_title;
		TextView tv_today_sales;
		TextView tv_today_price;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.today_ad, menu);
		return true;
	}

	/**
	 * Fetches page p; on status 1 it stores total, appends each detail entry as a TodayAd, hides
	 * the spinner and refreshes the grid. Entries are appended, never replaced, so pages
	 * accumulate in the order responses arrive, and a field missing from an entry becomes an empty
	 * string. A response with any other status changes nothing.
	 */
	private void getData(int p) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", "0");
		params.addQueryStringParameter("tag", "0");
		params.addQueryStringParameter("page", p + "");
		HttpUtil.getInstance().sendGET("http://api.mall.example/index/cat.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								total = JSONUtils.getInt(object, "total", 0);
								JSONArray ja_detail = object
										.getJSONArray("detail");
								for (int j = 0; j < ja_detail.length(); j++) {
									TodayAd ta = new TodayAd(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""));
									list.add(ta);
								}

								// Footer switches to status 2 only once more than ten items are
								// held, e.g. after a first page of 11 or more.
								if (list.size() > 10) {
									setFooterViewStatus(2);
								}

								loging_progressbar.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The spinner is hidden here too, so a failed request leaves the grid as
						// it was and shows a message; page has already been advanced by the
						// caller.
						loging_progressbar.setVisibility(View.GONE);
						Toast.makeText(AllClassifyActivity.this,
								"请求数据失败，稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Estimates scrolled distance by assuming every position above the first visible one is as
	 * tall as the first visible child: first visible position 3, child height 400 and top -50 give
	 * 50 + 1200 = 1250. Returns 0 while the grid has no children.
	 */
	public int getScrollY() {
		View c = gv_today_ad.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = gv_today_ad.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The back-to-top button is visible only while the estimate exceeds 5000, and is rechecked
		// only when the scroll state changes.
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}

		// A page is requested only when scrolling has stopped and the last position the grid
		// reports is visible; e.g. with total 45 and 20 items held, page moves from 1 to 2.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (list.size() < total) {
				page++;
				getData(page);
			} else {
				// At the end, the footer goes to status 0 and the message repeats each time the
				// grid stops at the bottom again.
				setFooterViewStatus(0);
				Toast.makeText(AllClassifyActivity.this, "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as an index into list.
		TodayAd todayAd = list.get(position);
		if (todayAd != null) {
			Intent intent = new Intent(ac, DetailsActivity.class);
			intent.putExtra("url", todayAd.getUrl());
			intent.putExtra("goods_id", todayAd.getGoods_id());
			intent.putExtra("goods_title", todayAd.getGoods_name());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			// Sends a broadcast with action com.xm.tab and a tag extra of 0, then closes this
			// screen through AppManager with a slide animation.
			Intent intent = new Intent();
			intent.putExtra("tag", 0);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
			break;
		case R.id.iv_top:
			// Jumps straight to the first item; the button hides again on the next scroll-state
			// change once the estimate drops.
			gv_today_ad.setSelection(0);
			break;
		case R.id.iv_top_home:
			Intent i_main = new Intent(ac, InteriorClassifyActivity.class);
			startActivity(i_main);
			// Closes by class through AppManager after starting the next screen.
			AppManager.getAppManager().finishActivity(AllClassifyActivity.class);
			overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
			break;
		default:
			break;
		}
	}

}
