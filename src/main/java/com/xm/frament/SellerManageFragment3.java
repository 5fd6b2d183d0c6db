/*
 * Shows a seller's paged list of registered goods and lets the seller enter or change the courier
 * name and tracking number for a sample shipment. onCreateView builds the view once and requests
 * page 1, and shopData fills detailList, which SellerManageAdapter renders. Pull-to-refresh resets
 * page to 1, and load-more increments it, with isPage marking the request so a failed load can
 * roll the page back. A row's button opens the courier dialog; a successful save reloads the list
 * from page 1.
 */
package com.xm.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.bean.SellerManagePageDetail;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家管理
 */
public class SellerManageFragment3 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener,
		XListView.IXListViewListener {
	private BaseApplication ac;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private View loging_progressbar;
	private Handler mHandler = new Handler();
	private XListView lv_seller_manage;
	private SellerManageAdapter adapter;
	private ViewHolder holder;
	private ImageView iv_top;
	/**
	 * Offered in the courier picker; createDialog copies the chosen entry into the dialog input by
	 * its index, so list order matches row order.
	 */
	private String[] courierCompanies = new String[] { "顺丰快递", "圆通快递", "中通快递", "全峰快递", "韵达快递", "天天快递", "汇通快递", "申通快递", "百事汇通", "EMS",
			"宅急送", "联邦快递", "如风达", "其他" };
	private AlertDialogUtil alertDialogUtil;
	/**
	 * Maps each recycled row button to the position it was last bound to, so onClick can find the
	 * right detailList entry; getView rewrites the entry on every bind.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	/**
	 * Position-keyed info TextViews; getView stores the holder's view for the current position
	 * before writing the courier text through it.
	 */
	private HashMap<Integer, TextView> map_view = new HashMap<Integer, TextView>();
	/**
	 * Shared by shopData, onLoadMore and the adapter; it is cleared only on a page-1 response or
	 * after a successful courier save.
	 */
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	private View inflate;
	/**
	 * One-based page number; onLoadMore pre-increments it before requesting.
	 */
	private int page = 1;
	/**
	 * Total item count reported by the server; onLoadMore stops requesting once detailList reaches
	 * it.
	 */
	private int total;
	/**
	 * Set only for a load-more request, so onFailure knows to undo that request's page increment.
	 */
	private boolean isPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across calls, so init, view lookup and the first request run
		// only once per fragment instance.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage, container, false);
			init();
			findView();
			isWork();
			shopData(page);
		} else {
			// A reused view may still be attached to its old container, and a view can only have
			// one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * 判断网络是否连接
	 */
	private void isWork() {
		// When offline, the placeholder doubles as a retry button (handled by the iv_nonet case in
		// onClick) and load-more is disabled.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			lv_seller_manage.setPullLoadEnable(false);
		}
	}

	private void init() {
		ac = (BaseApplication) getActivity().getApplication();
	}

	private void findView() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		lv_seller_manage = (XListView) inflate.findViewById(R.id.lv_seller_manage);
		lv_seller_manage.setPullLoadEnable(false);
		lv_seller_manage.setXListViewListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		adapter = new SellerManageAdapter();
		lv_seller_manage.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);
		// 返回顶部
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	/**
	 * 数据
	 * 
	 * @param pages
	 *            页码
	 */
	public void shopData(final int pages) {
		// Builds the query from the common app parameters plus page, a fixed label, the stored
		// token, platform and app version.
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("label", "2");
		params.addQueryStringParameter("token", (String) XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");

		HttpUtil.getInstance().sendGET("https://appapi2.mall.example/vendor/bmgoods.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// total is read before the status check, so it is updated even when
							// status is not 1.
							total = JSONUtils.getInt(object, "total", 0);
							if (JSONUtils.getInt(object, "status", 0) == 1) {// status结果状态
								JSONArray ja_detail = object.getJSONArray("return");
								// Page 1 replaces the list; any other page appends to it.
								if (pages == 1) {
									detailList.clear();
								}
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
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_caution_money", ""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""));
									detailList.add(detail);
								}
								// The placeholder is hidden first and shown again only when the
								// merged list is empty.
								nonet.setVisibility(View.GONE);
								loging_progressbar.setVisibility(View.GONE);
								if (detailList.size() == 0) {
									nonet.setVisibility(View.VISIBLE);
									iv_nonet.setImageResource(R.drawable.nothings);
									tv_nonet.setText("暂无商品");
									iv_nonet.setEnabled(false);
								}
								// Pages hold 20 items, so load-more is re-enabled only once the
								// list has at least pages*20 entries; for page 2 with 40 items, 40
								// > 39 enables it, while 35 items leaves it off.
								if (detailList.size() > (pages * 20) - 1) {
									lv_seller_manage.setPullLoadEnable(true);
								}
								adapter.notifyDataSetChanged();
							} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
								AppInfomation.showDialogLogin(getActivity());
								return;
							}
							onLoad();
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Skips all work when the fragment is no longer attached to an activity.
						if (getActivity() != null) {
							onLoad();
							// 加载更多失败时回退页码
							if (isPage) {
								isPage = false;
								page--;
							}
							loging_progressbar.setVisibility(View.GONE);
							CommonTools.showShortToast(ac, "取消失败,请检查网络设置");
						}
					}
				});
	}

	/**
	 * 得到listview的距离手机顶部的距离 滑动的距离
	 */
	public int getScrollY() {
		// Estimates the scrolled distance assuming all rows share the first visible row's height;
		// returns 0 when no row is laid out.
		int top = 0;
		View c = lv_seller_manage.getChildAt(0);
		if (c == null) {
			return top;
		}
		int firstVisiblePosition = lv_seller_manage.getFirstVisiblePosition();
		int top2 = c.getTop();
		// With first visible position 10, row height 300 and child top -50, this gives 50 + 3000 =
		// 3050.
		top = -top2 + firstVisiblePosition * c.getHeight();
		return top;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button appears only after scrolling past about 5000 pixels, checked when
		// the scroll state changes.
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			lv_seller_manage.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			// Retrying from the placeholder always reloads from the first page.
			page = 1;
			shopData(page);
			break;
		case R.id.bt_seller_manage_cancel:
			// The position comes from the last bind of this button, so it matches the row
			// currently on screen.
			int pos = map.get(v);
			final SellerManagePageDetail sellerManagePageDetail = detailList.get(pos);
			/*--------------------------show快递信息填写dialog--------------------------*/
			showDialog(sellerManagePageDetail);

			break;
		}
	}

	/**
	 * 填写快递单
	 */
	private void postData(final String goods_id, String single_name, String single_sn) {
		// Sends the goods id with the courier name and tracking number, plus the token, platform
		// and version.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("single_name", single_name);
		params.addQueryStringParameter("single_sn", single_sn);
		params.addQueryStringParameter("token", (String) XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendPOST("https://appapi2.mall.example/vendor/express.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// The server's info message is shown whatever the status.
							CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", ""));
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								// On success the dialog is closed and the list is emptied and
								// redrawn before page 1 is fetched again.
								alertDialogUtil.cancel();
								detailList.clear();
								adapter.notifyDataSetChanged();
								page = 1;
								shopData(page);
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed save leaves the dialog open, so the entered values can be
						// submitted again.
						CommonTools.showShortToast(ac, "保存失败,请检查网络设置");
					}
				});
	}

	/**
	 * 快递信息dialog
	 */
	private void showDialog(final SellerManagePageDetail sellerManagePageDetail){
		// A new dialog is created per click and stored in alertDialogUtil, which postData and
		// createDialog then use.
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("请输入快递信息");
		alertDialogUtil.setIsText(2);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phones = alertDialogUtil.getPhones();
				String num = alertDialogUtil.getNums();
				// Both fields must be non-empty; getPhones supplies the courier name and getNums
				// the tracking number sent to postData.
				if (phones.equals("") || num.equals("")) {
					CommonTools.showShortToast(ac, "快递信息不能为空");
					return;
				}
				postData(sellerManagePageDetail.getGoods_id(), phones, num);
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		// Tapping the dialog's input opens the courier picker, which writes its choice back into
		// this same dialog.
		alertDialogUtil.setInputClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog();
			}
		});
		alertDialogUtil.show();
		// When courier details already exist, they are shown as hints rather than filled-in
		// values.
		if (!"".equals( sellerManagePageDetail.getSingle_name())) {
			alertDialogUtil.setNameHint(sellerManagePageDetail.getSingle_name());
			alertDialogUtil.setNumHint(sellerManagePageDetail.getSingle_sn());
		}
	}

	/**
	 * 选择快递公司dialog
	 */
	@SuppressLint("InlinedApi")
	public void createDialog() {
		ListView lv = new ListView(getActivity());
		lv.setDividerHeight(1);
		// Uses the Holo light dialog theme; this platform style is the reason for the InlinedApi
		// suppression.
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
		dialog.setTitle("选择快递公司");
		List<String> provinceList = new ArrayList<String>();
		for (int i = 0; i < courierCompanies.length; i++) {
			provinceList.add(courierCompanies[i]);
		}
		ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
		lv.setAdapter(pAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The picker closes before the chosen courier name is copied into the main
				// dialog's input.
				dialog.dismiss();
				alertDialogUtil.setInput(courierCompanies[position]);
			}
		});
		dialog.setContentView(lv);
		dialog.show();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Ends both pull-to-refresh and load-more animations, whichever was active.
		lv_seller_manage.stopRefresh();
		lv_seller_manage.stopLoadMore();
		lv_seller_manage.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The reload runs on the main thread after a 500 ms delay; load-more is turned off until
		// shopData's response decides whether to enable it again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_seller_manage.setPullLoadEnable(false);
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
				lv_seller_manage.setPullLoadEnable(false);
				// Requests another page only while fewer items are held than the server's total;
				// with 40 of 40 loaded it just reports that there is no more data.
				if (detailList.size() < total) {
					isPage = true;
					shopData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					lv_seller_manage.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	class SellerManageAdapter extends BaseAdapter {
		/**
		 * Row count follows detailList directly, so notifyDataSetChanged must follow every change
		 * to that list.
		 */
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
			// Rows are recycled through the ViewHolder tag; the fragment-level holder field is
			// reassigned on every call and only used inside it.
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) view.findViewById(R.id.tv_seller_manage_id);// 商品ID
				holder.tv_seller_manage_bm_time = (TextView) view.findViewById(R.id.tv_seller_manage_bm_time);// 报名时间
				holder.tv_seller_manage_title = (TextView) view.findViewById(R.id.tv_seller_manage_title);// 标题
				holder.tv_seller_manage_price = (TextView) view.findViewById(R.id.tv_seller_manage_price);// 价格
				holder.tv_seller_manage_category = (TextView) view.findViewById(R.id.tv_seller_manage_category);// 分类
				holder.tv_seller_manage_info = (TextView) view.findViewById(R.id.tv_seller_manage_info);// 快递信息
				holder.bt_seller_manage_cancel = (Button) view.findViewById(R.id.bt_seller_manage_cancel);// 填写或修改快递
				holder.img_seller_manage_image = (ImageView) view.findViewById(R.id.img_seller_manage_image);// 商品图片
				// Every row button shares the fragment's onClick, which tells rows apart through
				// map.
				holder.bt_seller_manage_cancel.setOnClickListener(SellerManageFragment3.this);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			map_view.put(position, holder.tv_seller_manage_info);
			map.put(holder.bt_seller_manage_cancel, position);
			final SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID:" + detail.getProduct_id());
			holder.tv_seller_manage_bm_time.setText("报名时间:" + XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("¥" + detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());

			// An is_delivery value of "0" asks for a sample and offers entry, "1" shows the
			// details and offers a change, and any other value shows the details with the button
			// hidden.
			if (detail.getIs_delivery().equals("0")) {
				map_view.get(position).setText("为了更好的审核您的产品,请邮寄样品!");
				holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
				holder.bt_seller_manage_cancel.setText("填写快递");
			} else if (detail.getIs_delivery().equals("1")) {
				holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
				holder.bt_seller_manage_cancel.setText("修改快递");
				map_view.get(position).setText("快递公司:" + detail.getSingle_name() + "\n" + "快递单号:" + detail.getSingle_sn());
			} else {
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				map_view.get(position).setText("快递公司:" + detail.getSingle_name() + "\n" + "快递单号:" + detail.getSingle_sn());
			}
			// An empty or null image is passed through unchanged; otherwise the URL is adjusted so
			// a 300x300 variant is loaded.
			if(detail.getProduct_img() != null && !detail.getProduct_img().equals("")){
				// URLs that already contain "_300x300", compared case-insensitively, are used as
				// they are.
				if( detail.getProduct_img().toLowerCase().contains(("_300x300").toLowerCase())){
					UILUtils.displayImage(detail.getProduct_img(), holder.img_seller_manage_image);
				}else{
					String url = detail.getProduct_img();
					// For the host checked here, any text from the first "@" onward is replaced by
					// a fixed suffix, or the suffix is appended when there is no "@" past the
					// first character.
					if(url.toLowerCase().contains("mall.example".toLowerCase())){
						int place = url.indexOf("@");
						if(place > 0){
							url = url.substring(0,place)+ "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						}else {
							url = url+ "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";	
						}
						UILUtils.displayImage(url, holder.img_seller_manage_image);
					}else{
						// Other hosts get a fixed size suffix appended to the original URL.
						UILUtils.displayImage(detail.getProduct_img() + "_300x300Q100.jpg",holder.img_seller_manage_image);
					}
				}
			}else{
				UILUtils.displayImage(detail.getProduct_img(),holder.img_seller_manage_image);
			}
			return view;
		}
	}

	/**
	 * Caches the row views of item_listview_seller_manage so getView avoids repeated lookups.
	 */
	class ViewHolder {
		TextView tv_seller_manage_id;
		TextView tv_seller_manage_bm_time;
		TextView tv_seller_manage_title;
		TextView tv_seller_manage_price;
		TextView tv_seller_manage_category;
		TextView tv_seller_manage_info;
		ImageView img_seller_manage_image;
		Button bt_seller_manage_cancel;
	}

	/**
	 * 用于快递公司自定义适配器
	 */
	class ViewHolders {
		TextView tv;
	}

	/**
	 * Renders the courier names in the picker dialog, one TextView row per entry, recycling rows
	 * through ViewHolders.
	 */
	class ProvinceAdapter extends BaseAdapter {
		public List<String> adapter_list;

		public ProvinceAdapter(List<String> list) {
			this.adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View curronView, ViewGroup arg2) {
			ViewHolders holder = null;
			View view = curronView;
			if (view == null) {
				holder = new ViewHolders();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_address, null);
				holder.tv = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolders) view.getTag();
			}
			// Each row shows the list entry at its position; the picker's click handler reads
			// courierCompanies by the same index.
			holder.tv.setText(adapter_list.get(position));
			return view;
		}
	}

}
