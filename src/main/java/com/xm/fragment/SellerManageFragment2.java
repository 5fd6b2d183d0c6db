/*
 * Shows a paged list of registration records fetched from a server, appending each page to
 * detailList and rendering it through SellerManageAdapter. onCreateView builds the view once and
 * then calls init, findView, isWork and shopData in that order. init must come first, because
 * findView and the request both use ac and bitmapUtils. shopData sets isLoading, and its callbacks
 * clear it, parse the page and update total; onScroll reads isLoading, total and the list size to
 * decide whether to request the next page.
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

/**
 * @Description:商家管理——报名管理的连接类
 */
public class SellerManageFragment2 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Kept across onCreateView calls so the layout is inflated and the first request sent only
	 * once; later calls just detach and return it.
	 */
	private View inflate;// 当前界面的根布局
	/**
	 * Container shown when the device is offline at creation, or when a successful response leaves
	 * detailList empty.
	 */
	private View nonet;
	// 数据
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	private ImageView iv_noner;
	private ListView lv_seller_manage;
	private ImageView iv_top;
	private View loging_progressbar;
	/**
	 * Page number sent as the "page" query parameter; starts at 1 and onScroll pre-increments it
	 * before each further request.
	 */
	private int page=1;
	/**
	 * Item count from the latest response, 0 if the key is absent; paging stops once
	 * detailList.size() reaches it.
	 */
	private int total;
	/**
	 * True from the start of shopData until either callback runs, so onScroll cannot send a second
	 * request for a page already in flight.
	 */
	private boolean isLoading;
	
	private SellerManageAdapter adapter;
	private View loading_view;
	private AppContext ac;
	private BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first creation builds views and loads data; a recreated view reuses the
		// existing root, adapter and loaded rows.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage,
					container, false);
			init();
			findView();
			isWork();
			// page is still 1 here, since onScroll can only increment it after the list is
			// attached.
			shopData(page);
		} else {
			// 布局已存在时，先从原父布局移除再复用
			ViewGroup vp = (ViewGroup) inflate.getParent();
			if (vp != null) {
				vp.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * 判断有无网络
	 */
	private void isWork() {
		// Only reveals the offline view; shopData is still called afterwards, and its failure
		// callback reports the error.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The application context is reused for the bitmap helper, the stored token and the
		// version code.
		ac = (AppContext) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		//图片默认加载状态显示
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		//加载失败也显示默认图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		//图片的显示格式（压缩格式）
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		//网络帧布局
		nonet = inflate.findViewById(R.id.nonet);
		//无网络图片
		iv_noner = (ImageView)inflate.findViewById(R.id.iv_noner);
		//主界面listview
		lv_seller_manage = (ListView) inflate
				.findViewById(R.id.lv_seller_manage);
		//waiting
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		//加载更多
		loading_view = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
		// The footer stays hidden until onScroll shows it for a next-page request.
		loading_view.setVisibility(View.GONE);
		adapter = new SellerManageAdapter();
		// The footer is added before setAdapter, an order older Android versions require.
		lv_seller_manage.addFooterView(loading_view);
		lv_seller_manage.setAdapter(adapter);
		//给listview设置滑动监听
		lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		lv_seller_manage.setOnScrollListener(this);
		//回到顶部
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}
	
	/**
	 * 请求服务器获取数据
	 * @param page
	 */
	public void shopData(int page) {
		// Set before sending, so scroll events during the request do not start another one.
		isLoading = true;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("label", "1");
		// Reads the saved token from preferences, sending an empty value when none is stored.
		params.addQueryStringParameter("token",XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://api.shop.example/vendor/bmgoods.html", params,new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								isLoading = false;
								try {
									JSONObject object = new JSONObject(responseInfo.result);
									// total is read before the status check, so a failed response
									// also resets it, to 0 when the key is missing.
									total = JSONUtils.getInt(object,"total", 0);
									int status = JSONUtils.getInt(object, "status", 0);
									// On status 1, each object in the "return" array becomes a
									// SellerManagePageDetail, with missing fields as empty
									// strings, and is appended; two pages of 10 give 20 rows.
									if (status == 1) {
										JSONArray ja_detail = object.getJSONArray("return");
										if (ja_detail != null) {
											for (int j = 0; j < ja_detail.length(); j++) {
												SellerManagePageDetail detail = new SellerManagePageDetail(
														JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "product_img", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "detail_url", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "single_name", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "single_sn", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "is_bail", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "is_delivery", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "catname", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "cause", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "status", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "service_fees", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "caution_money", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "is_servicefees", ""),
														JSONUtils.getString(ja_detail.getJSONObject(j), "is_caution_money", ""));
												detailList.add(detail);
											}
										}
										loging_progressbar.setVisibility(View.GONE);
										loading_view.setVisibility(View.GONE);
										// An empty list after a successful response reuses the
										// offline container with the "nothings" image.
										if (detailList.size() == 0) {
											nonet.setVisibility(View.VISIBLE);
											iv_noner.setImageResource(R.drawable.nothings);
										}
										adapter.notifyDataSetChanged();
									} else {
										loging_progressbar.setVisibility(View.GONE);
										loading_view.setVisibility(View.GONE);
										// On any other status both indicators are hidden; only
										// error_code 406 opens the login dialog, and other codes
										// show nothing.
										int status_code = JSONUtils.getInt(object, "error_code", 0);
										if (status_code == 406) {
											AppInfomation.showDialogLogin(getActivity());
										}
									}
								} catch (JSONException e) {
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								isLoading = false;
								// The callback can arrive after the fragment is detached, when
								// getActivity() returns null and views must not be touched.
								if (getActivity() != null) {
									loging_progressbar.setVisibility(View.GONE);
									Toast.makeText(getActivity(), "请求数据失败，稍后重试",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 监听列表滑动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Equals totalItemCount only when the last adapter row, footer included, is on screen; for
		// example first 5 plus 6 visible equals 11 for 10 records and the footer.
		int itemLastIndex = firstVisibleItem + visibleItemCount;
		if (itemLastIndex == totalItemCount) {
			View lastItemView = lv_seller_manage.getChildAt(lv_seller_manage
					.getChildCount() - 1);
			// Also requires the last child to end exactly at the list's bottom edge, so paging
			// starts only at the very end, and no request to be pending.
			if (lv_seller_manage.getBottom() == lastItemView.getBottom() && !isLoading) {
				loading_view.setVisibility(View.VISIBLE);
				// For example, 20 loaded of a total of 35 requests page 3; once the list reaches
				// total, the footer is hidden again and a toast reports no more data.
				if (detailList.size() < total) {
					shopData(++page);
				} else {
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Scrolls straight back to the first row.
			lv_seller_manage.setSelection(0);
			break;
		default:
			break;
		}

	}

	// 主界面listview的适配器
	class SellerManageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only records; the ListView adds the footer row itself, so positions here
			// index detailList directly.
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
			// New rows cache their child views in a ViewHolder stored as the tag; recycled rows
			// read it back instead of searching again.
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
			holder.tv_seller_manage_bm_time.setText("报名时间："
					+ XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());
			// The same pending-review notice is shown on every row, whatever the record's status
			// field holds.
			holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");
			// The suffix is appended to the stored image URL; bitmapUtils shows ic_error while
			// loading or on failure, as set in init.
			bitmapUtils.display(holder.img_seller_manage_image,detail.getProduct_img()+"_300x300Q100.jpg");
			return convertView;
		}
	}

	/**
	 * Holds the child views of one row so getView can refill a recycled row without calling
	 * findViewById.
	 */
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

}
