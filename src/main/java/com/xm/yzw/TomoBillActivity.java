/*
 * Shows a paged grid of goods loaded from a remote endpoint, with three sort tabs (default, sales,
 * price) whose flags become the query parameters of each request. onCreate binds the views and
 * then requests page 1. A tab click goes through decide(), which restyles the tabs, flips the sort
 * direction when the same tab is clicked again, empties the list and requests page 1 again.
 * Scrolling to the bottom loads the next page while fewer items are held than the server's total
 * and no request is pending. Every request carries a sequence number so that replies to superseded
 * requests are dropped.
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

public class TomoBillActivity extends BaseActivity implements
		View.OnClickListener,
		android.widget.AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private View tm_tab_default;
	private View tm_tab_sales;
	private View tm_tab_price;
	private ImageView img_sales;
	private ImageView img_price;
	private FooterView footerView;
	private ItemAdapter adapter;
	private BitmapUtils bitmapUtils;
	private BaseApplication ac;
	private int width;
	/**
	 * At most one of these three flags is true after a tab click; all start false, so the first
	 * request sends only the page.
	 */
	private boolean isdefault;
	private boolean issales;
	private boolean isprice;
	/**
	 * Sort direction for the sales and price tabs; reset to false whenever the other tab is
	 * chosen.
	 */
	private boolean isshow2;
	private boolean isshow3;
	private GridViewWithHeaderAndFooter gv_today_ad;
	/**
	 * One-based page number; it is incremented before a next-page request and set back to 1 by
	 * decide().
	 */
	private int page = 1;
	/**
	 * Item count reported by the server; it stays 0 until a successful response arrives.
	 */
	private int total;
	/**
	 * Bumped on each request so callbacks can tell whether they answer the latest one.
	 */
	private int requestSeq;
	private boolean loading;
	private List<TodayAd> list = new ArrayList<TodayAd>();
	private View loging_progressbar;
	private ImageView iv_top;
	private View nonet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_ad);
		init();
		findView();
		isWork();
		// Data is still requested when offline; isWork only reveals the no-network view.
		getData(page);
	}

	private void isWork() {
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		ac = (BaseApplication) getApplication();
		// Screen width minus 30 px, later halved to give each image's minimum height.
		width = AppInfomation.getScreenWidth(ac) - 30;
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// RGB_565 stores two bytes per pixel instead of four, and it drops alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void findView() {
		((TextView) findViewById(R.id.tv_title)).setText("明日抢先看");
		tm_tab_default = findViewById(R.id.tm_tab_default);
		tm_tab_sales = findViewById(R.id.tm_tab_sales);
		tm_tab_price = findViewById(R.id.tm_tab_price);

		img_sales = (ImageView) findViewById(R.id.img_sales);
		img_price = (ImageView) findViewById(R.id.img_price);

		gv_today_ad = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_today_ad);
		footerView = new FooterView(this);
		// The footer is given the full screen width rather than the width of one grid cell.
		AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
				AppInfomation.getScreenWidth(ac),
				AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(pl);
		gv_today_ad.addFooterView(footerView);
		adapter = new ItemAdapter();
		gv_today_ad.setAdapter(adapter);
		tm_tab_default.setOnClickListener(this);
		tm_tab_sales.setOnClickListener(this);
		tm_tab_price.setOnClickListener(this);
		gv_today_ad.setOnScrollListener(this);
		gv_today_ad.setOnItemClickListener(this);
		View seller_user_info_back = (View) this
				.findViewById(R.id.seller_user_info_back);
		seller_user_info_back.setOnClickListener(this);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		nonet = findViewById(R.id.nonet);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	private void decide() {
		if (isdefault) {
			tm_tab_default.setBackgroundResource(R.drawable.underline);
		} else {
			tm_tab_default.setBackgroundResource(R.drawable.nowhite);
		}
		if (issales) {
			// Repeated clicks on the sales tab alternate the direction. It was reset to false
			// while the tab was unselected, so the first click gives true (down icon, sales=1) and
			// the second gives false (up icon, sales=0).
			isshow2 = isshow2 ? false : true;
			tm_tab_sales.setBackgroundResource((R.drawable.underline));
			if (isshow2) {
				img_sales.setImageResource(R.drawable.down_click);
			} else {
				img_sales.setImageResource(R.drawable.top_click);
			}
		} else {
			isshow2 = false;
			img_sales.setImageResource(R.drawable.nornal_click);
			tm_tab_sales.setBackgroundResource((R.drawable.nowhite));
		}
		if (isprice) {
			isshow3 = isshow3 ? false : true;
			tm_tab_price.setBackgroundResource((R.drawable.underline));
			if (isshow3) {
				img_price.setImageResource(R.drawable.down_click);
			} else {
				img_price.setImageResource(R.drawable.top_click);
			}
		} else {
			isshow3 = false;
			img_price.setImageResource(R.drawable.nornal_click);
			tm_tab_price.setBackgroundResource((R.drawable.nowhite));
		}
		// Clearing here means the new sort's page 1 replaces the old rows instead of being
		// appended after them.
		if (list.size() != 0)
			list.clear();
		page = 1;
		getData(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.today_ad, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Returns before decide() so scrolling to the top triggers no reload.
			gv_today_ad.setSelection(0);
			return;
		case R.id.tm_tab_default:
			isdefault = true;
			issales = false;
			isprice = false;
			break;
		case R.id.tm_tab_sales:
			isdefault = false;
			issales = true;
			isprice = false;
			break;
		case R.id.tm_tab_price:
			isdefault = false;
			issales = false;
			isprice = true;
			break;
		case R.id.seller_user_info_back:
			AppManager.getAppManager().finishActivity(this);
			return;
		}
		// Reached only by the three tab ids; the other click sources return above.
		decide();
	}

	private void getData(int page) {
		// The value captured here is compared in both callbacks with the field, which may have
		// moved on by the time they run.
		final int seq = ++requestSeq;
		loading = true;
		RequestParams params = new RequestParams();
		// Parameter mapping: sales tab gives sales=1 when isshow2 is true and 0 otherwise; price
		// tab gives price=0 when isshow3 is true and 1 otherwise.
		if (!isdefault) {
			if (issales) {
				if (isshow2) {
					params.addQueryStringParameter("sales", 1 + "");
				} else {
					params.addQueryStringParameter("sales", 0 + "");
				}
			}
			if (isprice) {

				if (isshow3) {
					params.addQueryStringParameter("price", 0 + "");
				} else {
					params.addQueryStringParameter("price", 1 + "");
				}
			}
		}

		params.addQueryStringParameter("page", page + "");
		HttpUtil.getInstance().sendGET(
				"http://appapi.example/index/tomorrow.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply to an older request is discarded, and loading is left as the
						// newer request set it.
						if (seq != requestSeq) {
							return;
						}
						loading = false;
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// A missing status reads as 0, and only status 1 adds items.
							int code = JSONUtils.getInt(object, "status", 0);
							switch (code) {
							case 1:
								total = JSONUtils.getInt(object, "total", 0);
								JSONArray ja_detail = object.getJSONArray("detail");
								// Each entry becomes a TodayAd; absent fields default to empty
								// strings, and items are appended to whatever the list already
								// holds.
								for (int i = 0; i < ja_detail.length(); i++) {
									TodayAd ta = new TodayAd(JSONUtils
													.getString(ja_detail
															.getJSONObject(i),
															"goods_name", ""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"goods_id",
																	""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"product_id",
																	""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"is_new", ""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"item_type",
																	""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"sales", ""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"promo_price",
																	""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"origin_price",
																	""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"img", ""),
													JSONUtils
															.getString(
																	ja_detail
																			.getJSONObject(i),
																	"url", ""));
									list.add(ta);
								}
								// The footer switches to status 2 only once more than 10 items are
								// held.
								if (list.size() > 10) {
									setFooterViewStatus(2);
								}
								loging_progressbar.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							// a malformed response is ignored
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A stale failure is ignored so it cannot hide the progress bar or show a
						// toast for a newer request.
						if (seq != requestSeq) {
							return;
						}
						loading = false;
						loging_progressbar.setVisibility(View.GONE);
						Toast.makeText(TomoBillActivity.this, "请求数据失败，稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the TodayAd; callers read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child lookups are
			// cached in the tag and reused afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TomoBillActivity.this)
						.inflate(R.layout.item_gridview_today, parent, false);
				holder.img_today_image = (ImageView) convertView
						.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView
						.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView
						.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView
						.findViewById(R.id.tv_today_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TodayAd todayAd = list.get(position);
			if (todayAd != null) {
				holder.tv_today_price.setText("￥"
						+ todayAd.getPromo_price());
				holder.tv_today_title.setText(todayAd.getGoods_name());
				holder.tv_today_sales.setText(todayAd.getSales() + "人已买");
				// For a 1080 px screen the width is 1050, so each image is at least 525 px tall.
				holder.img_today_image.setMinimumHeight(width / 2);
				// The fixed suffix is appended to the item's img value to form the image address.
				bitmapUtils.display(holder.img_today_image, todayAd.getImg()
						+ "_350x350Q100.jpg");
			}
			return convertView;
		}

	}

	public class ViewHolder {
		ImageView img_today_image;
		TextView tv_today_title;
		TextView tv_today_price;
		TextView tv_today_sales;
	}

	/**
	 * Estimates the pixel offset by assuming every position is as tall as the first visible child.
	 * With first visible position 3, child height 400 and top -50, it gives 50 + 1200 = 1250.
	 */
	public int getScrollY() {
		View c = gv_today_ad.getChildAt(0);
		if (c == null)
			return 0;
		int firstVisiblePosition = gv_today_ad.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button appears once the estimated offset exceeds 5000 px.
		if (getScrollY() > 20 * 250) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Only when scrolling stops with the last position in view.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// With total 45 and 40 items held, the next page is requested, unless one is
				// already loading, in which case nothing happens. Before any successful response
				// total is 0, so this branch shows the no-more message instead.
				if (list.size() < total) {
					if (!loading) {
						getData(++page);
					}
				} else {
					setFooterViewStatus(0);
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as an index into list.
		TodayAd todayAd = list.get(position);
		if (todayAd != null) {
			Intent intent = new Intent(TomoBillActivity.this, DetailsActivity.class);
			// The details screen receives the item's url and a fixed is_ingral value of 1.
			intent.putExtra("url", todayAd.getUrl());
			intent.putExtra("is_ingral", 1);
			startActivity(intent);
		}
	}
}
