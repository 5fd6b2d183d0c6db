/*
 * Shows a seller's registered goods, fetched page by page from a remote endpoint, in a ListView
 * with a loading footer and a back-to-top button. onCreateView inflates the layout once and caches
 * it, then init sets up the image loader, findView wires the views, and shopData requests page 1.
 * Each successful response appends parsed entries to detailList and records the server's total
 * count. onScroll asks for the next page when the list is scrolled fully to the bottom and fewer
 * than total items are loaded, and the loading flag stops overlapping requests. onFailure rolls
 * the page counter back so the same page is asked for again on the next scroll.
 */
package com.xm.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint({ "NewApi", "InflateParams" })
@SuppressWarnings("deprecation")
public class SellerManageFragment4 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {
	private SellerManageAdapter adapter;
	// Collects entries across every page loaded; nothing here clears it, so the list grows with
	// each page.
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	private View loging_progressbar, loading_view;
	private ListView lv_seller_manage;
	private ImageView iv_top, iv_noner;
	// Page number of the latest request, starting at 1; it goes up before each load-more request
	// and back down on failure.
	private int page = 1;
	// Item count reported by the server, compared with detailList.size() to decide whether more
	// pages exist.
	private int total;
	// True while a request is in flight; onScroll checks it so repeated scroll events during a
	// request do not start another.
	private boolean loading;

	private View nonet;
	private BitmapUtils bitmapUtils;
	private AppContext ac;

	// Cached root view, kept across onCreateView calls so the list and its loaded data survive the
	// fragment's view being rebuilt.
	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init must run before findView, because findView passes bitmapUtils to the
		// PauseOnScrollListener.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage, container, false);
			init();
			findView();
			isWork();
			shopData(page);
		} else {
			// On later calls the cached view may still be attached to the old container; Android
			// throws if a view that already has a parent is added again, so it is detached first.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/** 判断有没有网络 */
	private void isWork() {
		// Only shows the no-network overlay; shopData is still called afterwards.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		ac = (AppContext) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping
		// transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}

	private void findView() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
		lv_seller_manage = (ListView) inflate.findViewById(R.id.lv_seller_manage);
		lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		loading_view = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new SellerManageAdapter();
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		lv_seller_manage.addFooterView(loading_view);
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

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
			ViewHolder holder;
			// New rows store their looked-up child views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) view.findViewById(R.id.tv_seller_manage_id);
				holder.tv_seller_manage_bm_time = (TextView) view.findViewById(R.id.tv_seller_manage_bm_time);
				holder.tv_seller_manage_title = (TextView) view.findViewById(R.id.tv_seller_manage_title);
				holder.tv_seller_manage_price = (TextView) view.findViewById(R.id.tv_seller_manage_price);
				holder.tv_seller_manage_category = (TextView) view.findViewById(R.id.tv_seller_manage_category);
				holder.tv_seller_manage_info = (TextView) view.findViewById(R.id.tv_seller_manage_info);
				holder.bt_seller_manage_cancel = (Button) view.findViewById(R.id.bt_seller_manage_cancel);
				holder.img_seller_manage_image = (ImageView) view.findViewById(R.id.img_seller_manage_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID：" + detail.getProduct_id());
			holder.tv_seller_manage_bm_time.setText("报名时间：" + XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());
			holder.tv_seller_manage_info.setText("排期时间:" + XTimeUtils.getStrTimeTwo(detail.getStart_time()) + "-" + XTimeUtils.getStrTimeTwo(detail.getEnd_time()));

			// The image URL gets a size suffix appended; ic_error is shown while loading and when
			// loading fails.
			bitmapUtils.display(holder.img_seller_manage_image, detail.getProduct_img() + "_300x300Q100.jpg");
			return view;
		}
	}

	class ViewHolder {
		TextView tv_seller_manage_id, tv_seller_manage_bm_time, tv_seller_manage_title, tv_seller_manage_price, tv_seller_manage_category, tv_seller_manage_info;
		ImageView img_seller_manage_image;
		Button bt_seller_manage_cancel;
	}

	/** 请求数据 */
	@SuppressWarnings("deprecation")
	public void shopData(final int page) {
		loading = true;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("label", "3");
		String token = XSharedPreferencesUtils.getString(ac, "token", "");
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		// Besides the page, the request carries a fixed label, the saved token (empty string if
		// none), the platform and the app version code.
		HttpUtil.getInstance().sendGET("https://api.example/vendor/bmgoods.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading = false;
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// total is read before the status check, so it updates even when status is not
					// 1.
					total = JSONUtils.getInt(object, "total", 0);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						SellerManagePageDetail detail;
						// getJSONArray throws JSONException if "return" is missing; the catch
						// below ignores it, leaving the list unchanged and the progress bar
						// visible.
						JSONArray ja_detail = object.getJSONArray("return");
						if (ja_detail != null) {
							for (int j = 0; j < ja_detail.length(); j++) {
								// Each field defaults to an empty string when absent; the argument
								// order must match the SellerManagePageDetail constructor.
								detail = new SellerManagePageDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j),
										"goods_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "product_img",
										""), JSONUtils.getString(ja_detail.getJSONObject(j), "detail_url", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "single_name", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "single_sn", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_bail", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "is_delivery", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "catname", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "cause", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "status", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "service_fees", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "caution_money", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "is_servicefees", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_caution_money",
												""));
								detailList.add(detail);
							}
						}
						loging_progressbar.setVisibility(View.GONE);
						loading_view.setVisibility(View.GONE);
						// The empty state reuses the no-network overlay with a different image.
						if (detailList.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_noner.setImageResource(R.drawable.nothings);
						}
						adapter.notifyDataSetChanged();
					} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(getActivity());
					}
				} catch (JSONException e) {

				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				loading = false;
				// Example: a scroll asked for page 3 and failed, so page goes back to 2 and the
				// next ++page asks for 3 again; a failed page 1 stays at 1.
				if (page > 1)
					SellerManageFragment4.this.page = page - 1;
				// getActivity() is null once the fragment is detached, so views and the Toast are
				// only touched while it is attached.
				if (getActivity() != null) {
					loging_progressbar.setVisibility(View.GONE);
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 获取列表的滚动距离 */
	public int getScrollY() {
		// Estimates the offset by assuming every row has the first child's height. Example:
		// position 4, height 200, top -50 gives 50 + 800 = 850.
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
		// The button appears past 5000 pixels of estimated scroll, checked only when the scroll
		// state changes.
		if (getScrollY() > 5 * 1000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. Example: first 10, visible 6, total 16 gives
		// lastItem 16, the end of the list.
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {// 滚到最后一行
			View lastItemView = lv_seller_manage.getChildAt(lv_seller_manage.getChildCount() - 1);
			// The last child's bottom must equal the list's bottom, so a partly shown last row
			// does not trigger loading.
			if (lv_seller_manage.getBottom() == lastItemView.getBottom()) {
				loading_view.setVisibility(View.VISIBLE);
				// Example: 20 loaded, total 45, so ++page updates the field and then requests the
				// next page.
				if (detailList.size() < total) {
					if (!loading)
						shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					// Once everything is loaded, this toast repeats every time onScroll fires at
					// the bottom.
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:// 点击回到顶部
			// setSelection(0) jumps straight to the first row without animation.
			lv_seller_manage.setSelection(0);
			break;
		default:
			break;
		}
	}
}
