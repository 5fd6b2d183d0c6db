/*
 * Shows a two-column grid of products loaded page by page from a remote endpoint, with
 * pull-to-refresh and load-more handled by an XListView. The root view is inflated once and
 * reused. On that first pass, initView prepares the application context, image loader and cell
 * width, findViewById wires the list, adapter and scroll listener, and isWork requests page 1 or
 * shows an offline panel. getData parses each response into the shared list that the adapter and
 * click handler read, and it uses the server's total to gate further pages. The page and isPage
 * fields let a failed load-more roll the page number back.
 */
package com.xm.frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.TaskHandler;
import com.solbedor.listasgridview_adapter.GridItemClickListener;
import com.solbedor.listasgridview_adapter.ListAsGridBaseAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.TodayAd;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.utils.CommonTools;
import com.xm.myutil.ConnectionUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabFiveFragment extends BaseFragment implements XListView.IXListViewListener, GridItemClickListener,View.OnClickListener {
	/**
	 * Written only by getData (cleared on page 1, appended otherwise) and read by the adapter and
	 * the grid click handler by position.
	 */
	private List<TodayAd> list = new ArrayList<TodayAd>();
	private GridviewAdapter adapter;
	public XListView mListview;
	private Handler mHandler = new Handler();
	/**
	 * Incremented before a load-more request is sent and decremented again if that request fails
	 * or returns a non-success status.
	 */
	private int page = 1;
	private View nonet;
	/**
	 * True only while a load-more request is in flight, so the response handlers know to undo the
	 * page increment; refresh and retry never set it.
	 */
	private boolean isPage;
	/**
	 * Last visibility applied to the back-to-top view, recomputed whenever the scroll state
	 * changes.
	 */
	public int visibility = View.GONE;
	private BaseApplication ac;
	private int width;
	private BitmapUtils bitmapUtils;
	private View loging_progressbar;
	/**
	 * List size just before the newest page was appended; the adapter fades in images only at
	 * positions greater than this.
	 */
	private int size;
	/**
	 * Item count reported by the server; onLoadMore requests another page only while the list
	 * holds fewer items than this.
	 */
	private int total;
	/**
	 * Cached root view, so returning to this fragment reuses the already loaded grid instead of
	 * inflating and fetching again.
	 */
	private View inflate;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private XListView.UpDownListener upDownListener;
	private View backToTop;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	public HomeTabFiveFragment() {
		super();
	}
	
	/**
	 * The listener is handed to the list for its up/down callbacks; backToTop receives the list as
	 * its tag and has its visibility driven by scrolling.
	 */
	public HomeTabFiveFragment(XListView.UpDownListener listener,View backToTop) {
		this.upDownListener = listener;
		this.backToTop = backToTop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Order matters: initView sets ac and bitmapUtils, which findViewById (scroll listener)
		// and isWork (connectivity check, request) both use.
		if(inflate == null){
			inflate = inflater.inflate(R.layout.fragment_home_tab_five, container, false);
			initView();
			findViewById();
			isWork();
		}else{
			// The cached view may still be attached to the previous container, and Android rejects
			// adding a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup)inflate.getParent();
			if(parent != null){
				parent.removeView(inflate);
			}
		}
		return inflate;
	}
	/**
	 * When offline, shows the no-network panel whose image acts as a retry button, hides the
	 * spinner and keeps load-more disabled.
	 */
	private void isWork(){
		if(ConnectionUtils.isConnected(ac)){
			getData(page);
		}else{
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			mListview.setPullLoadEnable(false);
		}
	}
	@Override
	protected void findViewById() {
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		mListview = (XListView) inflate.findViewById(R.id.mListview);
		if(backToTop != null){
			backToTop.setTag(mListview);
		}
		mListview.setUpDownListener(upDownListener);
		// Load-more stays off until a response proves at least a full page exists.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new GridviewAdapter(getActivity());
		adapter.setNumColumns(2);
		adapter.setOnGridClickListener(this);
		mListview.setAdapter(adapter);
        // Both flags true: image loading is paused while the list is scrolled or flung.
        mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
	}

	@Override
	protected void initView() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);// 设置默认加载图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);// 设置加载失败默认图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);// 设置Bitmap为RGB565(默认为ARGB8888)

		// Screen width minus 30; the adapter uses half of it as each image's height.
		width = AppInfomation.getScreenWidth(ac) - 30;
	}

	/**
	 * Common parameters come from postData, then page, platform and version code are added as
	 * query parameters.
	 */
	private  void getData(final int pages){
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac,params);
		params.addQueryStringParameter("page", pages+"");
		params.addQueryStringParameter("platform","Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendGET("http://api.shop.example/index/tomorrow.html",
		params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
	                  JSONObject object = new JSONObject(responseInfo.result);
	                  // Only status 1 is treated as success; any other value just rolls back a
	                  // pending load-more.
	                  if(JSONUtils.getInt(object,"status", 0)==1){
	                	  total = JSONUtils.getInt(object,"total", 0);
	                	  if(pages == 1){//只要是刷新,就把以前的数据清空
	                		  list.clear();
	                	  }
	                	  // Captured before appending so the adapter can tell old rows from newly
	                	  // added ones.
	                	  size = list.size();
	                	  JSONArray ja_detail = object.getJSONArray("detail");
       	                  for(int j=0;j<ja_detail.length();j++){
       	                	  // Each field defaults to an empty string when the key is missing.
       	                	  TodayAd ta = new TodayAd(JSONUtils.getString(ja_detail.getJSONObject(j),"goods_name",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"goods_id",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"product_id",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"is_new",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"item_type",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"sales",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"promo_price",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"origin_price",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"img",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"url",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"is_stock",""),
       	                			  JSONUtils.getString(ja_detail.getJSONObject(j),"app_price",""),
			  						  JSONUtils.getString(ja_detail.getJSONObject(j),"isgai",""));
       	                	  list.add(ta);
       	                  }
       	                  	nonet.setVisibility(View.GONE);
       	                  	loging_progressbar.setVisibility(View.GONE);
       	                 
       	                	// An empty result shows a "no goods" panel and disables the retry
       	                	// image, since retrying is not a network problem here.
       	                	if(list.size() == 0){
             	              	nonet.setVisibility(View.VISIBLE);
       		               	iv_nonet.setImageResource(R.drawable.nothings);
       		               	tv_nonet.setText("暂无商品");
       		              	iv_nonet.setEnabled(false);
       	                	}
       	                	// Load-more turns on only when the list holds at least pages*20 items,
       	                	// e.g. page 2 needs 40 or more (size greater than 39); a shorter list
       	                	// means the last page arrived.
       	                	if(list.size()>(pages*20-1)){
       	                		mListview.setPullLoadEnable(true);
       	                	}
       	                	adapter.notifyDataSetChanged();
       	                }else{
       	                	if(isPage){
       	                		isPage = false;
       	                		page--;
       	                 }
       	                }
       	                
       	               // Ends the refresh and load-more indicators whether or not the status was
       	               // 1.
       	               onLoad();
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Stops the indicators, undoes a pending page increment and tells the user the
				// load failed.
				onLoad();
				if(isPage){
					isPage = false;
					page--;
            	}
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac,"加载失败,请检查网络设置");
			}
		});
	}

	/**
	 * Adapter that lays the shared list out as grid rows through the base class; positions map
	 * directly to list indexes.
	 */
	class GridviewAdapter extends ListAsGridBaseAdapter {
		private LayoutInflater inflater;

		public GridviewAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_gridview_today, parent,false);
				holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
				holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				// Image height is half the reduced screen width so cells fit the two columns.
				holder.img_today_image.getLayoutParams().height = width/2;
				// An empty tag gives the URL comparisons below a non-null string on a fresh view.
				holder.img_today_image.setTag("");
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}		
			TodayAd todayAd = (TodayAd) list.get(position);
			if(todayAd != null){
				// is_stock "1" shows the sold-out marker; any other value hides it.
				if(todayAd.getIs_stock().equals("1")){
					holder.img_sell_up.setVisibility(View.VISIBLE);
				}else{
					holder.img_sell_up.setVisibility(View.GONE);
				}
				// item_type "1" and "0" choose their own badges; every other value, including
				// "11", falls back to the third badge.
				if(todayAd.getItem_type().equals("1")){
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				}else if(todayAd.getItem_type().equals("0")){
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				}else{
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
				}
				// A positive app price is shown with the discount icon, e.g. "12.5" displays
				// ￥12.5; an empty or non-positive value falls back to the promo price.
				String app_price = todayAd.getApp_price();
				if(!"".equals(app_price)){
					if(Float.parseFloat(todayAd.getApp_price())>0){
						holder.img_inform.setVisibility(View.VISIBLE);
						holder.tv_today_price.setText("￥"+app_price);
					}else{
						holder.img_inform.setVisibility(View.GONE);
						holder.tv_today_price.setText("￥"+todayAd.getPromo_price());
					}
				}else{
					holder.img_inform.setVisibility(View.GONE);
					holder.tv_today_price.setText("￥"+todayAd.getPromo_price());
				}
				holder.tv_today_title.setText(todayAd.getGoods_name());
				holder.tv_today_sales.setText(todayAd.getSales()+"人已买");
				// The tag holds the URL already shown, so a recycled view showing the same image
				// skips another display call.
				if(position>size){//新加载的条目用淡入动画显示图片
					// Type "11" uses the image URL as given; other types append a size suffix to
					// the URL.
					if(todayAd.getItem_type().equals("11")){
						if(!((String)holder.img_today_image.getTag()).equals(todayAd.getImg())){
							bitmapUtils.display(holder.img_today_image, todayAd.getImg(), new CustomBitmapLoadCallBack());
							holder.img_today_image.setTag(todayAd.getImg());
						}
					}else{
						if(!((String)holder.img_today_image.getTag()).equals(todayAd.getImg()+"_300x300Q100.jpg")){
							bitmapUtils.display(holder.img_today_image, todayAd.getImg()+"_300x300Q100.jpg", new CustomBitmapLoadCallBack());
							holder.img_today_image.setTag(todayAd.getImg()+"_300x300Q100.jpg");
						}
					}
				}else{
					// Rows that existed before the latest page use the loader's plain display,
					// without the fade.
					if(todayAd.getItem_type().equals("11")){
						if(!((String)holder.img_today_image.getTag()).equals(todayAd.getImg())){
							bitmapUtils.display(holder.img_today_image, todayAd.getImg());
							holder.img_today_image.setTag(todayAd.getImg());
						}
					}else{
						if(!((String)holder.img_today_image.getTag()).equals(todayAd.getImg()+"_300x300Q100.jpg")){
							bitmapUtils.display(holder.img_today_image, todayAd.getImg()+"_300x300Q100.jpg");
							holder.img_today_image.setTag(todayAd.getImg()+"_300x300Q100.jpg");
						}
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one grid cell so a recycled cell avoids repeated lookups.
	 */
	public class ViewHolder {
		ImageView img_today_image;//商品图片
		TextView tv_today_price;
		TextView tv_today_title;//标题
		TextView tv_today_sales;//卖出去的个数
		ImageView img_sell_up;//售罄
		ImageView img_inform;//有无优惠
		ImageView iv_tmall_or_taobao;//天猫、淘宝或京东
	}
	
	/**
	 * Layers a transparent drawable under the bitmap and cross-fades between them over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] { TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap) });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    /**
     * Only completion is handled, by fading the bitmap in; the progress and failure callbacks do
     * nothing.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
                long total, long current) {
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        }
    }
    
	/**
	 * Passes scroll events to the pause-on-scroll base class and toggles the back-to-top view when
	 * scrolling changes state.
	 */
	class ScrollListener extends PauseOnScrollListener {
	    public ScrollListener(TaskHandler handler, boolean pauseOnScroll, boolean pauseOnFling) {
			super(handler, pauseOnScroll, pauseOnFling);
		}

	    @Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		@Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	// The back-to-top view appears once the estimated offset exceeds 3000 pixels.
	    	if(getScrollY()>3000){
	    		visibility = View.VISIBLE;
	    	}else{
	    		visibility = View.GONE;
	    	}
	    	if(backToTop != null){
	    		backToTop.setVisibility(visibility);
	    	}
	    }
	}


	/**
	 * Estimates the offset assuming every row is as tall as the first visible child, e.g. position
	 * 10, height 300, top -50 gives 50 + 3000 = 3050; returns 0 when the list has no children.
	 */
	public int getScrollY() {
			int scrollY = 0;  
			View c = mListview.getChildAt(0);  
			if (c != null) {  
				int firstVisiblePosition = mListview.getFirstVisiblePosition();  
				int top = c.getTop();  
				scrollY = -top + firstVisiblePosition * c.getHeight();
			}    
			return scrollY;  
		}
	
	/**
	 * Called after every response so the header and footer indicators stop and the refresh label
	 * resets.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, resets to page 1, so getData clears the list before filling it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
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
				mListview.setPullLoadEnable(false);
				// Pre-increments page so the request asks for the next page; isPage marks it for
				// rollback on failure.
				if(list.size()<total){
					isPage = true;
					getData(++page);
				}else{
					nonet.setVisibility(View.GONE);
					CommonTools.showShortToast(ac,"没有更多数据");
				}
			}
		}, 500);
	}

	@Override
	public void onGridItemClicked(View view, int position, long id) {
		// Opens the detail screen with the clicked product's fields passed as intent extras.
		TodayAd todayAd = (TodayAd) list.get(position);
		if (todayAd != null) {
			Intent intent = new Intent(ac,DetailsActivity.class);
			intent.putExtra("isgai", todayAd.getIs_gai());
			intent.putExtra("promo_price", todayAd.getPromo_price());
			intent.putExtra("url", todayAd.getUrl());
			intent.putExtra("goods_id", todayAd.getGoods_id());
			intent.putExtra("goods_title", todayAd.getGoods_name());
			startActivity(intent);
		}
	}


	@Override
	public void onClick(View v) {
		// Retry from the no-network panel restarts at page 1 with the spinner visible.
		switch (v.getId()) {
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			getData(page);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page-start tracking in onResume pairs with the page-end calls in onPause under the same
		// page name.
		MobclickAgent.onPageStart("明日抢先看");
		StatService.onPageStart(getActivity(), "明日抢先看"); //百度
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("明日抢先看");
		StatService.onPageEnd(getActivity(), "明日抢先看");//百度
	}

}
