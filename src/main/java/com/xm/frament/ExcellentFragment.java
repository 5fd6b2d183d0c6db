/*
 * Shows a paged feed of items loaded as JSON over HTTP in a pull-to-refresh list, and opens a
 * detail screen when an item is tapped. onCreateView builds the view once. It calls initView
 * before findViewById because the scroll listener needs the bitmap loader that initView creates,
 * and then isWork starts the first request. shopData parses each response into detailList, which
 * ExcellentAdapter reads. The isNet flag makes a refresh replace the list, and the isPage flag
 * undoes a page advance when a load-more request fails. Refresh, load-more and the retry image all
 * go through shopData.
 */
package com.xm.frament;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.xm.beam.ExcellentDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.utils.NetworkUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.ExcellentDetailOneActivity;
import com.xm.yzw.ExcellentDetailTwoActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘优品Fragment
 * 
 */
public class ExcellentFragment extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private View inflate;
	private XListView mListview;
	private View loging_progressbar, nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;

	private Handler mHandler = new Handler();
	/**
	 * page is the last page requested, starting at 1. count is the server's total item count,
	 * which decides whether more pages exist. size is the list length before the latest response
	 * was appended, and the adapter uses it to choose which rows fade in.
	 */
	private int page = 1,count,size;
	private BaseApplication ac;
	private BitmapUtils bitmapUtils;
	private ArrayList<ExcellentDetail> detailList = new ArrayList<ExcellentDetail>();
	private ArrayList list = new ArrayList();
	private ExcellentAdapter adapter;
	private int width;
	/**
	 * A refresh sets isNet so that the next successful response clears the list first. Load-more
	 * sets isPage so that a failed or rejected response steps page back by one.
	 */
	private boolean isNet, isPage;
	private LayoutInflater layoutInflater;

	/**
	 * First layer of the transition in fadeInDisplay, so each new image fades up from an empty
	 * layer.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same reuse as in the banner fragment: the cached view is detached from any old parent
		// and returned again without reloading.
		if (null == inflate) {
			inflate = inflater.inflate(R.layout.fragment_home_tab_one, container,
					false);
			initView();
			findViewById();
			isWork();
		}else{
			ViewGroup parent = (ViewGroup)inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * With no network, the retry panel is shown and load-more is disabled. Tapping the retry image
	 * then requests page 1 through onClick.
	 */
	private void isWork() {
		if (NetworkUtils.isNetworkAvailable(ac)) {
			shopData(page);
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
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		mListview = (XListView) inflate.findViewById(R.id.mListview);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new ExcellentAdapter();
		mListview.setAdapter(adapter);
		// The two true flags pause bitmap loading while the list is scrolled or flung.
		mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		ac = ((BaseApplication) getActivity().getApplication());
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The adapter sets each item image's height to this value, making the image as tall as the
		// screen width minus 30.
		width = AppInfomation.getScreenWidth(ac) - 30;
		layoutInflater = LayoutInflater.from(getActivity());
	}

	/**
	 * Sends a GET with the page number, platform and app version code. Every outcome except a
	 * detached failure ends in onLoad, so the refresh and load-more indicators stop.
	 */
	private void shopData(final int pages) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://api.example/taoyoupin/index.html", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 1 counts as data. Any other status leaves detailList as it is
					// and only rolls back the page.
					int status = JSONUtils.getInt(object, "status", 0);
					if (status == 1) {
						count = JSONUtils.getInt(object, "count", 0);
						if (isNet) {
							detailList.clear();
						}
						// Recorded before appending, so the adapter can tell newly added rows from
						// earlier ones.
						size = detailList.size();
				       JSONArray ja_detail = object.getJSONArray("detail");
					   for (int j = 0; j < ja_detail.length(); j++) {
						   ExcellentDetail detail = new ExcellentDetail(
								   JSONUtils.getString(ja_detail.getJSONObject(j), "title", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "face_img", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "note", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "is_best", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "type", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "arr_params", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "arr_params_keys", ""),
								   JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", ""));
						   detailList.add(detail);
						}
					   isNet = false;
					   nonet.setVisibility(View.GONE);
					   loging_progressbar.setVisibility(View.GONE);
					   if (detailList.size() == 0) {
						nonet.setVisibility(View.VISIBLE);
						iv_nonet.setImageResource(R.drawable.nothings);
						tv_nonet.setText("暂无帖子");
						iv_nonet.setEnabled(false);
					   }
					   // Load-more is re-enabled only when the list holds a full 20 items per
					   // requested page. For pages = 2 it needs at least 40 items (more than 39),
					   // so a short final page leaves it off.
					   if(detailList.size() > pages * 20 - 1){
						   mListview.setPullLoadEnable(true);
					   } 
					   adapter.notifyDataSetChanged();
				  } else {
					// Undoes the increment made in onLoadMore, so the next attempt asks for the
					// same page again.
					if(isPage){
						isPage = false;
						page = page -1;
					}
				 }
				 onLoad();
				} catch (JSONException e) {
					if(isPage){
						isPage = false;
						page = page -1;
					}
					onLoad();
					loging_progressbar.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "加载失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The fragment may already be detached when this callback arrives; in that case no
				// UI is touched.
				if (getActivity() == null) {
					return;
				}
				if(isPage){
					isPage = false;
					page = page -1;
				}
				onLoad();
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	/**
	 * Rows come straight from detailList. getItem returns null and getItemId returns 0, so callers
	 * read detailList by position, as onItemClick does.
	 */
	class ExcellentAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_listview_excellent, null);

				holder.tv_excellent_shop_title = (TextView) convertView.findViewById(R.id.tv_excellent_shop_title);
				holder.tv_excellent_shop_time = (TextView) convertView.findViewById(R.id.tv_excellent_shop_time);
				holder.tv_excellent_comment = (TextView) convertView.findViewById(R.id.tv_excellent_comment);
				holder.img_excellent_youpin = (ImageView) convertView.findViewById(R.id.img_excellent_youpin);
				holder.img_excellent_new = (ImageView) convertView.findViewById(R.id.img_excellent_new);
				holder.img_excellent_shop_image = (ImageView) convertView.findViewById(R.id.img_excellent_shop_image);
				// Runs only when a row view is first inflated; recycled rows keep the height set
				// here.
				holder.img_excellent_shop_image.getLayoutParams().height = width;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ExcellentDetail detail = detailList.get(position);
			if (detail != null) {
				// When both flags are "1", the new badge is placed left of the best badge.
				// Otherwise both badges are pinned to the right edge, and each is shown only when
				// its own flag is "1".
				if("1".equals(detail.getIs_new()) && "1".equals(detail.getIs_best())){
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.LEFT_OF, holder.img_excellent_youpin.getId());
					holder.img_excellent_new.setLayoutParams(lp);
					holder.img_excellent_new.setVisibility(View.VISIBLE);
					holder.img_excellent_youpin.setVisibility(View.VISIBLE);
				}else{
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
					holder.img_excellent_new.setLayoutParams(lp);
					holder.img_excellent_youpin.setLayoutParams(lp);
					if("1".equals(detail.getIs_new())){
						holder.img_excellent_new.setVisibility(View.VISIBLE);
					}else{
						holder.img_excellent_new.setVisibility(View.GONE);
					}
					if("1".equals(detail.getIs_best())){
						holder.img_excellent_youpin.setVisibility(View.VISIBLE);
					}else{
						holder.img_excellent_youpin.setVisibility(View.GONE);
					}
				}
				holder.tv_excellent_shop_title.setText(detail.getTitle());
				holder.tv_excellent_shop_time.setText(XTimeUtils.getStrTimeDay(detail.getAdd_time()));
				holder.tv_excellent_comment.setText(detail.getNote());
				// Rows at positions greater than size load through CustomBitmapLoadCallBack and
				// fade in. Other rows display normally. For example, if the list held 20 items
				// before the last append, size is 20 and rows from position 21 on fade in.
				if(position > size){
					bitmapUtils.display(holder.img_excellent_shop_image, detail.getFace_img(), new CustomBitmapLoadCallBack());
				}else{
					bitmapUtils.display(holder.img_excellent_shop_image, detail.getFace_img());
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView  img_excellent_shop_image,img_excellent_new,img_excellent_youpin;
		TextView tv_excellent_shop_title, tv_excellent_shop_time,tv_excellent_comment;
	}

	/**
	 * onLoading and onLoadFailed are overridden with empty bodies, which replaces the default
	 * handling for those events with nothing. A completed load is shown through the fade.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(final ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}
	}

	/**
	 * Cross-fades from the transparent layer to the loaded bitmap over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Both overrides only forward to PauseOnScrollListener.
	 */
	class ScrollListener extends PauseOnScrollListener {
		public ScrollListener(TaskHandler taskHandler, boolean pauseOnScroll,
				boolean pauseOnFling) {
			super(taskHandler, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Stops both the refresh and the load-more indicators and sets the label shown for the last
	 * refresh time.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, goes back to page 1 and sets isNet so that a successful response
		// replaces the list instead of adding to it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isNet = true;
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
				// Load-more stays off while the request runs. shopData turns it back on only if a
				// full page arrives.
				mListview.setPullLoadEnable(false);
				// Another page is fetched only while the list holds fewer items than the server's
				// count. page is incremented before the call, so the request asks for the next
				// page.
				if(detailList.size() < count){
					isPage = true;
					shopData(++page);
				}else{
					nonet.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}
	
	@Override
	public void onClick(View v) {
		// The retry image shows the progress bar and reloads from page 1.
		switch (v.getId()) {
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			shopData(page);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int p,long id) {
		// Taps on positions with no matching entry, such as the header at position 0, throw
		// IndexOutOfBoundsException here and are ignored.
		try {
			// the list has a header view, so item positions start at 1
			ExcellentDetail detail = detailList.get(p - 1);
			if (detail != null) {
				// Type "1" opens the first detail screen with the note. Any other type opens the
				// second screen with the title and add time. Both screens receive arr_params and
				// arr_params_keys.
				if ("1".equals(detail.getType())) {
					Intent intent = new Intent(ac,
							ExcellentDetailOneActivity.class);
							intent.putExtra("note", detail.getNote());
							intent.putExtra("arr_params", detail.getArr_params());
							intent.putExtra("arr_params_keys", detail.getArr_params_keys());
					startActivity(intent);
				} else {
					Intent intent = new Intent(ac,ExcellentDetailTwoActivity.class);
							intent.putExtra("title", detail.getTitle());
							intent.putExtra("add_time", detail.getAdd_time());
							intent.putExtra("arr_params", detail.getArr_params());
							intent.putExtra("arr_params_keys", detail.getArr_params_keys());
					startActivity(intent);
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}
	
	/**
	 * Page start and end are reported under the same page name in onResume and onPause, so each
	 * visible period is counted as one visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("值得买-淘优品");
		StatService.onPageStart(getActivity(), "值得买-淘优品");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("值得买-淘优品");
		StatService.onPageEnd(getActivity(), "值得买-淘优品");
	}
}
