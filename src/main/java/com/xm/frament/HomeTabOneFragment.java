/*
 * Shows a pull-to-refresh list of products fetched with one GET request, and falls back to a
 * tap-to-retry placeholder when offline or when the reply holds no items. onCreateView inflates
 * the layout once and reuses it, calling initView, findViewById and isWork in that order so the
 * application and image loader exist before the list and the request use them. shopData parses the
 * reply into detailList, which TenAdapter renders; a pull-to-refresh sets isNet so the next reply
 * replaces the list instead of appending to it. Tapping a row opens DetailsActivity with that
 * row's fields.
 */
package com.xm.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.TenDetail;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日十件
 * 
 */
public class HomeTabOneFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Root view cached across onCreateView calls, so the list and its loaded data survive the
	 * fragment's view being recreated.
	 */
	private View inflate;
	/** 刷新View **/
	private View loging_progressbar;
	/**
	 * Placeholder shown when offline or when the list is empty; its image iv_nonet doubles as the
	 * retry button handled in onClick.
	 */
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	
	/**
	 * Application object, used as the context for the connectivity check, the version code and
	 * toasts.
	 */
	private BaseApplication ac;
	private LayoutInflater layoutInflater;
	/** 下拉刷新数据 **/
	public XListView mListview;
	/**
	 * Configured in initView, and also handed to ScrollListener as its task handler so image loads
	 * pause while the list scrolls or flings.
	 */
	private BitmapUtils bitmapUtils;
	/**标题图片**/
	private int[] storey = new int[] {R.drawable.storey0, R.drawable.storey1,R.drawable.storey2,  R.drawable.storey3,   R.drawable.storey4, 
			R.drawable.storey5,	  R.drawable.storey6,	 R.drawable.storey7,  R.drawable.storey8, 	R.drawable.storey9 };
	/**淡入**/
	private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	/**加载**/
	private Handler mHandler = new Handler();
	/**
	 * Set to true only by onRefresh; the next successful reply clears detailList before adding
	 * items, then resets it to false.
	 */
	private boolean isNet ;
	private ArrayList<TenDetail> detailList = new ArrayList<TenDetail>();
	private TenAdapter adapter;
	/**
	 * Number of items in detailList before the latest reply was appended; getView compares row
	 * positions against it to pick the image callback.
	 */
	private int size;
	public int visibility = View.GONE;
	/**
	 * Both come from the two-argument constructor; the no-arg constructor leaves them null, and
	 * findViewById then skips tagging backToTop.
	 */
	private XListView.UpDownListener upDownListener;
	private View backToTop;
	
	public HomeTabOneFragment() {}
	public HomeTabOneFragment(XListView.UpDownListener upDownListener, View backToTop){
		this.upDownListener = upDownListener;
		this.backToTop = backToTop;
	}

	/**
	 * Later calls detach the cached view from its old parent first, because a view with a parent
	 * cannot be added to another container.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_home_tab_one, container, false);
			initView();
			findViewById();
			isWork();
		} else {
			ViewGroup vg = (ViewGroup) inflate.getParent();
			if (vg != null) {
				vg.removeView(inflate);
			}
		}
		return inflate;
	}
	/** 判断是否有网络 **/
	private void isWork() {
		// When offline, no request is sent: the placeholder asks for a tap, the spinner hides and
		// load-more stays off.
		if (ConnectionUtils.isConnected(ac)) {
			shopData();
		} else {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			mListview.setPullLoadEnable(false);
		}
	}

	@Override
	protected void findViewById() {
		//刷新界面
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		
		//下拉刷新
		mListview = (XListView) inflate.findViewById(R.id.mListview);
		// Stores the list in backToTop's tag so code holding that view can reach the list.
		if (backToTop != null) {
			backToTop.setTag(mListview);
		}
		mListview.setUpDownListener(upDownListener);
		// Load-more stays disabled and onLoadMore is empty; the whole list arrives in one reply.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new TenAdapter();
		mListview.setAdapter(adapter);
		mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		// Must run before findViewById, which passes bitmapUtils to ScrollListener.
		ac = ((BaseApplication) getActivity().getApplication());
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
		// cost of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		layoutInflater = LayoutInflater.from(getActivity());
	}
	/** 每日十件数据 **/
	private void shopData() {
		RequestParams params = new RequestParams();
		// The query carries the platform name and the app's version code.
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendGET("http://appapi.shop.example/index/ten.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsObj = new JSONObject(responseInfo.result);
					// A missing status defaults to 0; any status other than 1 leaves the list
					// untouched, yet onLoad below still closes the refresh header.
					if (JSONUtils.getInt(jsObj, "status", 0) == 1) {
						if (isNet) {
							detailList.clear();
						}
						// On the first load size is 0, so in getView every row but position 0
						// takes the fade-in image path.
						size = detailList.size();
						JSONArray  ja_detail = jsObj.getJSONArray("detail");
						for (int j = 0; j < ja_detail.length(); j++) {
							
							// Each field is read with an empty-string default.
							TenDetail detail = new TenDetail( JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "sales", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "p_price", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "img", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "url", "")
										,JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", "")
										,JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", "")
										, JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
								detailList.add(detail);
						}
						// Later replies, such as a retry from the placeholder, append again unless
						// a refresh sets isNet once more.
						isNet = false;
						nonet.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						// An empty result shows the "no goods" placeholder and disables its image
						// so tapping it no longer retries.
						if(detailList.size() == 0)	{
							nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无商品");
							iv_nonet.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
					} 
					onLoad();
				} catch (JSONException ex) { }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The reply can arrive after the fragment has left its activity; in that case
				// nothing is touched.
				if (getActivity() != null) {
					onLoad();
					loging_progressbar.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
				}
			}
		});
	}

	/**
	 * Both overrides only call super, so behaviour matches PauseOnScrollListener with the flags
	 * given.
	 */
	class ScrollListener extends PauseOnScrollListener{

		public ScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
			super(taskHandler, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Row count mirrors detailList; the click handler reads detailList directly, not getItem or
	 * getItemId.
	 */
	class TenAdapter extends BaseAdapter {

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
			View inflate = convertView;
			ViewHolder holder = null;
			// A new row caches its child views in a ViewHolder stored in the row's tag; recycled
			// rows reuse that holder.
			if (inflate == null) {
				holder = new ViewHolder();
				inflate = layoutInflater.inflate(R.layout.item_listview_ten, null);
				holder.img_home_image = (ImageView) inflate.findViewById(R.id.img_home_image);
				holder.img_sell_up = (ImageView) inflate.findViewById(R.id.img_sell_up);
				holder.img_inform = (ImageView) inflate.findViewById(R.id.img_inform);
				holder.img_storey = (ImageView) inflate.findViewById(R.id.img_storey);
				holder.tv_shop_title = (TextView) inflate.findViewById(R.id.tv_shop_title);
				holder.tv_discount_price = (TextView) inflate.findViewById(R.id.tv_discount_price);
				holder.tv_original_price = (TextView) inflate.findViewById(R.id.tv_original_price);
				holder.iv_tmall_or_taobao = (ImageView) inflate.findViewById(R.id.iv_tmall_or_taobao);
				// Starts the tag as an empty string so the URL comparisons below work on the first
				// bind and the first image is always requested.
				holder.img_home_image.setTag("");
				inflate.setTag(holder);
			} else {
				holder = (ViewHolder) inflate.getTag();
			}
			TenDetail tenDetail = detailList.get(position);
			if (tenDetail != null) {
				if (tenDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				// item_type "1" and "0" pick two badges; any other value, "11" included, gets the
				// third.
				if (tenDetail.getItem_type().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_tmall);
				} else if (tenDetail.getItem_type().equals("0")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_taobao);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_jd);
				}
				String app_price = tenDetail.getApp_price();
				// An empty app_price or the text "null" falls back to promo_price; otherwise a
				// parsed value above zero shows app_price with img_inform, e.g. "9.9" shows 9.9
				// and the badge while "0" shows promo_price.
				if ("".equals(app_price) || "null".equals(app_price)) {
					holder.img_inform.setVisibility(View.GONE);
					holder.tv_discount_price.setText(tenDetail.getPromo_price());
				} else {
					if (Float.parseFloat(tenDetail.getApp_price()) > 0) {
						holder.img_inform.setVisibility(View.VISIBLE);
						holder.tv_discount_price.setText(app_price);
					} else {
						holder.img_inform.setVisibility(View.GONE);
						holder.tv_discount_price.setText(tenDetail.getPromo_price());
					}
				}
				// The storey array has ten entries, so rows at position 10 and beyond leave
				// img_storey as it was.
				if(position < 10){
					holder.img_storey.setImageResource(storey[position]);
				}
				holder.tv_shop_title.setText(tenDetail.getGoods_name());
				holder.tv_original_price.setText(tenDetail.getOrigin_price()+"元");
				// setFlags replaces all paint flags with strike-through plus anti-aliasing.
				holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间横线
				
				// Rows past size load through CustomBitmapLoadCallBack and fade in; others use the
				// loader's default display. item_type "11" uses img as is, others append a fixed
				// suffix, and the tag check skips reloading when a recycled row already shows that
				// URL.
				if (position > size) {
					if (tenDetail.getItem_type().equals("11")) {
						if (!((String) holder.img_home_image.getTag()).equals(tenDetail.getImg())) {
							bitmapUtils.display(holder.img_home_image, tenDetail.getImg(), new CustomBitmapLoadCallBack());
							holder.img_home_image.setTag(tenDetail.getImg());
						}
					} else {
						if (!((String) holder.img_home_image.getTag()).equals(tenDetail.getImg() + "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_home_image, tenDetail.getImg() + "_300x300Q100.jpg", new CustomBitmapLoadCallBack());
							holder.img_home_image.setTag(tenDetail.getImg() + "_300x300Q100.jpg");
						}
					}
				} else {
					if (tenDetail.getItem_type().equals("11")) {
						if (!((String) holder.img_home_image.getTag()).equals(tenDetail.getImg())) {
							bitmapUtils.display(holder.img_home_image, tenDetail.getImg());
							holder.img_home_image.setTag(tenDetail.getImg());
						}
					} else {
						if (!((String) holder.img_home_image.getTag()).equals(tenDetail.getImg() + "_300x300Q100.jpg")) {
							bitmapUtils.display(holder.img_home_image, tenDetail.getImg() + "_300x300Q100.jpg");
							holder.img_home_image.setTag(tenDetail.getImg() + "_300x300Q100.jpg");
						}
					}
				}
			}
			return inflate;
		}
	}
	
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Draws the loaded bitmap through a fade rather than setting it directly.
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		}
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Fades from the shared transparent drawable to the bitmap over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}


	class ViewHolder {
		ImageView img_home_image, img_sell_up, img_inform, img_storey, iv_tmall_or_taobao;
		TextView tv_shop_title, tv_discount_price, tv_original_price;
	}
	/**
	 * Closes both the header and footer indicators and sets the label showing when the list was
	 * last refreshed.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Waits 500 ms on the main-thread handler, then marks the next reply as a replacement and
		// sends the request.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isNet = true;
				shopData();
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() {}

	@Override
	public void onClick(View v) {
		// Only iv_nonet is handled: the spinner shows and the request is resent with isNet left as
		// it is.
		switch (v.getId()) {
			case R.id.iv_nonet:
				loging_progressbar.setVisibility(View.VISIBLE);
				shopData();
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Subtracts one to map the list position to a detailList index; a position outside
			// detailList throws IndexOutOfBoundsException, which is caught and ignored.
			TenDetail tenDetail = detailList.get(position - 1);
			if (tenDetail != null) {
				Intent intent = new Intent(getActivity(), DetailsActivity.class);
				intent.putExtra("isgai", tenDetail.getIs_gai());
				intent.putExtra("promo_price", tenDetail.getPromo_price());
				intent.putExtra("url", tenDetail.getUrl());
				intent.putExtra("goods_id", tenDetail.getGoods_id());
				intent.putExtra("goods_title", tenDetail.getGoods_name());
				startActivity(intent);
			}
		} catch (IndexOutOfBoundsException ex) { }
	}
	/**
	 * Starts the page timer in both analytics agents; onPause ends it under the same page name, so
	 * the two names must match.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("每日十件"); 
		StatService.onPageStart(getActivity(), "每日十件");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("每日十件");
		StatService.onPageEnd(getActivity(), "每日十件");
	}
}
