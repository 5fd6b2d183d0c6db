/*
 * Shows a paged list of products fetched from a GET endpoint, with three sort tabs, endless
 * scrolling, a back-to-top button and a per-row report button. Tab clicks set one-hot flags and
 * call decide(), which updates the tab visuals, clears the list and reloads page 1 through
 * shopData(). Scrolling to the footer calls shopData() with the next page. Each response appends
 * rows to detailList, which TmAdapter renders. The fields page, total and isPage are shared by the
 * scroll handler and the request callback and keep paging state consistent.
 */
package com.xm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.beam.TmPageDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.ReportActivity;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private AppContext ac;
	/**
	 * Exactly one of isdefault, issales and isprice is set by a tab click, and all three are false
	 * before any click, so the first load sends no sort parameter.
	 */
	private boolean isdefault;
	private boolean issales;
	private boolean isprice;
	private int width;
	/**
	 * Direction toggles for the sales and price tabs: each flips on every click of its own tab and
	 * is reset to false when another tab is chosen.
	 */
	private boolean isshow2;
	private boolean isshow3;
	private View tm_tab_default;
	private View tm_tab_sales;
	private View tm_tab_price;
	private ImageView iv_top;

	private ImageView img_sales;
	private ImageView img_price;
	private ListView mListView;
	private View nonet;
	private View loging_progressbar;
	private TmAdapter adapter;
	private BitmapUtils bitmapUtils;
	// report button view -> list position of its row
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	private ArrayList<TmPageDetail> detailList = new ArrayList<TmPageDetail>();
	/**
	 * One-based number of the last page requested; it is incremented before a paging request and
	 * rolled back if that request does not add rows.
	 */
	private int page = 1;
	/**
	 * Item count reported by the server, refreshed on every response and compared with
	 * detailList.size() to decide whether another page exists.
	 */
	private int total;
	private View loading_view;
	/**
	 * True while a next-page request is in flight; it blocks duplicate requests from repeated
	 * scroll events and marks which requests may roll back page.
	 */
	private boolean isPage;

	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so data loads only on the first call;
		// later calls detach it from its old parent, because a view that still has a parent cannot
		// be added to a new container.
		if (inflate == null) {
			inflate = inflater
					.inflate(R.layout.fragment_tm, container, false);
			// init() must run before findView(), because findView() passes bitmapUtils to the
			// scroll listener.
			init();
			findView();
			isWork();
			shopData(page);

		} else {
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}

		return inflate;
	}

	private void isWork() {
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}

	}

	private void findView() {
		tm_tab_default = inflate.findViewById(R.id.tm_tab_default);
		tm_tab_sales = inflate.findViewById(R.id.tm_tab_sales);
		tm_tab_price = inflate.findViewById(R.id.tm_tab_price);
		img_sales = (ImageView) inflate.findViewById(R.id.img_sales);
		img_price = (ImageView) inflate.findViewById(R.id.img_price);
		mListView = (ListView) inflate.findViewById(R.id.lv_tm);
		nonet = inflate.findViewById(R.id.nonet);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		loading_view = getActivity().getLayoutInflater().inflate(
				R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new TmAdapter();
		// The footer is added before setAdapter, which older ListView versions require; its
		// position equals detailList.size(), which is why onItemClick checks bounds.
		mListView.addFooterView(loading_view);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		tm_tab_default.setOnClickListener(this);
		tm_tab_sales.setOnClickListener(this);
		tm_tab_price.setOnClickListener(this);
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	private void init() {
		ac = (AppContext) getActivity().getApplication();
		// The screen width minus 30 is later used as each row image's minimum height, so images
		// take at least a square-ish area.
		width = AppInfomation.getScreenWidth(ac) - 30;
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// 全局默认设置图片的质量
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void decide() {

		if (isdefault) {
			tm_tab_default.setBackgroundResource(R.drawable.underline);
		} else {
			tm_tab_default.setBackgroundResource(R.drawable.nowhite);
		}

		if (issales) {
			// Repeated clicks on the sales tab alternate the icon and request: the first click
			// sets isshow2 true (down_click, sales=1), the second sets it false (top_click,
			// sales=0).
			isshow2 = isshow2 ? false : true;
			tm_tab_sales.setBackgroundResource(R.drawable.underline);
			if (isshow2) {
				img_sales.setImageResource(R.drawable.down_click);
			} else {
				img_sales.setImageResource(R.drawable.top_click);
			}
		} else {
			isshow2 = false;
			img_sales.setImageResource(R.drawable.nornal_click);
			tm_tab_sales.setBackgroundResource(R.drawable.nowhite);
		}

		if (isprice) {
			isshow3 = isshow3 ? false : true;
			tm_tab_price.setBackgroundResource(R.drawable.underline);
			if (isshow3) {
				img_price.setImageResource(R.drawable.down_click);
			} else {
				img_price.setImageResource(R.drawable.top_click);
			}
		} else {
			isshow3 = false;
			img_price.setImageResource(R.drawable.nornal_click);
			tm_tab_price.setBackgroundResource(R.drawable.nowhite);
		}
		// Old rows are dropped so the re-sorted results replace them instead of being appended;
		// the adapter is only notified once the new response succeeds.
		if (detailList.size() != 0) {
			detailList.clear();
		}
		page = 1;
		shopData(1);
	}

	private void shopData(int page) {

		RequestParams params = new RequestParams();
		// The parameter page shadows the field; the sort parameters are sent only for the sales or
		// price tab. Note that the price mapping is the reverse of the sales one: isshow3 true
		// sends price=0.
		if (!isdefault) {
			if (issales) {
				if (isshow2) {
					params.addQueryStringParameter("sales", "1");
				} else {
					params.addQueryStringParameter("sales", "0");
				}
			}

			if (isprice) {
				if (isshow3) {
					params.addQueryStringParameter("price", "0");
				} else {
					params.addQueryStringParameter("price", "1");
				}
			}
		}
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation
				.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://api.example/index/tmall.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jb_all = new JSONObject(
									responseInfo.result);
							// total is read even when status is not 1, and defaults to 0 if the
							// key is missing.
							total = JSONUtils.getInt(jb_all, "total", 0);
							int status = JSONUtils.getInt(jb_all, "status", 0);
							if (status == 1) {
								JSONArray ja_detail = jb_all
										.getJSONArray("detail");
								if (ja_detail != null) {
									for (int j = 0; j < ja_detail.length(); j++) {
										TmPageDetail detail = new TmPageDetail(
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"goods_name", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"goods_id", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"img", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"sales", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"url", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"product_id", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"item_type", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_new", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_stock", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"promo_price", ""));
										detailList.add(detail);
									}
								}
								loging_progressbar.setVisibility(View.GONE);
								loading_view.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								isPage = false;
							} else {
								// A failed paging request decrements page and clears isPage, so
								// the next scroll to the bottom asks for the same page again;
								// non-paging requests leave page untouched.
								if (isPage) {
									isPage = false;
									TmFragment.this.page--;
								}
							}

						} catch (JSONException e) {
							if (isPage) {
								isPage = false;
								TmFragment.this.page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isPage) {
							isPage = false;
							TmFragment.this.page--;
						}
						// The callback can arrive after the fragment has left its activity, and a
						// Toast needs a live context, so the UI is only touched while attached.
						if (getActivity() != null) {
							loging_progressbar.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "请求数据失败，稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			mListView.setSelection(0);
			break;
		case R.id.tm_tab_default:
			isdefault = true;
			issales = false;
			isprice = false;
			decide();
			break;
		case R.id.tm_tab_sales:
			isdefault = false;
			issales = true;
			isprice = false;
			decide();
			break;
		case R.id.tm_tab_price:
			isdefault = false;
			issales = false;
			isprice = true;
			decide();
			break;
		case R.id.layout_tm_report:
			// map holds the position most recently bound to this recycled report view by getView,
			// so it identifies the row whose button was clicked.
			int click = map.get(v);
			TmPageDetail tmPageDetail = detailList.get(click);
			Intent intent = new Intent(getActivity(), ReportActivity.class);
			intent.putExtra("goods_id", tmPageDetail.getGoods_id());
			intent.putExtra("goods_title", tmPageDetail.getGoods_name());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	class TmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; onItemClick reads detailList directly by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_listview_tm, null);
				holder.tv_tm_shop_title = (TextView) convertView
						.findViewById(R.id.tv_tm_shop_title);
				holder.tv_tm_shop_price = (TextView) convertView
						.findViewById(R.id.tv_tm_shop_price);
				holder.tv_tm_shop_sales = (TextView) convertView
						.findViewById(R.id.tv_tm_shop_sales);
				holder.layout_tm_report = convertView
						.findViewById(R.id.layout_tm_report);
				holder.img_tm_shop_image = (ImageView) convertView
						.findViewById(R.id.img_tm_shop_image);
				holder.img_sell_up = (ImageView) convertView
						.findViewById(R.id.img_sell_up);

				// The click listener and the minimum height are applied only when a row view is
				// first inflated; recycled views keep them.
				holder.img_tm_shop_image.setMinimumHeight(width);

				holder.layout_tm_report.setOnClickListener(TmFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This runs on every bind, so a recycled report view always maps to its current row.
			map.put(holder.layout_tm_report, position);
			TmPageDetail tmPageDetail = detailList.get(position);
			if (tmPageDetail != null) {
				// is_stock equal to "1" shows the img_sell_up overlay; any other value, including
				// the empty default, hides it.
				if (tmPageDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				holder.tv_tm_shop_title.setText(tmPageDetail.getGoods_name());
				holder.tv_tm_shop_price.setText("￥"
						+ tmPageDetail.getPromo_price());
				holder.tv_tm_shop_sales.setText("已售"
						+ tmPageDetail.getSales() + "件");
				bitmapUtils.display(holder.img_tm_shop_image,
						tmPageDetail.getImg() + "_600x600Q100.jpg");
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_tm_shop_title;
		TextView tv_tm_shop_price;
		TextView tv_tm_shop_sales;
		View layout_tm_report;
		ImageView img_tm_shop_image;
		ImageView img_sell_up;
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible one. For
	 * example, with first position 10, a child height of 500 and a top of -120, it returns 120 +
	 * 5000 = 5120.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button appears only after roughly 5000 px of scrolling and is
		// re-evaluated each time the scroll state changes.
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int lastItem = firstVisibleItem + visibleItemCount;
		// totalItemCount includes the footer, so this matches only when the footer is on screen;
		// comparing bottoms then confirms it is fully scrolled to the end.
		if (lastItem == totalItemCount) {
			View lastItemView = mListView.getChildAt(mListView
					.getChildCount() - 1);
			int lastItemBottom = lastItemView.getBottom();
			int listViewBottom = mListView.getBottom();
			if (listViewBottom == lastItemBottom && !isPage) {
				loading_view.setVisibility(View.VISIBLE);
				// More pages exist only while fewer rows are held than the server total; page is
				// pre-incremented, and rolled back in shopData's callbacks if the request fails.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on the footer view, whose position equals the list size, are ignored.
		if (position >= detailList.size()) {
			return;
		}
		TmPageDetail tmPageDetail = detailList.get(position);
		if (tmPageDetail != null) {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			intent.putExtra("url", tmPageDetail.getUrl());
			intent.putExtra("goods_id", tmPageDetail.getGoods_id());
			intent.putExtra("goods_title", tmPageDetail.getGoods_name());
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here and the page end in onPause must stay paired under the
		// same page name.
		MobclickAgent.onPageStart("天猫");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("天猫");
	}

}
