/*
 * Shows the signed-in user's saved goods in a pull-to-refresh list, fetched from the server in
 * pages of 20 and held in detailList, which the inner adapter renders. onCreate loads page 1;
 * onRefresh reloads page 1, and onLoadMore asks for the next page only while fewer rows are held
 * than the server's reported total. The fields page, isPage and total are shared between the
 * request callbacks and these handlers, so a failed load-more can roll page back. A long press
 * asks for confirmation, deletes the item on the server and then reloads from page 1; a tap opens
 * the details screen.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.FavoriteData;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.LogUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.custom.AlertDialogUtil;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private XListView lv_integral_record;
	private IntegralRecordAdapter adapter;
	private BaseApplication ac;
	/**
	 * 1-based page number of the most recent request; onLoadMore increments it before sending.
	 */
	private int page = 1;
	/**
	 * Set only by onLoadMore, so a failed or rejected response rolls page back only for load-more
	 * requests, not for refreshes.
	 */
	private boolean isPage;
	/**
	 * Server-reported item count, compared with detailList.size() to decide whether another page
	 * exists.
	 */
	private int total;
	private ArrayList<FavoriteData> detailList = new ArrayList<FavoriteData>();
	private Handler mHandler = new Handler();
	private View loging_progressbar;
	private View no_shop;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before shopData because the request reads the token and version through
		// ac, and findView must run before isWork because isWork changes those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		init();
		findView();
		isWork();
		shopData(page);
		setPageContext(this);
	}

	private void isWork() {
		// Only switches the view to the retry state; shopData is still called afterwards, and its
		// failure callback then hides the progress bar and shows a toast.
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			no_shop.setVisibility(View.GONE);
			loging_progressbar.setVisibility(View.GONE);
			lv_integral_record.setPullLoadEnable(false);
		}
	}

	private void init() {
		ac = (BaseApplication) getApplication();
	}

	private void findView() {
		no_shop = findViewById(R.id.no_shop);
		nonet = findViewById(R.id.nonet);
		iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		View bt_favorite_select = findViewById(R.id.bt_favorite_select);
		View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
		bt_favorite_select.setOnClickListener(this);
		iv_top_left_choose.setOnClickListener(this);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		lv_integral_record = (XListView) findViewById(R.id.lv_integral_record);
		// Load-more starts disabled and is turned on only after a full page of 20 arrives.
		lv_integral_record.setFiastEnable();
		lv_integral_record.setXListViewListener(this);
		lv_integral_record.setPullLoadEnable(false);
		adapter = new IntegralRecordAdapter();
		lv_integral_record.setAdapter(adapter);
		lv_integral_record.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
		lv_integral_record.setOnItemLongClickListener(this);
		lv_integral_record.setOnItemClickListener(this);
	}

	public void shopData(final int pages) {
		RequestParams params = new RequestParams();
		AppInfomation.postData(ac, params);
		// The server is asked for limit=20 rows per page, the same 20 that onSuccess compares
		// against to detect the last page.
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("limit", "20");
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://api.example/user/favorite.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e(FavoriteActivity.this, "responseInfo.result= " + responseInfo.result);
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// total is read before the status check, so it is refreshed even when the
					// status is not 1.
					total = JSONUtils.getInt(object, "total", 0);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						JSONArray ja_detail = object.getJSONArray("data");
						// A first-page response replaces the list, while later pages append to it;
						// a refresh therefore never duplicates rows.
						if (pages == 1) {
							detailList.clear();
						}
						for (int j = 0; j < ja_detail.length(); j++) {
							// Every field is read with an empty-string default, so a missing key
							// yields "" rather than an exception.
							FavoriteData detail = new FavoriteData(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "goods_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "is_new", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "sales", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "app_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "origin_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "url", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "end_time", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
							detailList.add(detail);
						}

						nonet.setVisibility(View.GONE);
						no_shop.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						// A short page marks the end of the data; for example, 15 rows on page 3
						// disable further pull-to-load, while exactly 20 keep it enabled.
						if (ja_detail.length() < 20) {
							lv_integral_record.setPullLoadEnable(false);
						} else {
							lv_integral_record.setPullLoadEnable(true);
						}
						// With no favorites at all, the empty-state view is shown instead of the
						// list.
						if (detailList.size() == 0) {
							lv_integral_record.setFiastEnable();
							no_shop.setVisibility(View.VISIBLE);
						}
					} else {
						// Undo the increment made by onLoadMore so the same page is requested
						// again next time; for example, a rejected page 3 request leaves page at
						// 2.
						if (isPage) {
							isPage = false;
							page--;
						}
						// Error code 406 leads to the login dialog instead of the error toast, and
						// returning here also skips the adapter refresh and onLoad below.
						if (JSONUtils.getInt(object, "error_code", 0) == 406) {
							loging_progressbar.setVisibility(View.GONE);
							AppInfomation.showDialogLogin(FavoriteActivity.this);
							return;
						}
						loging_progressbar.setVisibility(View.GONE);
						CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", "未知错误"));
					}
				} catch (JSONException e) {
				}
				// This also runs after a JSONException, which is swallowed, so the list redraws
				// and the pull indicators stop even when the body cannot be parsed.
				adapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onLoad();
				// Same rollback as in onSuccess: a failed load-more of page 4 resets page to 3.
				if (isPage) {
					isPage = false;
					page--;
				}
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});

	}

	class IntegralRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes straight from detailList; getItem and getItemId are not used by
			// this screen's click handlers.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Views are inflated only when there is no recycled row. Every field below must
				// therefore be set, or reset, on each call so a reused row does not keep another
				// item's state.
				convertView = getLayoutInflater().inflate(R.layout.item_listview_favorite, null);
				holder.img_favorite_image = (ImageView) convertView.findViewById(R.id.img_favorite_image);
				holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
				holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
				holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
				holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
				holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
				holder.tv_favorite_time = (TextView) convertView.findViewById(R.id.tv_favorite_time);
				holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FavoriteData favoriteData = detailList.get(position);
			if (favoriteData != null) {
				holder.tv_shop_title.setText(favoriteData.getGoods_name());
				holder.tv_original_price.setText(favoriteData.getOrigin_price() + "元");
				holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 删除线
				// Items of type "21" use the image address as given, while all other types get a
				// fixed size/quality suffix appended.
				if (favoriteData.getItem_type().equals("21")) {
					UILUtils.displayImage(favoriteData.getImg(), holder.img_favorite_image);
				} else {
					UILUtils.displayImage(favoriteData.getImg() + "_300x300Q100.jpg", holder.img_favorite_image);
				}

				// Server timestamps are compared in seconds, so the current time is divided from
				// milliseconds.
				long current_time = System.currentTimeMillis() / 1000;

				if (!TextUtils.isEmpty(favoriteData.getEnd_time()) || !TextUtils.isEmpty(favoriteData.getStart_time())) {
					long startTime = 0;// 获得开始时间
					long endTime = 0;// 获得结束时间
					// If start_time fails to parse, end_time is never parsed and both stay 0; an
					// empty end_time alone leaves endTime at 0. In either case current_time >
					// endTime and the row shows the ended badge.
					try {
						startTime = Long.parseLong(favoriteData.getStart_time());
						endTime = Long.parseLong(favoriteData.getEnd_time());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (current_time > endTime) {// 显示已结束
						holder.tv_favorite_time.setText(favoriteData.getSales() + "人已买");
						holder.img_sell_up.setImageResource(R.drawable.ic_selltip_finish);
						holder.img_sell_up.setVisibility(View.VISIBLE);
					} else {
						// A start time equal to the current second falls through to the "starting
						// soon" branch, because both comparisons are strict.
						if (current_time > startTime && current_time < endTime) {// 直接在抢
							holder.tv_favorite_time.setText(favoriteData.getSales() + "人已买");
							holder.img_sell_up.setVisibility(View.GONE);
						} else {
							// 即将开抢
							holder.img_sell_up.setImageResource(R.drawable.ic_selltip_will_start);
							holder.img_sell_up.setVisibility(View.VISIBLE);

							// The value of AppInfomation.getTimesnight() is the dividing point. A
							// start before it gets the today label, a start within the next 86400
							// seconds (24*60*60) gets the tomorrow label, and any later start gets
							// a full date-style time.
							if (startTime < AppInfomation.getTimesnight()) {
								holder.tv_favorite_time.setText("今日" + XTimeUtils.getStrTimeHour(favoriteData.getStart_time()) + "开抢");
							} else if (startTime > AppInfomation.getTimesnight() && startTime < AppInfomation.getTimesnight() + 24 * 60 * 60) {
								holder.tv_favorite_time.setText("明日" + XTimeUtils.getStrTimeHour(favoriteData.getStart_time()) + "开抢");
							} else {
								holder.tv_favorite_time.setText(XTimeUtils.getStrTimeCollect(favoriteData.getStart_time()) + "开抢");
							}
						}
					}
				}

				// Type "1" and type "0" map to two marketplace badges, and every other type, "21"
				// included, gets the third badge drawable.
				if (favoriteData.getItem_type().equals("1")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_tmall);
				} else if (favoriteData.getItem_type().equals("0")) {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_taobao);
				} else {
					holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_jd);
				}

				// The out-of-stock check runs after the time logic, so its badge overrides the
				// ended or starting-soon badge that was set earlier.
				if (favoriteData.getIs_stock().equals("1")) {
					holder.img_sell_up.setVisibility(View.VISIBLE);
					holder.img_sell_up.setImageResource(R.drawable.img_sell_up);
				}

				String app_price = favoriteData.getApp_price();
				// The row is reset to the promo price first so recycled rows lose a previous
				// item's app price. An app price above 0, such as "9.9", then replaces the promo
				// price and shows the inform icon, and "0" or an unparsable value keeps the promo
				// price.
				holder.img_inform.setVisibility(View.GONE);
				holder.tv_discount_price.setText(favoriteData.getPromo_price());
				if (!TextUtils.isEmpty(app_price)) {
					try {
						if (Float.parseFloat(favoriteData.getApp_price()) > 0) {
							holder.img_inform.setVisibility(View.VISIBLE);
							holder.tv_discount_price.setText(app_price);
						} else {
							holder.img_inform.setVisibility(View.GONE);
							holder.tv_discount_price.setText(favoriteData.getPromo_price());
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_favorite_image, img_sell_up, img_inform, iv_tmall_or_taobao;
		TextView tv_shop_title, tv_discount_price, tv_original_price, tv_favorite_time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry button always restarts from page 1, which clears the list when the response
		// arrives.
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			shopData(page);
			break;
		case R.id.bt_favorite_select:
			// Broadcasts action com.xm.tab with tag 2 for whatever receiver handles tab switching,
			// then closes this screen.
			Intent intent = new Intent();
			intent.putExtra("tag", 2);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_top_left_choose:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Stops both pull indicators whichever one started the request.
	 */
	private void onLoad() {
		lv_integral_record.stopRefresh();
		lv_integral_record.stopLoadMore();
		lv_integral_record.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The 500 ms delay only postpones the request; load-more is disabled until the reloaded
		// first page shows whether more data exists.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_integral_record.setPullLoadEnable(false);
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
				// Another page is requested only while fewer rows are held than total; for
				// example, with 40 held and total 40 the user sees a "no more data" toast instead.
				if (detailList.size() < total) {
					isPage = true;
					page++;
					shopData(page);
				} else {
					nonet.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a favorite row, so list positions map to detailList index position -
		// 1; a long press at position 3 targets entry 2.
		if (position != 0) {
			FavoriteData favoriteData = detailList.get(position - 1);
			if (favoriteData != null) {
				showDialogDel(favoriteData.getGoods_id());
			}
		}
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}

	private void showDialogDel(final String goods_id) {
		final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("确定删除？");
		// The confirm handler closes the dialog before sending the delete, and cancel only closes
		// it.
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
				delData(goods_id);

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

	private void delData(String goods_id) {
		// The id is sent as a one-element list's text form, for example goods id "123" becomes
		// "[123]"; an unparsable id leaves the list empty and sends "[]".
		ArrayList<Integer> datas = new ArrayList<Integer>();
		try {
			datas.add(Integer.parseInt(goods_id));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_ids", datas.toString());
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendPOST("https://api.example/user/favoritedel.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						// A successful delete reloads from page 1 and still falls through to the
						// server's info toast below; code 406 instead shows the login dialog with
						// no toast.
						page = 1;
						shopData(page);
					} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(FavoriteActivity.this);
						return;
					}
					CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", "未知错误"));
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "删除失败，请检查网络设置");
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same position - 1 mapping as the long-press handler, passing the item's flag,
		// price, link, id and name to the details screen.
		if (position >= 1) {
			FavoriteData favoriteData = detailList.get(position - 1);
			if (favoriteData != null) {
				Intent intent = new Intent(ac, DetailsActivity.class);
				intent.putExtra("isgai", favoriteData.getIs_gai());
				intent.putExtra("promo_price", favoriteData.getPromo_price());
				intent.putExtra("url", favoriteData.getUrl());
				intent.putExtra("goods_id", favoriteData.getGoods_id());
				intent.putExtra("goods_title", favoriteData.getGoods_name());
				startActivity(intent);
			}
		}
	}
}
