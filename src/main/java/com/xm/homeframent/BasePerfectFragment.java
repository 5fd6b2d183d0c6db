/*
 * Shows a paged, pull-to-refresh list of products fetched by POST from url. onCreateView inflates
 * the layout once and wires the list and its listeners. getData then loads page 1 if a connection
 * exists; refresh and load-more call getData again. Each response is parsed according to strType,
 * stored in detailList and drawn by AppAdapter through getViews. The page counter and the isPage
 * flag are shared between load-more and the response callbacks, so a failed page can be rolled
 * back. Subclasses must call setType and setPageName before onCreateView.
 */
package com.xm.homeframent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.squareup.okhttp.Request;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseFragment;
import com.xm.bean.appdatebean.AppDateBean;
import com.xm.bean.appdatebean.VipData;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表基类
 * @param <T> 解析bean 通过泛型定义
 */

public abstract class BasePerfectFragment<T> extends BaseFragment implements XListView.IXListViewListener,
		View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	public String url = "http://api.shop.example/index/Exclusive.html";
	/**
	 * Posts the delayed refresh and load-more work on the looper that was current when the
	 * fragment was constructed.
	 */
	private Handler mHandler = new Handler();
	private Context ac;
	protected XListView mListView;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	// 解析vip 商品 bean
	public List<T> detailList = new ArrayList<>();
	/**
	 * Last page requested; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	//判断返回置顶图标是否显示
	public int visibility = 8;
	private View inflate;
	private View loging_progressbar;
	private View backToTop;
	private String title="";
	private Context activity;
	public BaseAdapter adapter;
	public int size;
	private LayoutInflater layoutInflater;
	/**
	 * Selects the parser in onResponse; a null value would make the string switch throw.
	 */
	protected String strType;
	/**
	 * Item count reported by the server; only the default parse path sets it, and onLoadMore
	 * compares detailList.size() against it.
	 */
	protected int total;
	/**
	 * True while a load-more request is pending, so its failure decrements page once.
	 */
	private boolean isPage;
	private XListView.UpDownListener upDownListener;
	private String pageName;
	protected String cid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and wires the view. Later calls reuse it and detach it from
		// its old parent, because a view that still has a parent cannot be added to a new
		// container. They make no new request.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_home_tab_three, container, false);
			findViewById();
			initView();
			isWork();
		}else {
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null)
				parent.removeView(inflate);
		}
		return inflate;
	}

	/**
	 * If offline, the retry panel is shown; tapping its image reloads through onClick.
	 */
	private void isWork() {
		if (ConnectionUtils.isConnected(ac)) {
			getData(page);
		} else {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			mListView.setPullLoadEnable(false);
		}
	}


	protected void notifyListView(){
		// 每分钟刷新一次列表
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyDateChange();
				mListView.postDelayed(this, 60000);
			}
		}, 200);
	}

	protected void notifyDateChange(){
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void findViewById() {
		// pageName must already be set, because showActionBar compares it.
		showActionBar();
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		backToTop = (ImageView) inflate.findViewById(R.id.iv_top);
		backToTop.setOnClickListener(this);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		mListView = (XListView) inflate.findViewById(R.id.mListview);
		mListView.setUpDownListener(upDownListener);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
	}

	/** 显示actionbar **/
	private void showActionBar() {
		// Only this page name shows the layout's own action bar, with its back button hidden and
		// the name as title.
		if (pageName.equals("9.9包邮")) {
			View actionBar = inflate.findViewById(R.id.RelativeLayout1_ref);
			actionBar.setVisibility(View.VISIBLE);
			actionBar.findViewById(R.id.image_back).setVisibility(View.INVISIBLE);
			((TextView) actionBar.findViewById(R.id.tv_actionbar_title)).setText(pageName);
		}
	}

	protected void initAdapter() {
		adapter = new AppAdapter();
	}

	@Override
	protected void initView() {
		ac = getActivity();
		layoutInflater = LayoutInflater.from(ac);
		// The adapter is created and viewHasInited runs before the adapter is attached to the
		// list.
		initAdapter();
		viewHasInited();
		mListView.setAdapter(adapter);
	}

	/** View初始化完成*/
	protected void viewHasInited(){}

	/** 设置Actionbar 标题*/
	public void setActionBarTitle(String title){
		this.title=title;
	};

	/** Type 就为 根据页面解析方式 按照实际需要定义
	 * @param Type 分类*/
	protected void setType(String Type) {
		strType = Type;
	}

	protected void getData(final int pages) {
		// Resetting the shared counter here also restarts load-more numbering after a refresh.
		if (pages == 1) page = 1; // 重新加载第一页时页码从1开始
		Map<String,String> params =AppManager.setPTVParams(getActivity(),false);
		AppInfomation.postData(ac,params);
		params.put("page",pages+"");
		if (cid!=null)
			params.put("cid",cid);
		new OkHttpRequest.Builder().url(url).params(params).post(
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						onLoad();
						// Only a failed load-more rolls back the counter: if page 3 was requested
						// after page 2 and fails, page returns to 2.
						if (isPage) {
							isPage = false;
							page--;
						}
						loging_progressbar.setVisibility(View.GONE);
						CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
					}

					@Override
					public void onResponse(String response) {
						int Status = 0;
						ArrayList<T> ta = null;
						// "ExcellentDetail" responses go to the jsonUrlData hook. Every other type
						// is read by Gson as AppDateBean, which also supplies total.
						switch (strType) {
							case "ExcellentDetail":
								try {
									JSONObject object=new JSONObject(response);
									Status = JSONUtils.getInt(object,"status", 0);
									ta = jsonUrlData(object);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							default:
								AppDateBean Vresponse = GsonUtils.parseJSON(response, AppDateBean.class);
								total = Vresponse.getTotal();
								ta = (ArrayList<T>) Vresponse.getDetail();
								Status = Vresponse.getStatus();
								break;
						}
						if (Status == 1){
							// A successful page 1 replaces the list; later pages append to it.
							if (pages == 1) {
								detailList.clear();
							}
							detailList.addAll(ta);
							size = detailList.size();
							nonet.setVisibility(View.GONE);
							loging_progressbar.setVisibility(View.GONE);
							if (detailList.size() < 1) {
								nonet.setVisibility(View.VISIBLE);
								iv_nonet.setImageResource(R.drawable.nothings);
								tv_nonet.setText("暂无商品");
								iv_nonet.setEnabled(false);
							}
							// Pages hold 20 items, so load-more is enabled only with at least
							// pages*20 items: on page 2, 40 items enable it and 35 disable it.
							if (detailList.size()>pages*20-1) {
								mListView.setPullLoadEnable(true);
							}else {
								mListView.setPullLoadEnable(false);
							}
							notifyDateChange();
						}else {
							// A status other than 1 is handled like a failed load-more.
							if (isPage) {
								isPage = false;
								page--;
							}
						}
						// Runs after both success and non-1 status to stop the spinners, then
						// hands the list to the getListDate hook.
						onLoad();
						getListDate(detailList);
					}
				});
	}

	/** 添加参数 */
	protected void addParams(RequestParams params){};

	/**商品列表*/
	protected void getListDate(List detailList){};

	/** 解析json 数据*/
	protected ArrayList<T> jsonUrlData(JSONObject object){
		return null;
	};
	/** 显示商品 */
	protected View getViews(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses its ViewHolder; a new row is inflated and its views are looked up
		// once.
		View view = convertView;
		ViewHolder holder;
		//判断是否复用
		if (view == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.item_listview_app, null);
			holder.img_app_image = (ImageView) view.findViewById(R.id.img_app_image);
			holder.img_sell_up= (ImageView) view.findViewById(R.id.img_sell_up);
			holder.tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);
			holder.tv_app_time = (TextView) view.findViewById(R.id.tv_app_time);
			holder.tv_depreciate = (TextView) view.findViewById(R.id.tv_depreciate);
			holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
			holder.tv_sales = (TextView) view.findViewById(R.id.tv_sales);
			holder.iv_tmall_or_taobao = (ImageView) view.findViewById(R.id.iv_tmall_or_taobao);
			
			holder.img_app_image.setTag("");
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Items are cast to VipData, so T must be VipData or a subtype.
		VipData vipData  = (VipData) detailList.get(position);
		if (vipData  != null) {
			if(vipData.getIsStock().equals("1")){
				holder.img_sell_up.setVisibility(View.VISIBLE);
			}else {
				holder.img_sell_up.setVisibility(View.GONE);
			}
			// Item type "1" and "0" each select a badge; any other value gets the third.
			String item_type = vipData.getItemType();
			if (item_type.equals("1")) {
				holder.iv_tmall_or_taobao.setImageResource(R.drawable.tmall);
			}else if(item_type.equals("0")) {
				holder.iv_tmall_or_taobao.setImageResource(R.drawable.taobao);
			}else {
				holder.iv_tmall_or_taobao.setImageResource(R.drawable.jd);
			}

			String origin_price = vipData.getPromoPrice();
			String app_price = vipData.getAppPrice();
			String end_time = vipData.getEndTime();

			//计算优惠多少元
			if (!"".equals(origin_price) && !"".equals(app_price)) {
				float originPrice = Float.parseFloat(origin_price);
				float appPrice = Float.parseFloat(app_price);
				float depreciate = originPrice - appPrice;

				depreciate = Math.round (depreciate * 10) / 10.0f;
				if (depreciate>3){
					holder.tv_depreciate.setText("省" + depreciate + "元");
				}else {
					holder.tv_depreciate.setText("购买更优惠");
				}
			}

			//显示倒计时时间
			if (!TextUtils.isEmpty(end_time)) {
				String fixTime = XTimeUtils.subTimeToNow(end_time);
				holder.tv_app_time.setText(fixTime);
			}

			//显示价格
			app_price = "¥"+app_price;
			SpannableString msp = new SpannableString(app_price);
			//设置第一个字’¥‘的大小
			msp.setSpan(new AbsoluteSizeSpan(12,true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//设置最后两个字符的大小
			if (app_price.length() >= 2) {
				msp.setSpan(new AbsoluteSizeSpan(16,true), app_price.length()-2, app_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.tv_discount_price.setText(msp);

			holder.tv_shop_title.setText(vipData.getGoodsName());
			holder.tv_sales.setText("已售"+vipData.getSales() +"件");

			// 按图片来源拼接缩略图地址
			String img = vipData.getImg();
			// Addresses already carrying the _300x300 marker load unchanged. Addresses containing
			// the matched host string drop everything from an '@' past index 0 and get a fixed
			// suffix. All others get a different fixed suffix.
			if (img != null && !img.equals("")) {
				if (img.toLowerCase().contains("_300x300".toLowerCase())) {
					UILUtils.displayImage(img, holder.img_app_image);
				}else {
					String url=img;
					if (url.toLowerCase().contains("shop.example".toLowerCase())) {
						int place = url.indexOf("@");
						if (place > 0) {
							url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						} else {
							url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
						}
						UILUtils.displayImage(url, holder.img_app_image);
					}else {
						UILUtils.displayImage(img + "_300x300Q100.jpg", holder.img_app_image);
					}
				}
			}else {
				UILUtils.displayImage(img, holder.img_app_image);
			}
		}
		return view;
	}


	/*** 停止刷新 ***/
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 500 ms, load-more is disabled during the request and loading restarts from page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setPullLoadEnable(false);
				page = 1;
				getData(page);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setPullLoadEnable(false);
				// The next page is fetched only while fewer than total items are loaded; isPage
				// marks it for rollback on failure.
				if (detailList.size() < total) {
					isPage = true;
					getData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top:
				// Jumps to the first row and hides the icon until onScroll shows it again.
				mListView.setSelection(0);
				backToTop.setVisibility(View.GONE);
				break;
			case R.id.iv_nonet:
				// Retrying from the offline or empty panel reloads page 1 with the progress bar
				// visible.
				loging_progressbar.setVisibility(View.VISIBLE);
				page = 1;
				getData(page);
				break;
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row has the first visible row's height:
	 * position 10, height 300 and top -50 give 50 + 3000 = 3050.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int fvp = mListView.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + fvp * c.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Past 3000 pixels the icon is shown, so the 3050 above shows it.
		if (getScrollY() > 3000) {
			visibility = View.VISIBLE;
		}  else  {
			visibility = View.GONE;
		}
		backToTop.setVisibility(visibility);
	}

	/** 商品详情页 数据需求在此控制*/
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long itemId) {
		// Position 0 is skipped, and each later position maps to detailList index position minus
		// one; an out-of-range index is caught and logged.
		if (position >= 1) {
			try {
				VipData vipData = (VipData) detailList.get(position - 1);
				if (vipData != null) {
					Intent intent = new Intent(ac, DetailsActivity.class);
					intent.putExtra("isgai", vipData.getIsGai());
					intent.putExtra("promo_price", vipData.getPromoPrice());
					intent.putExtra("url", vipData.getUrl());
					intent.putExtra("goods_id", vipData.getGoodsId());
					intent.putExtra("goods_title",vipData.getGoodsName());

					startActivity(intent);
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	public class ViewHolder {
		ImageView img_app_image, img_sell_up, iv_tmall_or_taobao;
		TextView tv_shop_title, tv_app_time, tv_depreciate,  tv_discount_price, tv_sales;
	}

	/**
	 * Adapter over detailList whose rows come from getViews, so subclasses change rows by
	 * overriding that method; getItem and getItemId carry no data.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = detailList.size();
			if (size < 0) {
				return 0;
			}
			return size;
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
			return getViews(position, convertView, parent);
		}
	}

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent); // 透明背景

	@Override
	public final void setPageName(Context activity, String pageName) {
		this.activity = activity;
		this.pageName = pageName;
		super.setPageName(activity,pageName);
	}

}
