/*
 * Shows a paged grid of goods for one category id and tag id, fetched over HTTP, and opens a
 * detail screen when an item is tapped. The first onCreateView call builds the view and then, in
 * order, runs init, findView, the network check and a page 1 request; later calls reuse the same
 * view, clear the list and reload from page 1. getData appends parsed items to the shared list,
 * which the adapter reads directly, and then refreshes the grid. When scrolling stops on the last
 * position, the next page is requested while fewer items are held than the server's total; a
 * failed request steps the page counter back.
 */
package com.xm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.bean.ClassifyDetail;
import com.xm.custom.FooterView;
import com.xm.custom.GridViewWithHeaderAndFooter;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类商品页面
 *
 */
@SuppressLint("ValidFragment")
public class ClassifyFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Application object set in init; findView needs it for the footer and the screen width, so
	 * init must run first.
	 */
	private BaseApplication ac;
	/**
	 * 视图
	 */
	private View inflate;
	/**
	 * 屏幕宽度
	 */
	private int width;
	private GridViewWithHeaderAndFooter gv_classify;
	/**
	 * 底部布局
	 */
	private FooterView footerView;
	private ItemAdapter adapter;
	/**
	 * Shared by getData, the adapter and onItemClick; it only grows until onCreateView clears it
	 * for a reload.
	 */
	private List<ClassifyDetail> list = new ArrayList<ClassifyDetail>();
	private BitmapUtils bitmapUtils;
	/**
	 * 数据总条数
	 */
	private int total;
	/**
	 * Last page requested: raised before a scroll-triggered request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	private View loging_progressbar;
	private ImageView iv_top;
	private View nonet;
	private ImageView iv_noner;

	/**
	 * 分类id
	 */
	private int cid;
	/**
	 * 标签id
	 */
	private String tagid;

	/**
	 * With this constructor cid stays 0 and tagid stays null, and both are sent as they are in
	 * every request.
	 */
	public ClassifyFragment() {
		super();
	}

	/**
	 * The ids live only in fields and are read by every getData call.
	 */
	public ClassifyFragment(int cid, String tagid) {
		super();
		this.cid = cid;
		this.tagid = tagid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView reads ac from init, and isWork needs the nonet view from findView, so these
		// calls must stay in this order.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_classify, container, false);
			init();
			findView();
			isWork();
			getData(page);
		} else {
			// A reused view still attached to its old container must be removed first, because
			// Android refuses to add a view that already has a parent.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
			// Resets paging so the grid restarts from page 1; total keeps its old value until the
			// new response arrives.
			list.clear();
			page = 1;
			isWork();
			getData(page);
		}
		return inflate;
	}

	/**
	 * 判断网络是否可用
	 */
	private void isWork() {
		// Only shows the no-network panel and never hides it; the request is still sent either
		// way.
		if (!ConnectionUtils.isConnected(getActivity())) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 找到页面控件
	 */
	private void findView() {
		gv_classify = (GridViewWithHeaderAndFooter) inflate.findViewById(R.id.gv_classify);
		footerView = new FooterView(ac);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		nonet = inflate.findViewById(R.id.nonet);
		iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);

		// Makes the footer as wide as the screen so it spans the grid.
		AbsListView.LayoutParams pl = new AbsListView.LayoutParams(AppInfomation.getScreenWidth(ac),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(pl);
		gv_classify.addFooterView(footerView);
		adapter = new ItemAdapter();
		gv_classify.setAdapter(adapter);

		gv_classify.setOnScrollListener(this);
		gv_classify.setOnItemClickListener(this);

		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}

	/**
	 * 设置FooterView状态
	 * 
	 * @param status
	 */
	public void setFooterViewStatus(int status) {
		// footerView is null until findView has run, so calls made before that do nothing.
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	/**
	 * 初始化属性
	 */
	private void init() {
		ac = (BaseApplication) getActivity().getApplication();
		// Screen width less 30 pixels; the adapter uses half of it as the minimum image height,
		// e.g. 1080 gives 1050 and a 525 minimum.
		width = AppInfomation.getScreenWidth(ac) - 30;
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);// 默认图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 根据page得到相应分类的数据
	 * 
	 * @param page
	 */
	private void getData(int page) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", "" + cid);
		params.addQueryStringParameter("tag", tagid);
		params.addQueryStringParameter("page", page + "");
		HttpUtil.getInstance().sendGET("http://api.shop.example/index/cat.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only a status of 1 changes the list, total or views; any other status leaves
					// everything as it was.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						// Overwritten on every page, so the latest response decides when paging
						// stops.
						total = JSONUtils.getInt(object, "total", 0);
						JSONArray ja_detail = object.getJSONArray("detail");
						for (int j = 0; j < ja_detail.length(); j++) {
							// Each missing key becomes an empty string, the default passed to
							// JSONUtils.getString.
							ClassifyDetail cd = new ClassifyDetail(JSONUtils.getString(ja_detail.getJSONObject(j),
									"goods_name", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""), JSONUtils
											.getString(ja_detail.getJSONObject(j), "is_new", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "item_type", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "sales", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "promo_price", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "origin_price", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "img", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "is_stock", ""), JSONUtils.getString(
											ja_detail.getJSONObject(j), "url", ""));
							list.add(cd);
						}
						// The footer moves to status 2 only once more than ten items are held, so
						// a short first page leaves it unchanged.
						if(list.size()>10){
							setFooterViewStatus(2);
						}
						loging_progressbar.setVisibility(View.GONE);
						// An empty result reuses the no-network panel with a different image.
						if (list.size() == 0) {
							iv_noner.setImageResource(R.drawable.nothings);
							nonet.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Stepping back means the next scroll to the bottom asks for the same page again;
				// page 1 is never lowered below 1.
				if (ClassifyFragment.this.page > 1) {
					ClassifyFragment.this.page--;
				}
				loging_progressbar.setVisibility(View.GONE);
				Toast.makeText(ac, "请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 判断什么时候到底部
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动超过5000像素就显示顶部图标
		if (getScrollY() > 5000) {
			iv_top.setVisibility(View.VISIBLE);
		} else {
			iv_top.setVisibility(View.GONE);
		}
		// Example: total 45 with 40 items held requests the next page; with 45 held, the footer
		// goes to status 0 and a toast says there is no more data.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			if (list.size() < total) {
				page++;
				getData(page);
			} else {
				setFooterViewStatus(0);
				Toast.makeText(ac, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Estimates the distance scrolled, in pixels, from the first visible child.
	 */
	public int getScrollY() {
		int result = 0;
		View c = gv_classify.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = gv_classify.getFirstVisiblePosition();
			int top = c.getTop();
			// Example: first visible position 20, child height 300 and top -50 give 50 + 6000 =
			// 6050, above the 5000 needed to show the top button.
			result = -top + firstVisiblePosition * c.getHeight();
		}
		return result;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 点击某一条
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes list directly.
		ClassifyDetail classifyDetail = list.get(position);
		if (classifyDetail != null) {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			// The detail screen receives the link, goods id and name under these keys.
			intent.putExtra("url", classifyDetail.getUrl());
			intent.putExtra("goods_id", classifyDetail.getGoods_id());
			intent.putExtra("goods_title", classifyDetail.getGoods_name());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Jumps back to the first item; the button itself is shown or hidden in
			// onScrollStateChanged.
			gv_classify.setSelection(0);
			break;

		default:
			break;
		}
	}

	/**
	 * 数据适配器
	 *
	 */
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only list items are counted here.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ClassifyDetail; onItemClick reads the item from
			// list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated only when there is none to recycle; its views are found once
			// and kept on its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gridview_today, parent, false);
				holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
				holder.tv_today_price = (TextView) convertView.findViewById(R.id.tv_today_price);
				holder.tv_today_sales = (TextView) convertView.findViewById(R.id.tv_today_sales);
				holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassifyDetail classifyDetail = list.get(i);
			if (classifyDetail != null) {
				// An item_type of 1 shows the tmall badge and any other number shows the taobao
				// badge.
				if (Integer.parseInt(classifyDetail.getItem_type()) == 1) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
				}
				// Both branches set visibility because a recycled cell keeps whatever state its
				// previous item left.
				if (classifyDetail.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
				} else {
					holder.img_sell_up.setVisibility(View.GONE);
				}
				holder.tv_today_price.setText("￥" + classifyDetail.getPromo_price());
				holder.tv_today_title.setText(classifyDetail.getGoods_name());
				holder.tv_today_sales.setText(classifyDetail.getSales() + "人已买");
				// Half of the width computed in init.
				holder.img_today_image.setMinimumHeight(width / 2);
				// A fixed suffix is added to the image address; while loading or on failure, the
				// default image set in init is shown.
				bitmapUtils.display(holder.img_today_image, classifyDetail.getImg() + "_350x350Q100.jpg");
			}

			return convertView;
		}
	}

	/**
	 * Holds one cell's views so getView skips findViewById on recycled cells.
	 */
	public class ViewHolder {
		ImageView img_today_image;
		TextView tv_today_price;
		TextView tv_today_sales;
		TextView tv_today_title;
		ImageView iv_tmall_or_taobao; // 店铺显示
		ImageView img_sell_up; // is_stock为1时显示
	}

	@Override
	public void onResume() {
		// Page tracking starts here and ends in onPause under the same name, so the two names must
		// match.
		super.onResume();
		// 友盟统计页面
		MobclickAgent.onPageStart("分类");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分类");
	}
}
