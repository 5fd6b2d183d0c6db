/*
 * Shows a seller's registered goods in a paged list and lets the seller act on each entry.
 * onCreateView builds the view once, then shopData fetches page 1 and appends parsed
 * SellerManagePageDetail records to detailList, which SellerManageAdapter renders. onScroll asks
 * for the next page when the list bottom is reached and fewer than total rows are held. Each row's
 * action button is mapped to its position, and onClick picks an action from the button's label:
 * courier entry through showDialog and postData, a cancel confirmation through showDialogs and
 * applyData, or opening another activity. Successful submissions clear detailList and reload from
 * page 1.
 */
package com.xm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.xm.yzw.CharQuestionActivity;
import com.xm.yzw.SellerConsumeActivity;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own scroll and click listener: scroll callbacks drive paging and the
 * back-to-top icon, and clicks serve both that icon and every row's action button.
 */
public class SellerManageAllFragment extends Fragment implements
		OnScrollListener, OnClickListener {
	/**
	 * Holder of the row most recently bound in getView; it is reassigned on each call, so it only
	 * describes the current getView run.
	 */
	private ViewHolder holder;
	private ListView lv_seller_manage;
	private SellerManageAdapter adapter;
	private View loging_progressbar;
	private View nonet;
	private ImageView iv_noner;
	private AppContext ac;
	private BitmapUtils bitmapUtils;
	/**
	 * Root view kept across onCreateView calls, so list contents and scroll position survive the
	 * fragment's view being recreated.
	 */
	private View inflate;
	private View loading_view;
	/**
	 * Item count reported by the server; onScroll compares the size of detailList against it to
	 * decide whether another page exists.
	 */
	private int total;
	private AlertDialogUtil alertDialogUtil;
	private ImageView iv_top;
	/**
	 * Fourteen courier names offered by createDialog; the picked entry is copied by index into the
	 * courier input of the express dialog.
	 */
	private String str[] = { "顺丰快递", "圆通快递", "中通快递", "全峰快递", "韵达快递", "天天快递",
			"汇通快递", "申通快递", "百事汇通", "EMS", "宅急送", "联邦快递", "如风达", "其他" };
	private int p;
	/**
	 * Maps each row's action button view to the list position last bound to it, so onClick can
	 * find the record behind the tapped button.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	/**
	 * Reverse lookup from a position to the button shown there; onClick reads that button's label
	 * to choose the action.
	 */
	private HashMap<Integer, Button> map_name = new HashMap<Integer, Button>();
	private HashMap<Integer, TextView> map_view = new HashMap<Integer, TextView>();

	/**
	 * Accumulates records from every fetched page in server order; it is cleared only right before
	 * a reload from page 1.
	 */
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout and starts loading; later calls reuse the cached
		// view.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_seller_manage_all,
					container, false);
			// init must run before findView, because findView hands bitmapUtils to
			// PauseOnScrollListener.
			init();
			findView();
			isWork();
			// page is still 1 here, so the first request fetches the first page.
			shopData(page);
		} else {
			// A View can have only one parent, so the cached root is detached from its old
			// container; otherwise the framework throws IllegalStateException when it attaches the
			// view again.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
  
		return inflate;
	}

	/**
	 * Only shows the no-network view; shopData still sends its request, and its onFailure hides
	 * the progress bar and shows a toast.
	 */
	private void isWork() {
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Fetches the shared BitmapUtils and uses the same placeholder for loading and failed images;
	 * RGB_565 uses half the memory per pixel of ARGB_8888.
	 */
	private void init() {
		ac = (AppContext) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void findView() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
		lv_seller_manage = (ListView) inflate
				.findViewById(R.id.lv_seller_manage);
		// ListView keeps a single scroll listener, so this PauseOnScrollListener is replaced by
		// setOnScrollListener(this) a few lines below.
		lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		loading_view = getActivity().getLayoutInflater().inflate(
				R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new SellerManageAdapter();
		// The footer is added before setAdapter, which older ListView versions require; it starts
		// hidden and onScroll shows it when the bottom is reached.
		lv_seller_manage.addFooterView(loading_view);
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);

		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	/**
	 * Number of the last page requested; it starts at 1, and onScroll advances it before making
	 * the request.
	 */
	private int page = 1;
	/**
	 * True while a page request is in flight, so repeated scroll callbacks at the bottom don't
	 * send duplicate requests for the next page.
	 */
	private boolean isLoading;

	/**
	 * Requests one page of the seller's registrations and appends the results to detailList rather
	 * than replacing them. Callers that want a fresh list clear detailList and reset page first.
	 * The token comes from shared preferences, and an empty token is sent as is.
	 */
	public void shopData(final int page) {
		isLoading = true;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("all", "1");
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		String url = "https://api.shop.example/vendor/bmgoods.html";
		HttpUtil.getInstance().sendGET(url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared before parsing, so a response that fails to parse still lets the
						// next scroll send a request.
						isLoading = false;
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// total is read whatever the status, and defaults to 0 when absent.
							total = JSONUtils.getInt(object, "total", 0);
							int status = JSONUtils.getInt(object, "status", 0);
							if (status == 1) {
								// getJSONArray throws JSONException when alldata is missing, which
								// jumps to the empty catch and skips the UI updates below.
								JSONArray ja_detail = object.getJSONArray("alldata");
								if (ja_detail != null) {
									for (int j = 0; j < ja_detail
											.length(); j++) {
										// Each field falls back to an empty string when absent;
										// the argument order must match the parameter order of the
										// SellerManagePageDetail constructor.
										SellerManagePageDetail detail = new SellerManagePageDetail(
												JSONUtils
														.getString(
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
												JSONUtils
														.getString(
																ja_detail
																		.getJSONObject(j),
																"product_img",
																""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"detail_url", ""),
												JSONUtils.getString(
														ja_detail
																.getJSONObject(j),
														"start_time", ""),
												JSONUtils
														.getString(
																ja_detail
																		.getJSONObject(j),
																"end_time", ""),
												JSONUtils
														.getString(
																ja_detail
																		.getJSONObject(j),
																"single_name", ""),
												JSONUtils
														.getString(
																ja_detail
																		.getJSONObject(j),
																"single_sn", ""),
												JSONUtils
														.getString(
																ja_detail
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
								// The list is empty only when every page so far returned no rows;
								// the no-network view is reused as the empty state, with a
								// different image.
								if (detailList.size() == 0) {
									//当没有数据显示暂无数据
									nonet.setVisibility(View.VISIBLE);
									iv_noner.setImageResource(R.drawable.nothings);
								}
								adapter.notifyDataSetChanged();
							} else {
								int error_code = JSONUtils.getInt(object,
										"error_code", 0);
								// An error_code of 406 opens the login dialog through
								// AppInfomation; other error codes are dropped without feedback.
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
						// getActivity returns null once the fragment is detached, so the views and
						// the toast are only touched while it is attached.
						if (getActivity() != null) {
							loging_progressbar.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "请求数据失败，稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Adapter over detailList; getItem and getItemId return placeholders, so rows are identified
	 * only by position, through the fragment's maps.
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
			// Row views are recycled: a new view wires its button to the fragment's onClick once,
			// and a reused view takes its holder from the tag.
			View view = convertView;
			if (view == null) {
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
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				holder.bt_seller_manage_cancel
						.setOnClickListener(SellerManageAllFragment.this);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			map_view.put(position, holder.tv_seller_manage_info);
			// Each status branch below sets the button visibility and the info text, because a
			// recycled row still carries the previous record's values.
			holder.tv_status.setVisibility(View.VISIBLE);
			final SellerManagePageDetail sellerManagePageDetail = detailList
					.get(position);
			holder.tv_seller_manage_id.setText("商品ID："
					+ sellerManagePageDetail.getProduct_id());
			holder.tv_seller_manage_bm_time.setText("报名时间："
					+ XTimeUtils.getStrTimeTwo(sellerManagePageDetail
							.getAdd_time()));
			holder.tv_seller_manage_title.setText(sellerManagePageDetail
					.getGoods_name());
			holder.tv_seller_manage_price.setText("￥"
					+ sellerManagePageDetail.getPromo_price());
			holder.tv_seller_manage_category.setText(sellerManagePageDetail
					.getCatname());
			// The status arrives as a string, and parseInt throws NumberFormatException on an
			// empty or non-numeric value, so a digit is required here.
			int user_status = Integer.parseInt(sellerManagePageDetail
					.getStatus());
			// Status codes 0 to 9 choose the status label, the info text and whether the action
			// button shows; the button label set here is what onClick later dispatches on.
			switch (user_status) {
			case 0:// 0=待审核;
				holder.tv_status.setText("待审核");
				holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
				holder.bt_seller_manage_cancel.setText("取消报名");
				// Only branches with a tappable button record it in both maps, so onClick can
				// resolve it.
				map.put(holder.bt_seller_manage_cancel, position);
				map_name.put(position, holder.bt_seller_manage_cancel);
				holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");
				break;
			case 1:// 1=审核中;
				holder.tv_status.setText("审核中");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				// With is_bail "1", the paid text shows when either flag is "1"; for example
				// is_servicefees "0" with is_caution_money "1" still gives the paid text.
				if (sellerManagePageDetail.getIs_bail().equals("1")) {// 缴纳
					if (sellerManagePageDetail.getIs_servicefees().equals("1")
							|| sellerManagePageDetail.getIs_caution_money()
									.equals("1")) {// 是
						holder.tv_seller_manage_info.setText("您已缴纳:\n技术服务费:"
								+ sellerManagePageDetail.getService_fees()
								+ "    保证金:"
								+ sellerManagePageDetail.getCaution_money());
					} else {// 没有缴纳
						holder.tv_seller_manage_info.setText("您未缴纳:\n技术服务费:"
								+ sellerManagePageDetail.getService_fees()
								+ "    保证金:"
								+ sellerManagePageDetail.getCaution_money());
					}
				} else {// 不需要缴纳
					holder.tv_seller_manage_info
							.setText("请耐心等待，我们将在3个工作日内审核完成");
				}
				break;
			case 2:// 2=等待邮寄;
				String single_name = sellerManagePageDetail.getSingle_name();
				String single_sn = sellerManagePageDetail.getSingle_sn();
				// is_delivery picks the shipping sub-state: "0" asks for a courier entry, "1"
				// allows editing it, "2" hides the button, and any other value, including an empty
				// one, falls to the last branch.
				if (sellerManagePageDetail.getIs_delivery().equals("0")) {
					holder.tv_status.setText("未邮寄");
					holder.tv_seller_manage_info.setText("为了更好的审核您的产品,请邮寄样品!");
					holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
					holder.bt_seller_manage_cancel.setText("填写快递");
				} else if (sellerManagePageDetail.getIs_delivery().equals("1")) {
					holder.tv_status.setText("已邮寄");
					holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
					holder.bt_seller_manage_cancel.setText("修改快递");
					holder.tv_seller_manage_info.setText("快递公司:"
							+ single_name + "   快递单号:" + single_sn);
				} else if (sellerManagePageDetail.getIs_delivery().equals("2")) {
					holder.tv_status.setText("已收到");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("快递公司:"
							+ single_name + "   快递单号:" + single_sn);
				} else {// 状态为等待邮寄
					holder.tv_status.setText("等待邮寄");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("快递公司:"
							+ single_name + "   快递单号:" + single_sn);
				}
				// Recorded even when the button is hidden, so a recycled button's mapping is
				// refreshed for this position.
				map.put(holder.bt_seller_manage_cancel, position);
				map_name.put(position, holder.bt_seller_manage_cancel);
				break;
			case 3:// 3=已排期;
				holder.tv_status.setText("已排期");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				holder.tv_seller_manage_info.setText("排期时间:"
						+ XTimeUtils.getStrTimeTwo(sellerManagePageDetail
								.getStart_time())
						+ "-"
						+ XTimeUtils.getStrTimeTwo(sellerManagePageDetail
								.getEnd_time()));
				break;
			case 4:// 4=审核不通过;
				holder.tv_status.setText("审核不通过");
				holder.tv_seller_manage_info.setText("审核员建议: "
						+ sellerManagePageDetail.getCause());
				// 设置点击提问
				holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
				holder.bt_seller_manage_cancel.setText("我要提问");
				map.put(holder.bt_seller_manage_cancel, position);
				map_name.put(position, holder.bt_seller_manage_cancel);
				break;
			case 5:// 5=上架;
				holder.tv_status.setText("上架");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				holder.tv_seller_manage_info.setText("上架时间:"
						+ XTimeUtils.getStrTimeTwo(sellerManagePageDetail
								.getStart_time())
						+ "\n下架时间:"
						+ XTimeUtils.getStrTimeTwo(sellerManagePageDetail
								.getEnd_time()));
				break;
			case 6:// 6=下架;
				holder.tv_status.setText("下架");
				holder.tv_seller_manage_info.setText("");
				// Only a record whose is_bail is not "0" gets the consumption-detail button, which
				// onClick uses to open SellerConsumeActivity with the whole record.
				if (sellerManagePageDetail.getIs_bail().equals("0")) {
					holder.tv_seller_manage_info.setText("");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				} else {
					holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
					holder.bt_seller_manage_cancel.setText("消费详情");
					map.put(holder.bt_seller_manage_cancel, position);
					map_name.put(position, holder.bt_seller_manage_cancel);
				}
				break;
			case 7:
				holder.tv_status.setText("取消报名");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				holder.tv_seller_manage_info.setText("");
				break;
			case 8:// 8=待缴费;
				holder.tv_status.setText("待缴费");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				holder.tv_seller_manage_info.setText("您需缴纳:\n技术服务费:"
						+ sellerManagePageDetail.getService_fees() + "     保证金:"
						+ sellerManagePageDetail.getCaution_money());
				break;
			case 9:
				holder.tv_status.setText("下架");
				holder.bt_seller_manage_cancel.setVisibility(View.GONE);
				holder.tv_seller_manage_info.setText("");
				break;
			}
			// The size suffix is appended to product_img as is; BitmapUtils loads the image
			// asynchronously and shows the configured placeholder meanwhile.
			bitmapUtils
					.display(
							holder.img_seller_manage_image,
							sellerManagePageDetail.getProduct_img()
									+ "_300x300Q100.jpg");
			return view;
		}

	}

	/**
	 * Caches a row's child views, so getView skips findViewById on recycled rows.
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
		TextView tv_status;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int scrollY = getScrollY();
		if (scrollY > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}

	/**
	 * Estimates the list's scroll offset by assuming every row has the first visible row's height.
	 * For example, firstVisiblePosition 3, row height 200 and top -50 give 50 + 600 = 650. Returns
	 * 0 when the list has no children.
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. With 10 rows plus the footer, first visible 7 and 4
		// visible give lastItem 11, equal to the total, so the footer is on screen.
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			View lastItemView = lv_seller_manage
					.getChildAt(lv_seller_manage.getChildCount() - 1);
			// Compares the list's bottom, which is in its parent's coordinates, with the last
			// child's bottom, which is in the list's coordinates.
			if (lv_seller_manage.getBottom() == lastItemView.getBottom()) {// ListView底部
				loading_view.setVisibility(View.VISIBLE);
				// More rows exist while detailList holds fewer than total; page is incremented
				// before the call, so page 2 becomes 3 and shopData(3) is sent.
				if (detailList.size() < total) {

					if (!isLoading) {
						shopData(++page);
					}

				} else {
					// Once everything is loaded, each callback at the bottom hides the footer and
					// shows the toast again.
					loading_view.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The back-to-top icon and every row button all route here; rows are told apart through
		// map, because all row buttons share one id.
		switch (v.getId()) {
		case R.id.iv_top:
			lv_seller_manage.setSelection(0);
			break;
		case R.id.bt_seller_manage_cancel:
			// map.get is unboxed to int, so a button missing from map throws NullPointerException;
			// getView records every button it makes visible.
			int pos = map.get(v);
			p = pos;
			Button button = map_name.get(pos);
			final SellerManagePageDetail sellerManagePageDetail = detailList
					.get(pos);
			// The action is chosen by the label that getView set, so the labels there and here
			// must stay identical.
			String bt_text = button.getText().toString().trim();
			final String goods_id = sellerManagePageDetail.getGoods_id();
			if (bt_text.equals("填写快递") || bt_text.equals("修改快递")) {
				showDialog(sellerManagePageDetail);
			} else if (bt_text.equals("我要提问")) {
				Intent intent = new Intent(ac, CharQuestionActivity.class);
				intent.putExtra("goods_id", goods_id);
				startActivity(intent);
			} else if (bt_text.equals("消费详情")) {
				Intent intent = new Intent(ac, SellerConsumeActivity.class);
				intent.putExtra("manage", sellerManagePageDetail);
				startActivity(intent);
			} else if (bt_text.equals("取消报名")) {
				showDialogs(goods_id);
			}
			break;

		}
	}

	/**
	 * Confirmation dialog for cancelling a registration; both buttons dismiss the dialog first,
	 * and only the confirm button calls applyData.
	 */
	private void showDialogs(final String goods_id) {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您确定要对该商品取消报名");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
                alertDialogUtil.cancel();
                applyData(goods_id);
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
                alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.show();
	}

	/**
	 * Posts the cancel request and toasts the server's info message whatever the status. On status
	 * 1 the whole list is rebuilt from page 1, so the row shows its new status.
	 */
	private void applyData(final String goods_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		String url = "https://api.shop.example/vendor/cancel.html";
		HttpUtil.getInstance().sendPOST(url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							Toast.makeText(ac,
									JSONUtils.getString(object, "info", ""),
									Toast.LENGTH_SHORT).show();
							int status = JSONUtils.getInt(object, "status", 0);
							if (status == 1) {
								// Clearing before the reload is needed because shopData appends to
								// detailList.
								detailList.clear();
								page = 1;
								shopData(page);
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
	

	/**
	 * Submits the courier name and tracking number for a good. On status 1 it closes the express
	 * dialog and reloads from page 1; otherwise the dialog stays open so the input can be
	 * corrected.
	 */
	private void postData(final String goods_id, final String single_name,final String single_sn) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("single_name", single_name);
		params.addQueryStringParameter("single_sn", single_sn);
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		String url = "https://api.shop.example/vendor/express.html";
		HttpUtil.getInstance().sendPOST(url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							Toast.makeText(ac,
									JSONUtils.getString(object, "info", ""),
									Toast.LENGTH_SHORT).show();
							int status = JSONUtils.getInt(object, "status", 0);
							if (status == 1) {
								// alertDialogUtil holds the express dialog here, because
								// showDialog created it just before calling postData.
								alertDialogUtil.cancel();
								detailList.clear();
								page = 1;
								shopData(page);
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

	/**
	 * Opens the courier-input dialog for a record. The confirm button checks that both fields are
	 * filled and calls postData without closing the dialog; postData closes it on success.
	 */
	private void showDialog(final SellerManagePageDetail sellerManagePageDetail) {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("请输入快递信息");
		alertDialogUtil.setIsText(2);
		alertDialogUtil.setConfirmClickListener("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The getPhones value is sent as single_name and the getNums value as single_sn.
				String phones = alertDialogUtil.getPhones();
				String nums = alertDialogUtil.getNums();
				if (phones.equals("") || nums.equals("")) {
					Toast.makeText(ac, "快递信息不能为空", Toast.LENGTH_SHORT).show();
				} else {
					postData(sellerManagePageDetail.getGoods_id(), phones, nums);
				}

			}
		});
		alertDialogUtil.setCancelClickListener("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		// Tapping the courier input opens the picker built by createDialog.
		alertDialogUtil.setInputClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog();

			}
		});
		alertDialogUtil.show();
		// Hints are set after show, and only when a tracking number already exists, so editing a
		// shipped record shows its current courier and number.
		if (!"".equals(sellerManagePageDetail.getSingle_sn())) {
			alertDialogUtil.setNameHint(sellerManagePageDetail.getSingle_name());
			alertDialogUtil.setNumHint(sellerManagePageDetail.getSingle_sn());
		}
	}

	@SuppressLint("InlinedApi")
	public void createDialog() {
		final ListView lv = new ListView(getActivity());
		lv.setDividerHeight(1);
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		dialog.setTitle("选择快递公司");
		List<String> provinceList = new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			provinceList.add(str[i]);
		}
		ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
		lv.setAdapter(pAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				String string = str[position];
				alertDialogUtil.setInput(string);
			}
		});
		dialog.setContentView(lv);
		dialog.show();
	}

	/**
	 * Plain text adapter over a list of strings; it keeps the list passed in, not a copy.
	 */
	class ProvinceAdapter extends BaseAdapter {
		public List<String> adapter_list;

		public ProvinceAdapter(List<String> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a row once and takes its holder from the tag on recycled views.
		 */
		@Override
		public View getView(int position, View curronView, ViewGroup parent) {
			ViewHolders holder;
			View view = curronView;
			if (view == null) {
				holder = new ViewHolders();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_listview_address, null);
				holder.tv = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolders) view.getTag();
			}
			holder.tv.setText(adapter_list.get(position));
			return view;
		}
	}

	class ViewHolders {
		TextView tv;
	}

}
