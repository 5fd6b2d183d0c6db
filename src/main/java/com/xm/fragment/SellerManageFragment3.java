/*
 * Shows a seller's signed-up goods in a paged list and lets the seller enter or change the courier
 * company and tracking number for each item. onCreateView builds the view once, and shopData
 * fetches page 1 and appends the parsed rows to detailList, which SellerManageAdapter renders.
 * onScroll asks for the next page when the footer is reached and fewer rows than total are loaded.
 * A row button's position is looked up in map to open showDialog, whose company picker comes from
 * createDialog. postData saves the entry and, on status 1, clears the list and reloads from page
 * 1.
 */
package com.xm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家管理  全部商品 显示页
 * 有快递按钮
 *
 */
public class SellerManageFragment3 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener{
    private View inflate;	//当前视图
    private View nonet;	//无网显示
    private ImageView iv_noner; //无网显示图片
    
    private ListView lv_seller_manage; //卖家管理服务商品显示列表
    private AppContext ac;  //上下文管理
    private View loging_progressbar; //初始化进度条
    private SellerManageAdapter adapter; //商品列表显示适配器
    
    private ViewHolder holder; //缓存类
    private View loading_view; //相当 滑动显示加加载布局
    
    private BitmapUtils bitmapUtils; //xutils 图片加载
    /**
     * Keys are the row button views and values are the position last bound to each one. getView
     * overwrites the entry when a row is recycled, so a click resolves to the item the row
     * currently shows.
     */
    private HashMap<View, Integer> map = new HashMap<View, Integer>(); //报名按钮与位置对应
    /**
     * Maps a position to the info TextView last bound for it; getView writes the courier text
     * through this map.
     */
    private HashMap<Integer, TextView> map_view = new HashMap<Integer, TextView>(); //报名的快递信息 与 信息显示布局的位置对应
    /**
     * Grows page by page as shopData appends rows; only a successful postData clears it.
     */
    private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>(); //服务商品信息集合
    /**
     * Last page number the server answered with status 1; onScroll requests page + 1.
     */
    private int page = 1; //当前页
    /**
     * Server-reported item count, compared with detailList.size() to decide whether another page
     * exists.
     */
    private int total; //加载总条目
    /**
     * Set true when a request starts and false in both callbacks; onScroll skips paging while it
     * is true so one page is not fetched twice.
     */
    private boolean isLoading = false; //是否正在请求数据
    private ImageView iv_top; //返回顶部按钮
    private AlertDialogUtil alertDialogUtil; //自定义对话框
    /**
     * Picker choices; the clicked list position indexes this array directly, so the order here is
     * the order shown.
     */
    private String[] companyNames = { "顺丰快递", "圆通快递", "中通快递", "全峰快递", "韵达快递", "天天快递",
		"汇通快递", "申通快递", "百事汇通", "EMS", "宅急送", "联邦快递", "如风达", "其他" };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// The inflated view is cached, so the list and its data survive when the fragment view is
	// recreated.
	if(inflate == null){
	    inflate = inflater.inflate(R.layout.fragment_seller_manage, container, false);
	    // init must run before findView because findView hands bitmapUtils to
	    // PauseOnScrollListener, and findView must run before isWork, which uses nonet.
	    init();
	    findView();
	    isWork();
	    shopData(page);
	} else {
	    // A View can have only one parent, and adding it to a new container while still attached
	    // throws IllegalStateException, so the cached view is detached first.
	    ViewGroup parent = (ViewGroup) inflate.getParent();
	    if(parent != null){
		parent.removeView(inflate);
	    }
	}
	return inflate;
    }
    
    /**
     * 是否有网络连接
     */
    private void isWork() {
	// Only shows the no-network layout; shopData is still called afterwards.
	if(!ConnectionUtils.isConnected(getActivity())){
	    nonet.setVisibility(View.VISIBLE);
	}
    }

    private void init() {
	ac = (AppContext) getActivity().getApplication();
	
	//xutils 加载图片的参数配置
	bitmapUtils = BitmapHelp.getBitmapUtils(ac);
	// Both the placeholder and the failure image are ic_error; RGB_565 uses 2 bytes per pixel
	// instead of the 4 of ARGB_8888.
	bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
	bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
	bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    private void findView() {
	//无网布局
	nonet = inflate.findViewById(R.id.nonet);
	iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
	
	lv_seller_manage = (ListView) inflate.findViewById(R.id.lv_seller_manage);
	
	loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
	
	//滑动listview  加载的布局
	loading_view = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
	loading_view.setVisibility(View.GONE);
	
	adapter = new SellerManageAdapter();
	// Added before setAdapter, which older platform versions require for footers.
	lv_seller_manage.addFooterView(loading_view);
	lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
	lv_seller_manage.setAdapter(adapter);
	lv_seller_manage.setOnScrollListener(this);
	
	iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
	iv_top.setOnClickListener(this);
    }
    
    
    /**
     * 　获取服务商品信息的 数据
     * @param page 当前页
     */
    public void shopData(final int page) {
	isLoading = true;
	RequestParams params = new RequestParams();
	params.addQueryStringParameter("page", page+"");
	params.addQueryStringParameter("label", "2");
	params.addQueryStringParameter("token", XSharedPreferencesUtils
		.getString(ac, "token", ""));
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
			    // total is read before the status check, so it is refreshed on any parsable reply
			    // and falls back to 0 when the key is absent.
			    total = JSONUtils.getInt(object, "total", 0);
			    if(JSONUtils.getInt(object, "status", 0) == 1){
				// page is committed only on success. If page 2 is loaded and the request for page
				// 3 fails, page stays 2, and the next scroll asks for page 3 again.
				SellerManageFragment3.this.page = page;
				JSONArray ja_detail = object
					.getJSONArray("return");
				
				// Each array element becomes one SellerManagePageDetail appended to detailList, so
				// rows accumulate across pages instead of being replaced.
				if(ja_detail != null){
				 for(int j=0; j<ja_detail.length(); j++){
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
						    JSONUtils.getString(ja_detail.getJSONObject(j), "is_caution_money", "")
						    );
				     	detailList.add(detail);
				    }
				}
			    
			    // These updates run only when status is 1. An empty result reuses the no-network
			    // layout with the "nothings" image.
			    loging_progressbar.setVisibility(View.GONE);
			    loading_view.setVisibility(View.GONE);
			    if(detailList.size() == 0){
				nonet.setVisibility(View.VISIBLE);
				iv_noner.setImageResource(R.drawable.nothings);
			    }
				adapter.notifyDataSetChanged();
			    } else if(JSONUtils.getInt(object, "error_code", 0) == 406){
				AppInfomation.showDialogLogin(getActivity());
			    }
			} catch (JSONException e) {

			}
		    }

		    @Override
		    public void onFailure(HttpException error, String msg) {
			isLoading = false;
			// The callback may arrive after the fragment is detached, when getActivity() is null
			// and no Toast can be made.
			if(getActivity() != null){
			    loging_progressbar.setVisibility(View.GONE);
			    Toast.makeText(getActivity(), "请求数据失败，稍后重试",
				    Toast.LENGTH_SHORT).show();
			}
		    }
		});
	
    }
    
    /**
     * 　获取　listView 的Y轴滚动距离
     * @return 滚动距离
     */
    public int getScrollY() {
        // Estimates the offset by assuming every row is as tall as the first visible child.
        // Example: firstVisiblePosition 10, child height 300 and top -120 give 120 + 3000 = 3120.
        int scrollY = 0;
        View c = lv_seller_manage.getChildAt(0);
        if (c == null) {
            return scrollY;
        }

        int firstVisiblePosition = lv_seller_manage.getFirstVisiblePosition();
        int top = c.getTop();

        scrollY = -top + firstVisiblePosition * c.getHeight();

        return scrollY;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// The back-to-top button appears past 5000 px and is re-evaluated only when the scroll state
	// changes.
	if(getScrollY() > 5000){
	    iv_top.setVisibility(View.VISIBLE);
	} else {
	    iv_top.setVisibility(View.GONE);
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	// totalItemCount includes the footer, so equality means the footer is among the visible
	// children.
	int lastItem = firstVisibleItem+visibleItemCount;
	if(lastItem == totalItemCount) {
	    View lastItemView = lv_seller_manage.getChildAt(lv_seller_manage.getChildCount()-1);
	    // Continues only when the last child's bottom edge equals the list's bottom value, that
	    // is, when the list is scrolled fully down.
	    if(lv_seller_manage.getBottom() == lastItemView.getBottom()){
		loading_view.setVisibility(View.VISIBLE);
		// Example: total 45 with 20 rows loaded requests page + 1, while 45 of 45 hides the footer
		// and shows the no-more-data toast.
		if(detailList.size() < total){
		    if(!isLoading){
			shopData(page + 1);
		    }
		} else {
		    loading_view.setVisibility(View.GONE);
		    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	    }
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_seller_manage_cancel: //报名快递
	    // Unboxes the position stored for this button by the adapter's most recent getView.
	    int pos = map.get(v);
	    SellerManagePageDetail sellerManagePageDetail = detailList.get(pos);
	    showDialog(sellerManagePageDetail);
	    break;
	case R.id.iv_top: //返回顶部
	    lv_seller_manage.setSelection(0);
	    break;
	default:
	    break;
	}
    }
    
    /**
     *  报名快递请求
     * @param goods_id 商品id
     * @param single_name 快递公司名称
     * @param single_sn 快递单号
     */
    private void postData(String goods_id, String single_name, String single_sn) {
	    // The parameters go in the query string even though the request is sent as POST.
	    RequestParams params = new RequestParams();
    	params.addQueryStringParameter("goods_id", goods_id);
    	params.addQueryStringParameter("single_name", single_name);
    	params.addQueryStringParameter("single_sn", single_sn);
    	params.addQueryStringParameter("token", XSharedPreferencesUtils
    		.getString(ac, "token", ""));
    	params.addQueryStringParameter("platform", "Android");
    	params.addQueryStringParameter("version",
    		AppInfomation.getVersionCode(ac) + "");
    
    	HttpUtil.getInstance().sendPOST("https://api.example/vendor/express.html",
    		params, new RequestCallBack<String>() {
    
    		    @Override
    		    public void onSuccess(ResponseInfo<String> responseInfo) {
    			try {
    			    JSONObject object = new JSONObject(
    				    responseInfo.result);
    			    // The server's info text is shown whatever the status.
    			    Toast.makeText(ac, JSONUtils.getString(object, "info", ""), Toast.LENGTH_SHORT).show();
    			    if(JSONUtils.getInt(object, "status", 0) == 1){
    				// On success the dialog closes, the list and page counter reset, and page 1 is
    				// fetched again so the row shows the saved courier data.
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
    			Toast.makeText(ac, "保存失败,请检查网络设置", Toast.LENGTH_SHORT).show();
    		    }
    		});
    
        }
    
    
    /**
     * 显示报名快递dialog
     * @param sellerManagePageDetail 服务商品信息
     */
    private void showDialog(final SellerManagePageDetail sellerManagePageDetail) {
	// A new dialog is built on each click. The shared alertDialogUtil field means postData and
	// createDialog act on the most recently opened one.
	alertDialogUtil = new AlertDialogUtil(getActivity());
	alertDialogUtil.setTitle("请输入快递信息");
	alertDialogUtil.setIsText(2);
	alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String phones = alertDialogUtil.getPhones(); //快递公司名称
		String num = alertDialogUtil.getNums(); //快递单号
		// Both the company name and the tracking number must be non-empty before anything is sent.
		if(phones.equals("") || num.equals("")){
		    Toast.makeText(ac, "快递信息不能为空", Toast.LENGTH_SHORT)
			    .show();
		} else {
		    // goods_id comes from the row captured when the dialog was opened, not from the
		    // current list.
		    postData(sellerManagePageDetail.getGoods_id(), phones, num);
		}
	    }
	});
	alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		alertDialogUtil.cancel();
	    }
	});
	
	// Tapping the company field opens the picker, which writes the chosen name back through
	// setInput.
	alertDialogUtil.setInputClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		createDialog();
	    }
	});
	
	alertDialogUtil.show();
	// The hints are set after show(), and only when the item already has a courier name, so the
	// previous entry appears as hint text.
	if(!"".equals(sellerManagePageDetail.getSingle_name())){
	    alertDialogUtil.setNameHint(sellerManagePageDetail.getSingle_name());
	    alertDialogUtil.setNumHint(sellerManagePageDetail.getSingle_sn());
	}
    }
    
    /**
     * 显示快递公司dialog
     */
    @SuppressLint("InlinedApi")
    public void createDialog() {
	ListView lv = new ListView(getActivity());
	lv.setDividerHeight(1);
	final Dialog dialog = new Dialog(getActivity(),
		android.R.style.Theme_Holo_Light_Dialog);

	dialog.setTitle("选择快递公司");

	// The names are copied in array order, so a list position equals an index into companyNames.
	List<String> provinceList = new ArrayList<String>();

	for (int i = 0; i < companyNames.length; i++) {
	    provinceList.add(companyNames[i]);
	}

	ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
	lv.setAdapter(pAdapter);
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// The picker is dismissed before the name is filled in, leaving the entry dialog open for
		// the tracking number.
		dialog.dismiss();
		alertDialogUtil.setInput(companyNames[position]);
	    }

	});
	dialog.setContentView(lv);
	dialog.show();
    }
    
    /**
     * Renders the company names, reusing recycled rows through the ViewHolders tag so findViewById
     * runs once per row view.
     */
    class ProvinceAdapter extends BaseAdapter {
	public List<String> adapter_list;

	public ProvinceAdapter(List<String> list) {
	    adapter_list = list;
	}

	public int getCount() {
	    return adapter_list.size();
	}

	public Object getItem(int position) {
	    return null;
	}

	public long getItemId(int position) {
	    return 0;
	}

	public View getView(int position, View curronView, ViewGroup parent) {
	    View view = curronView;
	    ViewHolders holder;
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
    
    /**
     * Caches a goods row's subviews on the row's tag; the fragment's holder field is reassigned on
     * every getView call.
     */
    class ViewHolder {
	TextView tv_seller_manage_id;		//服务商品的商品id
	TextView tv_seller_manage_bm_time;	//服务商品的报名时间
	TextView tv_seller_manage_title;	//服务商品的标题
	TextView tv_seller_manage_price;	//服务商品的价格
	TextView tv_seller_manage_category;	//服务商品的分类名称
	TextView tv_seller_manage_info;		//服务商品的快递信息
	Button bt_seller_manage_cancel;		//服务商品的报名快递按钮
	ImageView img_seller_manage_image;	//服务商品的商品图
    }
    
    /**
     * Row count follows detailList; the ListView counts the footer separately.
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
	    if(view == null){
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
		
		// The listener is attached only when a row is first inflated. Recycled rows keep it, and
		// onClick finds the item through map.
		holder.bt_seller_manage_cancel.setOnClickListener(SellerManageFragment3.this);
		view.setTag(holder);
	    } else {
		holder = (ViewHolder) view.getTag();
	    }
	    
	    // Both maps are refreshed on every bind so a recycled row's button and info view point at
	    // its new position.
	    map_view.put(position, holder.tv_seller_manage_info);
	    map.put(holder.bt_seller_manage_cancel, position);
	    SellerManagePageDetail detail = detailList.get(position);
	    holder.tv_seller_manage_id.setText("商品ID："+detail.getProduct_id());
	    holder.tv_seller_manage_bm_time.setText("报名时间："+XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
	    holder.tv_seller_manage_title.setText(detail.getGoods_name());
	    holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
	    holder.tv_seller_manage_category.setText(detail.getCatname());
	    
	    // is_delivery "0" asks for a sample shipment and offers to fill in the courier, "1" shows
	    // the saved courier with a modify button, and any other value shows the courier text with
	    // the button hidden.
	    if(detail.getIs_delivery().equals("0")){
		map_view.get(position).setText("为了更好的审核您的产品,请邮寄样品!");
		holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
		holder.bt_seller_manage_cancel.setText("填写快递");
	    } else if(detail.getIs_delivery().equals("1")){
		holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
		holder.bt_seller_manage_cancel.setText("修改快递");
		map_view.get(position).setText("快递公司:"+detail.getSingle_name()+"\n快递单号:"+detail.getSingle_sn());
	    } else {
		holder.bt_seller_manage_cancel.setVisibility(View.GONE);
		map_view.get(position).setText("快递公司:"+detail.getSingle_name()+"\n快递单号:"+detail.getSingle_sn());
	    }
	    
	    // The size suffix is appended to the stored URL, so "a.jpg" is requested as
	    // "a.jpg_300x300Q100.jpg".
	    bitmapUtils.display(holder.img_seller_manage_image, detail.getProduct_img()+"_300x300Q100.jpg");
	    
	    return view;
	}
    }
}
