/*
 * Shows a seller's registered goods as a paged list loaded from the server, with pull-to-refresh,
 * load-more, a back-to-top button and cancelling a registration. onCreateView builds the view
 * once, then shopData asks for page 1; its callback fills detailList, switches the empty or
 * no-network panel and turns load-more on when the page came back full. SellerManageAdapter draws
 * detailList and records which row each cancel button belongs to, so onClick can open the confirm
 * dialog and postData can drop that row once the server agrees. The fields page, isPage and total
 * are shared by onRefresh, onLoadMore and the request callbacks.
 */
package com.xm.frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerManageFragment1 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener, XListView.IXListViewListener{
	private View inflate;
	private XListView lv_seller_manage;
	private SellerManageAdapter adapter;
	private Handler mHandler = new Handler();//用于延迟刷新和上拉加载
	/**
	 * Maps each row's cancel button to the list position it was last bound to; recycled buttons
	 * are overwritten in getView, so a lookup gives the row on screen now.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
	private ViewHolder holder;
	private BaseApplication ac;
	private ImageView iv_top;
	
	/**
	 * Page number of the last request; onRefresh and the no-network tap reset it to 1, and
	 * onLoadMore raises it by one.
	 */
	private int page = 1;//起始数据  用于下拉加载数据
	/**
	 * Goods count reported by the server; onLoadMore compares detailList.size() with it to decide
	 * whether another page exists.
	 */
	private int total;//商品总数
	/**
	 * Set when a load-more request is in flight, so a failed request can put page back to its
	 * previous value.
	 */
	private boolean isPage;//上拉加载
	private View nonet;//无网络状态视图
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private View loging_progressbar;
	private AlertDialogUtil alertDialogUtil;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so coming back to the fragment neither rebuilds
		// the layout nor requests again; only the first call loads page 1.
		if(inflate==null){
			inflate = inflater.inflate(R.layout.fragment_seller_manage, container, false);
			init();
			findView();
			isWork();
			shopData(page);
		}else{
			// A reused view may still be attached to its old container, and Android refuses to add
			// a view that already has a parent.
			ViewGroup parent = (ViewGroup)inflate.getParent();
			if(parent!=null){
				parent.removeView(inflate);
			}
		}
		return inflate;
	}
	 private void isWork(){
	    	// Offline at start: shows the panel whose image, when tapped, retries from page 1, and
	    	// turns off load-more; shopData is still called afterwards.
	    	if(!ConnectionUtils.isConnected(getActivity())){
	    		nonet.setVisibility(View.VISIBLE);
	    		iv_nonet.setImageResource(R.drawable.nonet);
				tv_nonet.setText("网络不给力,请点击刷新");
				loging_progressbar.setVisibility(View.GONE);
				lv_seller_manage.setPullLoadEnable(false);
	    	}
	    }
	private void init() {
		ac = (BaseApplication)getActivity().getApplication();
		
	}
	/**
	 * @描述    初始化布局并加载数据
	 */
	private void findView(){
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
		//回到顶部
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}
	
	/**
	 * @描述商品数据
	 * @param pages
	 */
	public void shopData(final int pages){
		RequestParams params = new RequestParams();
		 //公共参数
		AppInfomation.postData(ac, params);
		// Besides the common parameters from AppInfomation.postData, the request carries the page,
		// a fixed label of 0, the stored login token (empty if none), the platform and the app
		// version code.
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("label", "0");
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://api.shop.example/vendor/bmgoods.html", params, new RequestCallBack<String>() {
			JSONObject object;
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					object = new JSONObject(responseInfo.result);
					// Only status 1 is treated as data; error_code 406 opens the login prompt, and
					// any other reply just stops the refresh indicators.
					if(JSONUtils.getInt(object, "status", 0)==1){
						total = JSONUtils.getInt(object, "total", 0);
						JSONArray ja_detail = object.getJSONArray("return");
						// Page 1 replaces the list (refresh or retry), while later pages are
						// appended to it.
						if(pages ==1 ){
							detailList.clear();
						}
						for(int j=0;j<ja_detail.length();j++){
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
									JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", "")
									);
							detailList.add(detail);
						}
						
						nonet.setVisibility(View.GONE);//加载成功
						loging_progressbar.setVisibility(View.GONE);
					    // An empty result after parsing reuses the no-network panel as an "empty"
					    // notice and disables its image so tapping does not trigger a retry.
					    if(detailList.size()==0){
					    	nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无商品");
							iv_nonet.setEnabled(false);
					    }
					    
						// Load-more is enabled only when the list holds at least 20 rows per page
						// asked for, e.g. page 2 with 40 rows gives 40 > 39, but 35 rows keeps it
						// off.
						if(detailList.size()>(pages*20-1)){
							lv_seller_manage.setPullLoadEnable(true);
						}
						
						adapter.notifyDataSetChanged();
					}else if(JSONUtils.getInt(object, "error_code", 0)==406){
						AppInfomation.showDialogLogin(getActivity());//应用展示登录提示框
						return;
					}
					onLoad();
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback can arrive after the fragment has been detached, when getActivity()
				// returns null.
				if(getActivity()!=null){
					onLoad();
					// Undoes the page++ done in onLoadMore, so the next load-more asks for the
					// same page again.
					if(isPage){
						isPage = false;
						page--;
					}
					loging_progressbar.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
				}
			}
		});
		}
	/**
	 * @描述   判断ListView滚动距离  用来决定是否显示回到顶部
	 */
	public int getScrollY() { 
	    // Estimates the scrolled distance by taking the first visible row's height for every row
	    // above it and adding how far that row sits above the top, e.g. position 3, height 200,
	    // top -50 gives 50 + 600 = 650.
	    int scrollY = 0; 
	    View c = lv_seller_manage.getChildAt(0); 
	    if (c != null) { 
	    	int pos = lv_seller_manage.getFirstVisiblePosition(); 
	    	int top = c.getTop();
	    	scrollY = -top+pos*c.getHeight();
	    } 
	    return scrollY; 
	} 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button is updated only when the scroll state changes, showing once the
		// estimated offset passes 5000 pixels.
		if(getScrollY()>5000){
			iv_top.setVisibility(View.VISIBLE);
		}else{
			iv_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
				
	}
	/**
	 * @描述   取消报名确认信息
	 * @param pos
	 */
	private void showDialog(final int pos) {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您确定要对该商品取消报名");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
				// The position is the one captured when the dialog was opened, and postData uses
				// it to remove the row.
				SellerManagePageDetail sellerManagePageDetail = detailList.get(pos);
					postData(sellerManagePageDetail.getGoods_id(), pos);//取消报名
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.show();
	}
	
	@Override
	public  void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			lv_seller_manage.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			shopData(page);
			break;
		case R.id.bt_seller_manage_cancel:
			// The position comes from map, filled in getView for the button that was clicked.
			int pos = map.get(v);
			showDialog(pos);
			break;
		default:
			break;
		}
		
	}
	/**
	 * @描述   取消报名
	 * @param goods_id
	 * @param pos
	 */
	private void postData(String goods_id, final int pos) {
		  RequestParams params = new RequestParams();
		  // Only the goods id, token, platform and version are sent here; AppInfomation.postData's
		  // common parameters are not added to this request.
		  params.addQueryStringParameter("goods_id", goods_id);//传入商品ID
		  params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		  params.addQueryStringParameter("platform", "Android");
		  params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		  HttpUtil.getInstance().sendPOST("https://api.shop.example/vendor/cancel.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// The server's info text is shown whatever the status; the row is removed from
					// the list only when the status is 1.
					CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", ""));
					if(JSONUtils.getInt(object, "status", 0)==1){
						detailList.remove(pos);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "取消失败,请检查网络设置");
			}});

		
	}
	
	/**
	 * @描述有关刷新的内容
	 */
	private void onLoad() {
		// Ends both the pull-down and load-more animations, because either action can lead here.
		lv_seller_manage.stopRefresh();
		lv_seller_manage.stopLoadMore();
		lv_seller_manage.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Refresh waits 500 ms, then disables load-more until the reply shows a full page again,
		// and reloads from page 1.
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
				// Another page is requested only while fewer rows are loaded than the server's
				// total; otherwise load-more stays off and a "no more data" toast is shown.
				if(detailList.size()<total){
					isPage = true;
					page++;
					shopData(page);
				}else{
					nonet.setVisibility(View.GONE);
					lv_seller_manage.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);	
	}
	
	
	/**
	 * Backed directly by the fragment's detailList; getItem and getItemId are not used for
	 * anything and return null and 0.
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
			View view = convertView;
			// New rows get a fresh holder stored in the view's tag, and recycled rows reuse it;
			// holder is a fragment field that only points at the row being bound.
			if(view==null){
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_seller_manage, null);
				holder.tv_seller_manage_id = (TextView) view.findViewById(R.id.tv_seller_manage_id);
				holder.tv_seller_manage_bm_time= (TextView) view.findViewById(R.id.tv_seller_manage_bm_time);
				holder.tv_seller_manage_title = (TextView) view.findViewById(R.id.tv_seller_manage_title);
				holder.tv_seller_manage_price = (TextView) view.findViewById(R.id.tv_seller_manage_price);
				holder.tv_seller_manage_category = (TextView) view.findViewById(R.id.tv_seller_manage_category);
				holder.tv_seller_manage_info = (TextView) view.findViewById(R.id.tv_seller_manage_info);
				holder.bt_seller_manage_cancel = (Button) view.findViewById(R.id.bt_seller_manage_cancel);
				holder.img_seller_manage_image = (ImageView) view.findViewById(R.id.img_seller_manage_image);
				// Every cancel button shares the fragment's onClick, which tells rows apart
				// through map rather than through the view.
				holder.bt_seller_manage_cancel.setOnClickListener(SellerManageFragment1.this);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
			holder.bt_seller_manage_cancel.setText("取消报名");
			map.put(holder.bt_seller_manage_cancel, position);
			SellerManagePageDetail detail = detailList.get(position);
			holder.tv_seller_manage_id.setText("商品ID:"+  detail.getProduct_id());//商品ID
			holder.tv_seller_manage_bm_time.setText("报名时间:"+XTimeUtils.getStrTimeTwo(detail.getAdd_time()));//报名时间
			holder.tv_seller_manage_title.setText(detail.getGoods_name());//商品标题
			holder.tv_seller_manage_price.setText("¥"+detail.getPromo_price());//价格
			holder.tv_seller_manage_category.setText(detail.getCatname());//标签类型
			holder.tv_seller_manage_info.setText("请耐心等待，我们将在3个工作日内审核完成");
			// The image URL is chosen in four cases: an empty URL is passed on as is, a URL
			// already containing "_300x300" is used unchanged, a URL on the shop.example host gets
			// a resize suffix, and any other URL gets "_300x300Q100.jpg" appended.
			if(detail.getProduct_img() == null || detail.getProduct_img().equals("")){
				//加载默认图  如果没有图
				UILUtils.displayImage(detail.getProduct_img(), holder.img_seller_manage_image);
			} else if (detail.getProduct_img().toLowerCase().contains("_300x300".toLowerCase())) {
				//直接加载  裁剪好的
				UILUtils.displayImage(detail.getProduct_img(), holder.img_seller_manage_image);
			}else {
				String url = detail.getProduct_img();
				if(url.toLowerCase().contains("shop.example".toLowerCase())){//判断是否为自家图片服务器
					int place = url.indexOf("@");
					if(place>0){
						 url = url.substring(0, place)+"@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";						
					}else{
						 url = url+"@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
					}
					UILUtils.displayImage(url, holder.img_seller_manage_image);
				}else{
					UILUtils.displayImage(detail.getProduct_img()+"_300x300Q100.jpg", holder.img_seller_manage_image);					
				}
			}
			return view;
		}
		
	}
	
	/**
	 * Caches a row's child views so recycled rows can be rebound without calling findViewById
	 * again.
	 */
	class ViewHolder{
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
