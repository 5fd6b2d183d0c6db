/*
 * Shows a seller's registered goods in a pull-to-refresh, paged list and lets the seller act on
 * each entry according to its review status. shopData fetches one page from the server and either
 * replaces or extends detailList. SellerManageAdapter then renders each entry, choosing the status
 * text, the info text and the action button label from the numeric status. A tap on a row button
 * goes through onClick, which maps the button back to a position via map and map_name and
 * dispatches on the button's label. page, total and isPage are shared by the initial load, refresh
 * and load-more, and a successful cancel or courier post resets to page 1 and reloads.
 */
package com.xm.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import com.xm.yzw.CharQuestionActivity;
import com.xm.yzw.SellerConsumeActivity;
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
 * Implements the scroll, click and XListView callbacks itself, so one instance is the listener for
 * the list, the back-to-top and no-network images, and every row's action button.
 */
public class SellerManageAllFragment extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener,XListView.IXListViewListener{

	private BaseApplication ac;
	private View inflate;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private XListView lv_seller_manage;
	private SellerManageAdapter adapter;
	
	private View loging_progressbar;
	private ImageView iv_top;
	private AlertDialogUtil alertDialogUtil;
	/**
	 * Courier names offered by createDialog; the tapped position indexes this array directly, so
	 * its order must match the list built from it there.
	 */
	private String[] companies = { "顺丰快递", "圆通快递", "中通快递", "全峰快递", "韵达快递", "天天快递", "汇通快递"
			, "申通快递", "百事汇通", "EMS","宅急送", "联邦快递", "如风达", "其他"};
	
	/**
	 * Used only to delay refresh and load-more work by 500 ms before requesting data.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Row button to adapter position. Rows are recycled, so a button's entry is overwritten
	 * whenever getView rebinds it to another position; onClick reads it to find the tapped entry.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	/**
	 * Position to the button last bound at that position; onClick reads that button's label to
	 * pick the action.
	 */
	private HashMap<Integer, Button> map_name = new HashMap<Integer, Button>();
	private HashMap<Integer, TextView> map_view = new HashMap<Integer, TextView>();
	/**
	 * Backing data for SellerManageAdapter: cleared when page 1 arrives and appended to for later
	 * pages.
	 */
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	/**
	 * 1-based number of the last requested page; onLoadMore increments it before the request and
	 * onFailure decrements it again when that request fails.
	 */
	private int page = 1;
	/**
	 * Reassigned on every getView call, so it refers to the current row's views only during that
	 * call.
	 */
	private ViewHolder holder;
	/**
	 * Item count reported by the server for all pages; onLoadMore compares detailList's size
	 * against it to decide whether another page exists.
	 */
	private int total;
	/**
	 * True while a load-more request is outstanding, so that onFailure knows to roll page back.
	 */
	private boolean isPage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated and loaded only once per fragment instance. On later calls the
		// cached view is first detached from its old parent, because a View can have only one
		// parent and re-adding it would throw.
		if(inflate == null){
			inflate = inflater.inflate(R.layout.fragment_seller_manage_all, container , false);
			init();
			findView();
			// Shows the offline panel up front when there is no connection; the request below is
			// still sent, and its failure path hides the spinner and toasts.
			isWork();
			shopData(page);
		}else{
			ViewGroup parent = (ViewGroup)inflate.getParent();
			if(parent != null){
				parent.removeView(inflate);
			}
		}
		return inflate;
	}
	
	/**
	 * Does nothing when connected. Otherwise it turns the shared nonet panel into a tap-to-retry
	 * prompt, hides the spinner and turns off load-more.
	 */
	private void isWork(){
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
		// Load-more starts off and is enabled only by shopData once a page arrives that fills the
		// expected 20 items.
		lv_seller_manage.setPullLoadEnable(false);
		lv_seller_manage.setXListViewListener(this);
		//滑动监听
		lv_seller_manage.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		adapter = new SellerManageAdapter();
		lv_seller_manage.setAdapter(adapter);
		lv_seller_manage.setOnScrollListener(this);
		
		// Back-to-top button, made visible only by onScrollStateChanged once the estimated offset
		// passes 5000 px.
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}
	

	
	/**
	 * Sends a GET with the page number, all=1, the stored token, platform and version. On status 1
	 * it records total, merges the entries and updates the panel and load-more state. On
	 * error_code 406 it shows the login dialog and returns before onLoad, so the refresh header is
	 * not stopped. Any other status only stops the header and footer.
	 */
	public void shopData(final int pages) {
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("page", pages+"");
		params.addQueryStringParameter("all", "1");
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android"); 
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+ "");
		HttpUtil.getInstance().sendGET("https://appapi2.shop.example/vendor/bmgoods.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							if(1 == JSONUtils.getInt(object,"status", 0)){
								total = JSONUtils.getInt(object, "total", 0);
								JSONArray ja_detail = object.getJSONArray("alldata");
								// Page 1 clears first, so a refresh or retry replaces the list
								// instead of appending duplicates.
								if(pages == 1){
									detailList.clear();
								}
								// Each element of "alldata" becomes one SellerManagePageDetail;
								// absent keys are passed as "" through getString's default
								// argument.
								for (int j = 0; j < ja_detail.length(); j++) {
									SellerManagePageDetail detail = new SellerManagePageDetail(
											JSONUtils.getString(ja_detail.getJSONObject(j), "product_id",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id",""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "add_time",""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "product_img",""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "detail_url",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "start_time",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "end_time",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "single_name",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "single_sn",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_bail",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_delivery",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "catname",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "cause",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "status",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "service_fees",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "caution_money",""), 
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_servicefees",""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "is_caution_money",""),
											JSONUtils.getString(ja_detail.getJSONObject(j), "item_type",""));
									detailList.add(detail);
								}
								// The panel and spinner are hidden first. An empty result then
								// reuses the panel as a "no goods" notice and disables iv_nonet,
								// so tapping the picture doesn't refetch.
								nonet.setVisibility(View.GONE);
								loging_progressbar.setVisibility(View.GONE);
								if(detailList.size() == 0){
									nonet.setVisibility(View.VISIBLE);
									iv_nonet.setImageResource(R.drawable.nothings);
									tv_nonet.setText("暂无商品");
									iv_nonet.setEnabled(false);
								}
								// Equivalent to size >= pages * 20, which assumes pages of 20. For
								// page 2, 40 or more items re-enable load-more, while 35 means the
								// last page was short and load-more stays off.
								if(detailList.size() > pages * 20 -1){
									lv_seller_manage.setPullLoadEnable(true);
								}
								adapter.notifyDataSetChanged();
							}else if( JSONUtils.getInt(object,"error_code", 0) == 406){
								AppInfomation.showDialogLogin(getActivity());
								return;
							}
							onLoad();
						} catch (JSONException e) {
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// The response can arrive after the fragment has left its activity; the UI
						// work is skipped then.
						if(getActivity() != null){
							onLoad();
							//加载更多失败时回退页码
							if(isPage){
								isPage = false;
								page -- ;
							}
							loging_progressbar.setVisibility(View.GONE);
							CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
						}
					}
				});
	}
	
	/**
	 * 模拟垂直得到滚动的距离 （listView）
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
	
		// Checked only when the scroll state changes, since onScroll is empty, so the button
		// updates when scrolling starts, flings or stops rather than on every frame.
		if(getScrollY() > 5000){
			iv_top.setVisibility(View.VISIBLE);
		}else{
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top:
				// Jumps straight to the first row; the button is hidden at once because no
				// scroll-state change is reported for the jump.
				lv_seller_manage.setSelection(0);
				iv_top.setVisibility(View.GONE);
				break;
			case R.id.iv_nonet:
				loging_progressbar.setVisibility(View.VISIBLE);
				// Retry from the no-network panel always starts again from page 1.
				page = 1;
				shopData(page);
				break;
			case R.id.bt_seller_manage_cancel:
				
				// The position comes from whichever getView call last bound this button; only
				// cases that register the button in both maps make it clickable here.
				int pos = map.get(v);
				Button button=map_name.get(pos);
				final SellerManagePageDetail sellerManagePageDetail = detailList.get(pos);
				// The action is chosen by the displayed label, so these literals must stay
				// identical to the texts set in getView.
				String bt_text = button.getText().toString().trim();
				String goods_id = sellerManagePageDetail.getGoods_id();
				
				if(bt_text.equals("填写快递") || bt_text.equals("修改快递")){
					showDialog(sellerManagePageDetail);
				}else if(bt_text.equals("我要提问")){
					Intent intent = new Intent(ac,CharQuestionActivity.class);
					intent.putExtra("goods_id", goods_id);
					startActivity(intent);
				}else if(bt_text.equals("消费详情")){
					Intent intent = new Intent(ac, SellerConsumeActivity.class);
					intent.putExtra("manage", sellerManagePageDetail);
					startActivity(intent);
				}else if(bt_text.equals("取消报名")){
					showDialogs(goods_id);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Confirmation dialog for cancelling a registration: confirm closes it and calls applyData
	 * with the given goods_id, and cancel only closes it.
	 */
	private void showDialogs(final String goods_id){
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您确定要对该商品取消报名");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
				applyData(goods_id);
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.show();
	}
	
	/**
	 * POSTs the cancellation and toasts the server's "info" message whatever the status. Only
	 * status 1 reloads from page 1 so the entry shows its new state.
	 */
	private void applyData(String goods_id){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac) + "");
		
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/vendor/cancel.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", ""));
					if(1 == JSONUtils.getInt(object, "status", 0)){
						page = 1;
						shopData(page);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}
	/**
	 * POSTs the courier company and tracking number for one goods_id. On status 1 it closes the
	 * courier dialog, then clears and redraws the list before reloading page 1, so stale rows
	 * disappear at once.
	 */
	private void postData(final String goods_id,final String single_name,final String single_sn){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("single_name", single_name);
		params.addQueryStringParameter("single_sn", single_sn);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/vendor/express.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", ""));
					if(1 == JSONUtils.getInt(object, "status", 0)){
						// This is the only place the courier dialog is closed after a confirm; on
						// any other status it stays open for correction.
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
				CommonTools.showShortToast(ac, "取消失败,请检查网络设置");
			}
		});
	}
	/**
	 * Builds the courier-entry dialog. Confirm submits only when both fields are non-empty and
	 * otherwise toasts and leaves the dialog open. Tapping the input opens the company picker.
	 * When the entry already has a tracking number, the existing company and number become hints.
	 */
	private void showDialog(final SellerManagePageDetail sellerManagePageDetail){
		alertDialogUtil = new AlertDialogUtil(getActivity());

		alertDialogUtil.setTitle("请输入快递信息");
		alertDialogUtil.setIsText(2);

		alertDialogUtil.setConfirmClickListener("确定", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phones = alertDialogUtil.getPhones();
				String nums = alertDialogUtil.getNums();
				if(!phones.equals("") && !nums.equals("")){
					postData(sellerManagePageDetail.getGoods_id(), phones, nums);
				}else{
					CommonTools.showShortToast(ac, "快递信息不能为空");
				}
			}

		});

		alertDialogUtil.setCancelClickListener("取消", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		
		alertDialogUtil.setInputClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog();
			}
		});

		alertDialogUtil.show();
		
		if(!"".equals(sellerManagePageDetail.getSingle_sn())){
			alertDialogUtil.setNameHint(sellerManagePageDetail.getSingle_name());
			alertDialogUtil.setNumHint(sellerManagePageDetail.getSingle_sn());
		}

	}
	
	@SuppressLint("InlinedApi")
	public void createDialog() {
		final ListView lv = new ListView(getActivity());
		lv.setDividerHeight(1);
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
		dialog.setTitle("选择快递公司");
		// Copied in array order, so list position i shows companies[i], which the item listener
		// relies on.
		List<String> provinceList = new ArrayList<String>();
		for (int i = 0; i < companies.length; i++) {
			provinceList.add(companies[i]);
		}

		ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
		lv.setAdapter(pAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dialog.dismiss();
				alertDialogUtil.setInput(companies[position]);
				
			}
		});
		dialog.setContentView(lv);
		dialog.show();
	}
	
	/**
	 * Minimal text adapter for the company picker: getItem returns null and every id is 0, so only
	 * getCount and getView are used. Rows are recycled through a ViewHolders tag.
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
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_listview_address, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			holder.tv.setText(adapter_list.get(position));
			return convertView;
		}

	}
	class ViewHolders {
		TextView tv;
	}
	
	/**
	 * Reads detailList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class SellerManageAdapter extends BaseAdapter{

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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) convertView.findViewById(R.id.tv_seller_manage_id);
				holder.tv_seller_manage_bm_time = (TextView) convertView.findViewById(R.id.tv_seller_manage_bm_time);
				holder.tv_seller_manage_title = (TextView) convertView.findViewById(R.id.tv_seller_manage_title);
				holder.tv_seller_manage_price = (TextView) convertView.findViewById(R.id.tv_seller_manage_price);
				holder.tv_seller_manage_category = (TextView) convertView.findViewById(R.id.tv_seller_manage_category);
				holder.tv_seller_manage_info = (TextView) convertView.findViewById(R.id.tv_seller_manage_info);
				holder.bt_seller_manage_cancel = (Button) convertView.findViewById(R.id.bt_seller_manage_cancel);
				holder.img_seller_manage_image = (ImageView) convertView.findViewById(R.id.img_seller_manage_image);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				
				// Every row button shares the fragment as its click listener; onClick tells rows
				// apart through map rather than through a per-row listener.
				holder.bt_seller_manage_cancel.setOnClickListener(SellerManageAllFragment.this);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			map_view.put(position, holder.tv_seller_manage_info);
			// Status, button visibility and info text are reset in every case that sets them,
			// because a recycled row still shows the previous entry's values.
			holder.tv_status.setVisibility(View.VISIBLE);
			SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID:"+detail.getProduct_id());
			holder.tv_seller_manage_bm_time.setText("报名时间:"+XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
			holder.tv_seller_manage_title.setText(detail.getGoods_name());
			holder.tv_seller_manage_price.setText("\u00a5"+detail.getPromo_price());
			holder.tv_seller_manage_category.setText(detail.getCatname());
			// Status must be a numeric string: "" or any non-digit text makes parseInt throw
			// NumberFormatException while the row is being bound.
			int user_status = Integer.parseInt(detail.getStatus());
			// Statuses 0 to 9 each get a label. Only 0, 2 with is_delivery "0" or "1", 4, and 6
			// with is_bail "1" leave a visible action button, and codes outside 0–9 change
			// nothing.
			switch (user_status) {
				case 0:
					holder.tv_status.setText("待审核");
					holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
					holder.bt_seller_manage_cancel.setText("取消报名");
					// Registering the button in both maps is what lets onClick resolve this row;
					// cases without a button skip it.
					map.put(holder.bt_seller_manage_cancel, position);
					map_name.put(position, holder.bt_seller_manage_cancel);
					holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");
					break;
				case 1:
					holder.tv_status.setText("审核中");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					// With is_bail "1" the row lists fees. The inner check only switches between
					// the "need to pay" and "not paid" wording, and in both branches a deposit of
					// exactly "0.00" is left out.
					if(detail.getIs_bail().equals("1")){
						if(detail.getIs_servicefees().equals("1") || detail.getIs_caution_money().equals("1")){
							//1为要缴纳,0不缴纳或者已缴纳
							if(detail.getCaution_money().equals("0.00")){
								holder.tv_seller_manage_info.setText("您需缴纳:\n技术服务费:"+detail.getService_fees());
							}else{
								holder.tv_seller_manage_info.setText("您需缴纳:\n技术服务费:"+detail.getService_fees()+
										"   保证金:"+detail.getCaution_money());
							}
						}else{
							if(detail.getCaution_money().equals("0.00")){
								holder.tv_seller_manage_info.setText("您未缴纳:\n技术服务费:"+detail.getService_fees());
							}else{
								holder.tv_seller_manage_info.setText("您未缴纳:\n技术服务费:"+detail.getService_fees()+
										"   保证金:"+detail.getCaution_money());
							}
						}
					}else{
						holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");
					}
					break;
				case 2:
					String single_name = detail.getSingle_name();
					String single_sn = detail.getSingle_sn();
					// is_delivery "0" asks for a courier entry, "1" allows changing it, "2" means
					// the sample arrived, and any other value means waiting; only the first two
					// show a button.
					if(detail.getIs_delivery().equals("0")){
						holder.tv_status.setText("未邮寄");
						holder.tv_seller_manage_info.setText("为了更好的审核您的产品,请邮寄样品!");
						holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
						holder.bt_seller_manage_cancel.setText("填写快递");
					}else if(detail.getIs_delivery().equals("1")){
						holder.tv_status.setText("已邮寄样品");
						holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
						holder.bt_seller_manage_cancel.setText("修改快递");
						holder.tv_seller_manage_info.setText("快递公司:"+single_name+ "   快递单号:"+ single_sn);
					}else if(detail.getIs_delivery().equals("2")){
						holder.tv_status.setText("已收到样品");
						holder.bt_seller_manage_cancel.setVisibility(View.GONE);
						holder.tv_seller_manage_info.setText("快递公司:"+single_name+ "   快递单号:"+ single_sn);
					}else{
						holder.tv_status.setText("等待邮寄");
						holder.bt_seller_manage_cancel.setVisibility(View.GONE);
						holder.tv_seller_manage_info.setText("快递公司:"+single_name+ "   快递单号:"+ single_sn);
					}
					
					// Registered even when the button is hidden, so it is reachable from onClick
					// only while visible.
					map.put(holder.bt_seller_manage_cancel, position);
					map_name.put(position, holder.bt_seller_manage_cancel);
					break;
				case 3:
					holder.tv_status.setText("已排期");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("排期时间:"+XTimeUtils.getStrTimeTwo(detail.getStart_time())+
							"-"+ XTimeUtils.getStrTimeTwo(detail.getEnd_time()));
					break;
				case 4:
					holder.tv_status.setText("未通过");
					holder.tv_seller_manage_info.setText("审核员建议: "+detail.getCause());
					holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
					holder.bt_seller_manage_cancel.setText("我要提问");
					map.put(holder.bt_seller_manage_cancel, position);
					map_name.put(position, holder.bt_seller_manage_cancel);
					break;
				case 5:
					holder.tv_status.setText("上架");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("上架时间:"+XTimeUtils.getStrTimeTwo(detail.getStart_time())+
							"\n下架时间:"+ XTimeUtils.getStrTimeTwo(detail.getEnd_time()));
					break;
				case 6:
					holder.tv_status.setText("下架");
					holder.tv_seller_manage_info.setText("");
					// With is_bail "1" the row offers consumption details. The item_type check
					// below runs afterwards and can hide the button again, so "11" wins over
					// is_bail.
					if(detail.getIs_bail().equals("1")){
						holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
						holder.bt_seller_manage_cancel.setText("消费详情");
						map.put(holder.bt_seller_manage_cancel, position);
						map_name.put(position, holder.bt_seller_manage_cancel);
					}else{
						holder.tv_seller_manage_info.setText("");
						holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					}
					if(detail.getItem_type().equals("11")){
						holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					}
					break;
				case 7:
					holder.tv_status.setText("取消报名");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("");
					break;
				case 8:
					holder.tv_status.setText("待缴费");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					if(detail.getCaution_money().equals("0.00")){
						holder.tv_seller_manage_info.setText("您需缴纳:\n技术服务费:"+detail.getService_fees());
					}else{
						holder.tv_seller_manage_info.setText("您需缴纳:\n技术服务费:"+detail.getService_fees()+
								"   保证金:"+detail.getCaution_money());
					}
					break;
				case 9:
					holder.tv_status.setText("下架");
					holder.bt_seller_manage_cancel.setVisibility(View.GONE);
					holder.tv_seller_manage_info.setText("");
					break;
				default:
					break;
			}
			// An image URL already containing "_300x300" is used as is. A URL on the shop's own
			// domain gets a sizing suffix in place of anything after "@", and any other URL gets
			// "_300x300Q100.jpg" appended.
			String productimg = detail.getProduct_img();
			if(productimg != null && !productimg.equals("")){
				if(detail.getProduct_img().toLowerCase().contains("_300x300".toLowerCase())){
					UILUtils.displayImage(detail.getProduct_img(), holder.img_seller_manage_image);
				}else{
					String url = detail.getProduct_img();
					if(url.toLowerCase().contains("shop.example".toLowerCase())){
						int place = url.indexOf("@");  
						if(place > 0){
							url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						}else{
							url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						}
						UILUtils.displayImage(url, holder.img_seller_manage_image);
					}else{
						UILUtils.displayImage(detail.getProduct_img()+"_300x300Q100.jpg", holder.img_seller_manage_image);
					}
				}
			}else{
				// Null or empty URLs still go to the loader, so every bind makes a display call
				// for this ImageView.
				UILUtils.displayImage(detail.getProduct_img(), holder.img_seller_manage_image);
			}
			return convertView;
		}
	}
	
	class ViewHolder{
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
	/**
	 * Stops both the pull-down header and the load-more footer and labels the last refresh as just
	 * now; every completed request path calls it except the 406 login case.
	 */
	private void onLoad() {
		lv_seller_manage.stopRefresh();
		lv_seller_manage.stopLoadMore();
		lv_seller_manage.setRefreshTime("刚刚");
	}
	
	
	@Override
	public void onRefresh() {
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
				if(detailList.size() < total){
					isPage = true;
					// Pre-increment, so shopData receives the new page number; isPage, set just
					// before, lets onFailure undo it.
					shopData(++page);
				}else{
					nonet.setVisibility(View.GONE);
					lv_seller_manage.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}
}
