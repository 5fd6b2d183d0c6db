/*
 * Shows a merchant's fund records as a paged list fetched from the server, filtered by a record
 * type picked in a popup list. onCreate wires the views, checks connectivity, then requests page
 * 1. getData sends the page and type with the stored token, and its callback fills detailList,
 * which FundAdapter renders in the XListView. Refresh, a filter change and the retry image all
 * restart at page 1, while load-more asks for the next page until detailList reaches the server's
 * total. Three flags shared with the callback decide whether a response replaces or extends the
 * list, whether a failed page request rolls the counter back, and when the no-network panel
 * appears.
 */
package com.xm.yzw;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.FundRecord;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家-资金记录
 */
public class FundRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, XListView.IXListViewListener {

	private View nonet;
	private ImageView iv_noner;
	private TextView tv_noner;

	private View view;
	private ListView lv;
	private Handler mHandler = new Handler();
	/**
	 * 1-based number of the page last requested; load-more increments it before sending, and a
	 * failure or non-success reply of that request decrements it again.
	 */
	private int page = 1;

	// 筛选相关
	private String[] array = new String[] { "全部", "充值记录", "扣款记录", "技术服务费记录", "保证金记录", "提现记录", "冻结记录", "冻结金额解除" };

	/**
	 * Mirrors array in the same order, so a popup row's position is both the index into array and
	 * the type value sent to the server.
	 */
	private ArrayList<String> list_name = new ArrayList<String>();
	private TextView tv_fund_title;

	/**
	 * Rows shown by FundAdapter; the first success after a refresh or filter change replaces them,
	 * any other success appends to them.
	 */
	private ArrayList<FundRecord> detailList = new ArrayList<FundRecord>();
	private FundAdapter adapter;
	/**
	 * When true, the next successful response clears detailList before adding records, and a
	 * failure only redraws the list; set by refresh and filter selection, cleared once a response
	 * arrives.
	 */
	private boolean isNet;
	private View loging_progressbar;
	/**
	 * A failure while this is false shows the no-network panel once; the retry tap resets it to
	 * false.
	 */
	private boolean isnet;
	private XListView lv_fund;
	private int type;// 默认0为全部
	private BaseApplication ac;
	/**
	 * Set while a load-more request is in flight so its failure can undo the page increment.
	 */
	private boolean isPage;

	private PopupWindow popupWindow;
	/**
	 * Record count reported by the server, compared with detailList's size to decide whether
	 * load-more still has anything to fetch.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		init();
		findView();
		isWork();
		getData(page);
		setPageContext(this);
	}

	/**
	 * Runs before the first request, which is still sent; if offline, that request's failure
	 * callback then sets the no-network image and shows the toast.
	 */
	private void isWork() {
		if (!ConnectionUtils.isConnected(FundRecordActivity.this)) {
			nonet.setVisibility(View.VISIBLE);
			lv_fund.setPullLoadEnable(false);
		}
	}

	private void init() {
		this.ac = (BaseApplication) getApplication();
		for (int i = 0; i < array.length; i++) {
			list_name.add(array[i]);
		}
	}

	private void findView() {
		nonet = findViewById(R.id.nonet);
		iv_noner = (ImageView) findViewById(R.id.iv_noner);
		tv_noner = (TextView) findViewById(R.id.tv_noner);
		iv_noner.setOnClickListener(this);

		View seller_apply_query_back = findViewById(R.id.seller_apply_query_back);
		seller_apply_query_back.setOnClickListener(this);
		View layout_seller_fund = findViewById(R.id.layout_seller_fund);
		tv_fund_title = (TextView) findViewById(R.id.tv_fund_title);
		layout_seller_fund.setOnClickListener(this);
		lv_fund = (XListView) findViewById(R.id.lv_fund);
		lv_fund.setPullLoadEnable(false);
		lv_fund.setXListViewListener(this);
		loging_progressbar = findViewById(R.id.loging_progressbar);

		adapter = new FundAdapter();
		lv_fund.setAdapter(adapter);
		lv_fund.setOnScrollListener(this);
	}

	/**
	 * Sends page, filter type, saved token, platform and version code as query parameters; the
	 * callback runs on success or failure and updates the shared flags and views.
	 */
	private void getData(int pages) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("type", type + "");
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://appapi.example/vendor/moneylogs.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Read before the status check, so an error response also overwrites total; a
					// missing field gives 0.
					total = Integer.parseInt(JSONUtils.getString(object, "total", "0"));
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						JSONArray ja_detail = object.getJSONArray("detail");
						if (isNet) {
							detailList.clear();
						}
						for (int j = 0; j < ja_detail.length(); j++) {
							FundRecord detail = new FundRecord(JSONUtils.getString(
									ja_detail.getJSONObject(j), "type", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "name", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "money", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "logs", ""), JSONUtils.getString(
									ja_detail.getJSONObject(j), "create_time", ""));
							detailList.add(detail);
						}
						isnet = true;
						isNet = false;
						isPage = false;
						loging_progressbar.setVisibility(View.GONE);
						nonet.setVisibility(View.GONE);
						if (detailList.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_noner.setImageResource(R.drawable.nothings);
							tv_noner.setText("暂无资金记录");
							iv_noner.setEnabled(false);
						}
						// Load-more is enabled only once 20 or more records are held, e.g. a first
						// page of 20 enables it while a page of 12 leaves it off.
						if (detailList.size() > 19) {
							lv_fund.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A non-success reply to a load-more request returns page to its previous
						// value so the next attempt asks for the same page.
						if (isPage) {
							isPage = false;
							page--;
						}
						// Code 406 opens the login dialog and returns before onLoad, so the list's
						// refresh or load-more indicator is left running in that case.
						if (JSONUtils.getInt(object, "error_code", 0) == 406) {
							AppInfomation.showDialogLogin(FundRecordActivity.this);
							return;
						}
					}
					onLoad();
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onLoad();
				if (isPage) {
					isPage = false;
					page--;
				}
				if (!isnet) {
					isnet = true;
					nonet.setVisibility(View.VISIBLE);
				}
				if (isNet) {
					isNet = false;
					adapter.notifyDataSetChanged();
				}
				// When offline, the list is emptied and the no-network image is enabled, so
				// tapping it reaches onClick and retries from page 1.
				if (!ConnectionUtils.isConnected(FundRecordActivity.this)) {
					detailList.clear();
					adapter.notifyDataSetChanged();
					nonet.setVisibility(View.VISIBLE);
					iv_noner.setImageResource(R.drawable.nonet);
					iv_noner.setEnabled(true);
				}
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: hides the panel, shows the progress bar and reloads page 1; isNet is not set, so
		// the new records are appended to whatever detailList holds.
		case R.id.iv_noner:
			nonet.setVisibility(View.GONE);
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			isnet = false;
			getData(page);
			break;
		case R.id.seller_apply_query_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.layout_seller_fund:
			showWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * The popup and its list are built on the first call only and reused afterwards; the focus,
	 * outside-touch and background settings are reapplied each time it opens.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv = (ListView) view.findViewById(R.id.lvGroup);
			ProvinceAdapter adapter = new ProvinceAdapter(list_name);

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 以屏幕宽度作为横向偏移
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Horizontal offset is the full display width in pixels, passed to showAsDropDown relative
		// to the tapped filter view.
		int xPos = windowManager.getDefaultDisplay().getWidth();
		popupWindow.showAsDropDown(parent, xPos, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking 提现记录 at index 5 shows that title, sends type=5 and reloads page 1 with isNet
		// set, so the old rows are replaced when the reply arrives.
		tv_fund_title.setText(array[position]);
		type = position;
		lv_fund.setPullLoadEnable(false);
		isNet = true;
		page = 1;
		getData(page);
		loging_progressbar.setVisibility(View.VISIBLE);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	class FundAdapter extends BaseAdapter {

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

		/**
		 * Reuses the row view and its ViewHolder when one is recycled, then fills time, log text
		 * and signed amount from the record at that position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_listview_fund, null);
				holder.tv_fund_time = (TextView) convertView.findViewById(R.id.tv_fund_time);
				holder.tv_fund_status = (TextView) convertView.findViewById(R.id.tv_fund_status);
				holder.tv_fund_price = (TextView) convertView.findViewById(R.id.tv_fund_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FundRecord fundRecord = detailList.get(position);
			if (fundRecord != null) {
				holder.tv_fund_time.setText(XTimeUtils.getStrTimeLine(fundRecord.getCreate_time()));
				holder.tv_fund_status.setText(fundRecord.getLogs());
				// A positive amount gets a plus sign, e.g. "12.50" becomes "+12.50", while "-3.00"
				// and "0" are shown as received.
				if (Float.parseFloat(fundRecord.getMoney()) > 0) {
					holder.tv_fund_price.setText("+" + fundRecord.getMoney());
				} else {
					holder.tv_fund_price.setText(fundRecord.getMoney());
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_fund_time;
		TextView tv_fund_status;
		TextView tv_fund_price;
	}

	/**
	 * 筛选类型列表
	 */
	class ProvinceAdapter extends BaseAdapter {

		public List<String> adapter_list;

		/**
		 * Keeps the given list itself rather than a copy, so getCount and getView read list_name
		 * directly.
		 */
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
		public View getView(int position, View curronView, ViewGroup parent) {
			ViewHold hold = null;
			if (curronView == null) {
				hold = new ViewHold();
				curronView = getLayoutInflater().inflate(R.layout.item_listview_address, null);
				hold.tv = (TextView) curronView.findViewById(R.id.tv_address);
				curronView.setTag(hold);
			} else {
				hold = (ViewHold) curronView.getTag();
			}
			hold.tv.setText(adapter_list.get(position));

			return curronView;
		}
	}

	class ViewHold {
		TextView tv;
	}

	/**
	 * Stops both XListView animations and stamps the refresh label; called after every success
	 * except a 406 reply and at the start of every failure.
	 */
	private void onLoad() {
		lv_fund.stopRefresh();
		lv_fund.stopLoadMore();
		lv_fund.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Reloads page 1 after a 500 ms delay on the main thread, with isNet set so the reply
		// replaces the current rows.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isNet = true;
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
				// With total 45, 40 records loaded and page 2, this requests page 3; once 45 are
				// loaded it hides the panel, disables load-more and shows a toast instead.
				if (detailList.size() < total) {
					isPage = true;
					getData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					lv_fund.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}
}
