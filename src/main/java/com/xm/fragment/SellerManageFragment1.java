/*
 * Shows the seller's registered goods as a paged list fetched from a remote endpoint, and lets the
 * seller cancel a registration. The first page is requested when the view is first built, and
 * later pages are requested from onScroll when the list reaches its bottom. detailList backs the
 * adapter, while page, total and isLoading coordinate paging between the request callback and the
 * scroll handler. Each cancel button maps to its row position through map; a confirmation dialog
 * then sends a POST and removes the row on success.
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
import com.xm.custom.AlertDialogUtil;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own scroll listener and as the click listener for both the back-to-top image and
 * every row's cancel button.
 */
public class SellerManageFragment1 extends Fragment implements
		AbsListView.OnScrollListener, View.OnClickListener {
	private View inflate;
	private ListView lv_seller_manage;
	private SellerManageAdapter adapter;
	private ViewHolder holder;
	/**
	 * Keyed by a row's cancel button, with the position it was last bound to; recycled rows reuse
	 * the same button, so each rebind overwrites the entry with the current position.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	private AppContext ac;
	private BitmapUtils bitmapUtils;
	private AlertDialogUtil alertDialogUtil;

	/**
	 * Rows from every loaded page are appended here; a successful cancel removes one entry.
	 */
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	/**
	 * Page number of the most recent request; it starts at 1 and onScroll pre-increments it before
	 * each further request.
	 */
	private int page = 1;
	/**
	 * Set before a next-page request and cleared in both callbacks, so repeated onScroll events do
	 * not start overlapping requests.
	 */
	private boolean isLoading = false;
	private View nonet;
	private ImageView iv_noner;
	private View loging_progressbar;
	/**
	 * Count reported by the server, defaulting to 0; onScroll compares it with detailList.size()
	 * to decide whether more pages exist.
	 */
	private int total;
	private View loading_view;
	private ImageView iv_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and setup run only once; init must precede findView because findView passes
		// bitmapUtils to the scroll listener.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage,
					container, false);
			init();
			findView();
			isWork();
			shopData(page);
		} else {
			// A reused view may still be attached to its previous container, and a view can have
			// only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * Only reveals the no-network container; the first-page request is still sent afterwards.
	 */
	private void isWork() {
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// ac supplies the context for reading the token and the version code in both requests.
		ac = (AppContext) getActivity().getApplication();

		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		// 加载中的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// RGB_565 stores 2 bytes per pixel instead of 4, at the cost of an alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	private void findView() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
		lv_seller_manage = (ListView) inflate
				.findViewById(R.id.lv_seller_manage);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);

		// The footer starts hidden and is shown only while a next page is being fetched.
		loading_view = getActivity().getLayoutInflater().inflate(
				R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		// On older platform versions ListView requires footers to be added before setAdapter,
		// hence this order.
		lv_seller_manage.addFooterView(loading_view);

		adapter = new SellerManageAdapter();
		lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);

		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	// 获取商家报名记录
	public void shopData(int page) {

		// The request carries the page number, label 0, the stored token (empty if none), the
		// platform and the app version code.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("label", "0");
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET(
				"https://api.shopapp.example/vendor/bmgoods.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared before parsing, so a malformed response does not block later
						// page requests.
						isLoading = false;
						try {

							JSONObject object = new JSONObject(
									responseInfo.result);
							// total is read even when status is not 1.
							total = JSONUtils.getInt(object, "total", 0);
							if (JSONUtils.getInt(object, "status", 0) == 1) {

								// 获取数组
								JSONArray ja_detail = object
										.getJSONArray("return");

								if (ja_detail != null) {
									for (int j = 0; j < ja_detail.length(); j++) {
										// Each field is read from the array element with "" as its
										// default.
										SellerManagePageDetail detail = new SellerManagePageDetail(
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"product_id", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"goods_id", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"add_time", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"product_img", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"detail_url", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"start_time", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"end_time", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"single_name", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"single_sn", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_bail", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_delivery", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"goods_name", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"promo_price", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"catname", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"cause", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"status", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"service_fees", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"caution_money", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_servicefees", ""),
												JSONUtils.getString(ja_detail
														.getJSONObject(j),
														"is_caution_money", ""));
										detailList.add(detail);
									}

								}
								loging_progressbar.setVisibility(View.GONE);
								loading_view.setVisibility(View.GONE);
								// An empty result reuses the no-network container, swapping its
								// image for the "nothing" picture.
								if (detailList.size() == 0) {
									nonet.setVisibility(View.VISIBLE);
									iv_noner.setImageResource(R.drawable.nothings);
								}
								adapter.notifyDataSetChanged();
							} else {
								// Only error code 406 gets a response, the login dialog; other
								// failure statuses are silently ignored.
								if (JSONUtils.getInt(object, "error_code", 0) == 406) {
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
						// The fragment may already be detached when the request fails, so the
						// activity is checked before touching views or showing a toast.
						if (getActivity() != null) {
							loging_progressbar.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "请求数据失败，稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible child;
	 * e.g. position 3, row height 200 and top -50 give 50 + 600 = 650.
	 */
	public int getScrollY() {
		View c = lv_seller_manage.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_seller_manage.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The 5000 px threshold is checked only when the scroll state changes, not on every scroll
		// frame.
		if (getScrollY() > 500 * 10) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so e.g. first visible 8 plus 5 visible equals 13
		// only when the footer is on screen.
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			// 通过lastItem position的底部位置和ListView的底部位置判断滑动到底部
			View lastItemView = lv_seller_manage.getChildAt(lv_seller_manage
					.getChildCount() - 1);
			// The child's bottom is in ListView coordinates while the ListView's bottom is in its
			// parent's, so they match exactly only at the very end of the list.
			int bottom = lastItemView.getBottom();

			if (lv_seller_manage.getBottom() == bottom && !isLoading) {
				loading_view.setVisibility(View.VISIBLE);
				// With 20 rows loaded and total 25, for instance, page is incremented and
				// requested; once sizes are equal, each later arrival at the bottom shows the
				// toast again.
				if (detailList.size() < total) {
					isLoading = true;
					shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reads detailList directly, so notifyDataSetChanged must follow every change to it.
	 */
	class SellerManageAdapter extends BaseAdapter {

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
			View view = convertView;
			if (view == null) {
				// The holder field is shared across calls but is used only within a single getView
				// call.
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) view
						.findViewById(R.id.tv_seller_manage_id);
				holder.tv_seller_manage_bm_time = (TextView) view
						.findViewById(R.id.tv_seller_manage_bm_time);
				holder.tv_seller_manage_title = (TextView) view
						.findViewById(R.id.tv_seller_manage_title);
				holder.tv_seller_manage_price = (TextView) view
						.findViewById(R.id.tv_seller_manage_price);
				holder.tv_seller_manage_category = (TextView) view
						.findViewById(R.id.tv_seller_manage_category);
				holder.tv_seller_manage_info = (TextView) view
						.findViewById(R.id.tv_seller_manage_info);
				holder.bt_seller_manage_cancel = (Button) view
						.findViewById(R.id.bt_seller_manage_cancel);
				holder.img_seller_manage_image = (ImageView) view
						.findViewById(R.id.img_seller_manage_image);
				// The listener is attached once, when the row is created; the row it acts on is
				// resolved through map at click time.
				holder.bt_seller_manage_cancel.setOnClickListener(SellerManageFragment1.this);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			
			holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
			
			holder.bt_seller_manage_cancel.setText("取消报名");

			// Refreshed on every bind, so a recycled button points at the row it now displays.
			map.put(holder.bt_seller_manage_cancel, position);
			SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID：" + detail.getProduct_id());
			// 时间换算
			holder.tv_seller_manage_bm_time.setText("报名时间："
					+ XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());
			holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");

			// 拼接字符串
			bitmapUtils.display(holder.img_seller_manage_image,
					detail.getProduct_img() + "_300x300Q100.jpg");
			return view;
		}

	}

	class ViewHolder {
		TextView tv_seller_manage_id;
		TextView tv_seller_manage_bm_time;
		TextView tv_seller_manage_title;
		TextView tv_seller_manage_price;
		TextView tv_seller_manage_category;
		TextView tv_seller_manage_info;
		Button bt_seller_manage_cancel;
		ImageView img_seller_manage_image;
	}

	/**
	 * A new dialog is built each time and kept in a field so both button handlers can close it.
	 */
	private void showDialog(final int pos) {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您确定要对该商品取消报名");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();

						// The goods id is looked up when Confirm is pressed, at the position
						// captured when the dialog was opened.
						SellerManagePageDetail sellerManagePageDetail = detailList
								.get(pos);
						postData(sellerManagePageDetail.getGoods_id(), pos);

					}
				});
		alertDialogUtil.setCancelClickListener("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}

	@Override
	public void onClick(View v) {
		// All cancel buttons share one id, so map is what tells the rows apart.
		switch (v.getId()) {
		case R.id.iv_top:
			lv_seller_manage.setSelection(0);
			break;
		case R.id.bt_seller_manage_cancel:
			// The Integer is unboxed, so the button must have gone through getView before it can
			// be clicked.
			int pos = map.get(v);

			showDialog(pos);

			break;
		default:
			break;
		}
	}

	private void postData(String goods_id, final int pos) {

		RequestParams params = new RequestParams();
		// Sends the same token, platform and version parameters as the list request, plus the
		// goods id.
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");

		HttpUtil.getInstance().sendPOST(
				"https://api.shopapp.example/vendor/cancel.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// The server's info message is shown whatever the status.
							Toast.makeText(ac,
									JSONUtils.getString(object, "info", ""),
									Toast.LENGTH_SHORT).show();
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								// Removes the entry at the position captured for this request and
								// refreshes the list.
								detailList.remove(pos);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ac, "取消失败,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
