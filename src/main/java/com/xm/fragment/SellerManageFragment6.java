/*
 * Shows a seller's items in a paged, endlessly scrolling list, fetched from a remote endpoint with
 * label 5, inside a Fragment that keeps its inflated view between onCreateView calls. On first
 * creation init, findView, isWork and shopData(1) run in that order. Each response appends its
 * parsed rows to detailList and refreshes SellerManageAdapter. onScroll asks for the next page
 * when the last row reaches the list bottom, no request is pending and fewer than total rows are
 * held. onScrollStateChanged shows a back-to-top button once the estimated scroll passes 5000
 * pixels.
 */
package com.xm.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.xm.beam.SellerManagePageDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账号中心商家管理 下架
 */
public class SellerManageFragment6 extends Fragment implements
		AbsListView.OnScrollListener, View.OnClickListener {
	private ListView lv_seller_manage;
	/**
	 * Holds the rows of every page loaded so far; shopData only appends to it, and the adapter
	 * reads it directly for count and rows.
	 */
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	private BitmapUtils bitmapUtils;
	private SellerManageAdapter adapter;
	private AppContext ac;
	/**
	 * Page number for the next request; starts at 1 and onScroll increments it before each further
	 * request.
	 */
	private int page = 1;
	private View loging_progressbar;
	private View nonet;
	/**
	 * Row count reported by the latest response; it is 0 before the first reply or when the key is
	 * absent, and onScroll compares it with detailList size to decide whether more pages remain.
	 */
	private int total;
	/**
	 * Root view cached across onCreateView calls so the list and its loaded rows survive view
	 * recreation.
	 */
	private View inflate;
	/**
	 * True from the start of shopData until either callback runs; onScroll starts no new request
	 * while it is set.
	 */
	private boolean isLoading;

	private View loading_view;
	private ImageView iv_noner;
	private ImageView iv_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: findView needs bitmapUtils from init, isWork needs nonet from findView,
		// and the shopData callbacks touch views that findView sets up.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage,
					container, false);
			init();
			findView();
			isWork();
			shopData(page);
		} else {
			// A reused view may still be attached to its previous container; a View can have only
			// one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}

		return inflate;
	}

	/*
	 * 网络开关
	 */
	private void isWork() {
		// Only reveals the no-network view; the first request is still sent afterwards.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 初始化
	 */
	private void init() {
		// The same error image is shown while loading and after a failure; RGB_565 stores 2 bytes
		// per pixel instead of 4.
		ac = (AppContext) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// 全局的图片配置
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	/*
	 * 视图初始化
	 */
	private void findView() {
		iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
		nonet = inflate.findViewById(R.id.nonet);
		lv_seller_manage = (ListView) inflate
				.findViewById(R.id.lv_seller_manage);
		lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		// The footer is attached before setAdapter, which older Android versions require for
		// footer views.
		loading_view = getActivity().getLayoutInflater().inflate(
				R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new SellerManageAdapter();
		lv_seller_manage.addFooterView(loading_view);
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);

		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);

	}

	/*
	 * Fragment获取数据方法
	 */
	public void shopData(int page) {
		// Set before sending so that scroll events during the request cannot trigger a duplicate
		// page load.
		isLoading = true;
		RequestParams params = new RequestParams();
		// The page number goes as a string, label is fixed at 5, and the token falls back to ""
		// when none is stored.
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("label", "5");
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://api.example/vendor/bmgoods.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isLoading = false;
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// Read before the status check, so total updates even when status is
							// not 1.
							total = JSONUtils.getInt(object, "total", 0);

							int status = JSONUtils.getInt(object, "status", 0);
							if (status == 1) {
								// getJSONArray throws JSONException if the key is absent or not an
								// array; the catch below then leaves the list and the spinner as
								// they were.
								JSONArray ja_detail = object
										.getJSONArray("return");
								if (ja_detail != null) {

									for (int j = 0; j < ja_detail.length(); j++) {
										// Each missing key becomes ""; the twenty values must stay
										// in the constructor's parameter order.
										SellerManagePageDetail detail = new SellerManagePageDetail(
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"product_id", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"goods_id", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"add_time", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"product_img", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"detail_url", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"start_time", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"end_time", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"single_name", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"single_sn", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_bail", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_delivery", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"goods_name", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"promo_price", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"catname", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"cause", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"status", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"service_fees", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"caution_money", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_servicefees", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"is_caution_money", ""));
										detailList.add(detail);
									}
								}
								// Hides both the first-load spinner and the paging footer after
								// any successful page.
								loging_progressbar.setVisibility(View.GONE);
								loading_view.setVisibility(View.GONE);
								// The empty state reuses the no-network view, swapping its image
								// for the nothing-found drawable.
								if (detailList.size() == 0) {
									nonet.setVisibility(View.VISIBLE);
									iv_noner.setImageResource(R.drawable.nothings);
								}
								adapter.notifyDataSetChanged();
							} else {
								// For any status other than 1, only error_code 406 opens the login
								// dialog; other codes leave the views unchanged.
								int error_code = JSONUtils.getInt(object,
										"error_code", 0);
								if (error_code == 406) {
									AppInfomation
											.showDialogLogin(getActivity());
								}
							}

						} catch (JSONException e) {
					}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isLoading = false;
						// The reply can arrive after the fragment has detached, when getActivity
						// returns null and a Toast would have no context.
						if (getActivity() != null) {
							loging_progressbar.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "请求数据失败，稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/*
	 * 计算列表已滚动的距离
	 * 
	 * @return
	 */
	public int getScrollY() {
		// Estimates the offset by assuming every row has the first visible row's height. Example:
		// position 10, height 300, top -120 gives 120 + 3000 = 3120.
		int height = 0;
		View c = lv_seller_manage.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_seller_manage.getFirstVisiblePosition();
		int top = c.getTop();
		height = -top + firstVisiblePosition * c.getHeight();
		return height;
	}

	/*
	 * 滚动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Checked only when the scroll state changes, so the button updates when a drag or fling
		// starts or stops, not on every frame.
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}

	}

	/*
	 * 滚动中
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer view. Example: first 8 plus 5 visible equals a total
		// of 13, so the list is at its end.
		int lastItemIndex = firstVisibleItem + visibleItemCount; // 可见的最后一条条目的索引
		if (lastItemIndex == totalItemCount) {// 判断的得是最后一个可见的条目的索引是否滑到列表最下方了
			View lastItemView = lv_seller_manage.getChildAt(lv_seller_manage
					.getChildCount() - 1); // 获取最后一个

			// Matching bottoms means the last child is fully on screen, not just partly visible.
			if (!isLoading
					&& lv_seller_manage.getBottom() == lastItemView.getBottom()) {
				loading_view.setVisibility(View.VISIBLE);

				// Example: total 45 with 40 rows held requests page 2 after page 1; with 45 held,
				// it hides the footer and shows a toast instead.
				if (detailList.size() < total) {
					shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();

				}

			}
		}

	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Jumps straight to the first row without animation.
			lv_seller_manage.setSelection(0);
			break;

		default:
			break;
		}

	}

	/*
	 * Adapter
	 */
	class SellerManageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only data rows; the ListView adds the footer to totalItemCount itself.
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
			// Inflates a row once and caches its child views in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_id);
				holder.tv_seller_manage_bm_time = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_bm_time);
				holder.tv_seller_manage_title = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_title);
				holder.tv_seller_manage_price = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_price);
				holder.tv_seller_manage_category = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_category);
				holder.tv_seller_manage_info = (TextView) convertView
						.findViewById(R.id.tv_seller_manage_info);
				holder.bt_seller_manage_cancel = (Button) convertView
						.findViewById(R.id.bt_seller_manage_cancel);
				holder.img_seller_manage_image = (ImageView) convertView
						.findViewById(R.id.img_seller_manage_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID：" + detail.getProduct_id());
			// Time strings from the response are formatted by XTimeUtils.getStrTimeTwo before
			// display.
			holder.tv_seller_manage_bm_time.setText("报名时间："
					+ XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());
			holder.tv_seller_manage_info.setText("上架时间:"
					+ XTimeUtils.getStrTimeTwo(detail.getStart_time())
					+ "\n下架时间:"
					+ XTimeUtils.getStrTimeTwo(detail.getEnd_time()));
			// The display size and quality are chosen by appending a suffix to product_img; the
			// loader uses the placeholder and bitmap settings from init.
			bitmapUtils.display(holder.img_seller_manage_image,
					detail.getProduct_img() + "_300x300Q100.jpg");
			return convertView;
		}

	}

	/*
	 * holder
	 */
	class ViewHolder {
		/**
		 * Each field is filled once when a row view is first inflated and reused each time that
		 * view is recycled.
		 */
		TextView tv_seller_manage_id;
		TextView tv_seller_manage_bm_time;
		TextView tv_seller_manage_title;
		TextView tv_seller_manage_price;
		TextView tv_seller_manage_category;
		TextView tv_seller_manage_info;
		Button bt_seller_manage_cancel;
		ImageView img_seller_manage_image;
	}
}
