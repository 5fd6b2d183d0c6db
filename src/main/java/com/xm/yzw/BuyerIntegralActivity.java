/*
 * Shows the buyer's points balance and a paged history of points changes. Each onResume resets to
 * page 1 and requests the list. The reply replaces the list on page 1 and appends to it on later
 * pages. The server's total decides whether scrolling to the bottom fetches another page. The page
 * counter, total and detailList are shared by the request callbacks, the scroll listener and the
 * adapter, and all of these run on the UI thread.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.UserIntegral;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面用来统计显示买家的积分
 */
public class BuyerIntegralActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private TextView tv_seller_integral_num;
	private ListView lv_seller_integral;
	private View loging_progressbar;
	private View loading_view;
	private IntegralAdapter adapter;
	/**
	 * Backing list for the adapter, cleared only when page 1 is loaded.
	 */
	private ArrayList<UserIntegral> detailList = new ArrayList<UserIntegral>();
	/**
	 * One-based page number of the most recent request. A failed page is rolled back so the next
	 * scroll asks for it again.
	 */
	private int page = 1;
	/**
	 * Total record count reported by the server, compared with detailList.size() to decide whether
	 * more pages exist.
	 */
	private int total;
	private int score;
	private BaseApplication ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_integral);
		init();
		findView();
		setPageContext(BuyerIntegralActivity.this);
	}

	/**
	 * 判断用户当前网络状况
	 */
	private void isWork(){
		// Only shows the offline panel; onResume still sends the request afterwards.
		if(!ConnectionUtils.isConnected(this)){
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isWork();
		page = 1;
		shopData(page);
	}

	private void init() {
		ac = (BaseApplication) getApplication();
	}

	private void findView() {
		nonet = findViewById(R.id.nonet);
		iv_nonet  = (ImageView) findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		View seller_user_integral_back = findViewById(R.id.seller_user_integral_back);
		seller_user_integral_back.setOnClickListener(this);
		// The score header is inflated separately and added to the list as a header row, so the
		// list holds one extra position before the records.
		View seller_user_integral_bottom = getLayoutInflater().inflate(R.layout.seller_user_integral_bottom, null);
		tv_seller_integral_num = (TextView) seller_user_integral_bottom.findViewById(R.id.tv_seller_integral_num);
		lv_seller_integral = (ListView) findViewById(R.id.lv_seller_integral);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		loading_view = getLayoutInflater().inflate(R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new IntegralAdapter();
		// The header and footer are added before setAdapter, which older Android versions require.
		// The footer is the last list position, which the scroll check relies on.
		lv_seller_integral.addHeaderView(seller_user_integral_bottom);
		lv_seller_integral.addFooterView(loading_view);
		lv_seller_integral.setAdapter(adapter);
		lv_seller_integral.setOnScrollListener(this);
	}

	/**
	 * 网络请求数据
	 * @param page
	 */
	private void shopData(int page) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page",page+"");
		params.addQueryStringParameter("token",XSharedPreferencesUtils.getString(ac, "token",""));
		params.addQueryStringParameter("platform","Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendGET("https://appapi.example/user/myscore.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object = null;
				try {
					object = new JSONObject(responseInfo.result);
					if(JSONUtils.getInt(object, "status", 0)==1){
						total = JSONUtils.getInt(object,"total",0);
						score = JSONUtils.getInt(object,"score",0);
						tv_seller_integral_num.setText(score+"");
						// The balance is also cached in preferences as a string.
						XSharedPreferencesUtils.putString(ac,"score",score+"");//保存用户积分
						JSONArray ja_detail = object.getJSONArray("return");
						// Uses the page parameter captured by this callback, not the field, so a
						// reply for page 1 always replaces the list.
						if (page == 1) {// 第一页替换列表
							detailList.clear();
						}
						if (ja_detail != null) {
							for (int j= 0;j<ja_detail.length();j++) {
								UserIntegral detail = new UserIntegral(
										JSONUtils.getString(ja_detail.getJSONObject(j), "integration", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "action_time", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "note", ""));
								detailList.add(detail);
							}
						}
						nonet.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						loading_view.setVisibility(View.GONE);
						if (detailList.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无积分记录");
							// Disabling the image stops taps on the empty-state picture from
							// reloading; the disabled state is never restored in this class.
							iv_nonet.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
					}else if(JSONUtils.getInt(object, "error_code", 0)==406){
						loging_progressbar.setVisibility(View.GONE);
						loading_view.setVisibility(View.GONE);
						AppInfomation.showDialogLogin(BuyerIntegralActivity.this);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loging_progressbar.setVisibility(View.GONE);
				loading_view.setVisibility(View.GONE);
				// Undoes the increment done before a page request. For example, a failed page 3
				// sets page back to 2, and the next scroll asks for page 3 again.
				if (page > 1) {
					BuyerIntegralActivity.this.page = page - 1;
				}
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_nonet://重新加载数据
				// Retry restarts from page 1, whose reply replaces whatever the list held.
				loging_progressbar.setVisibility(View.VISIBLE);
				page =1;
				shopData(page);
				break;
			case R.id.seller_user_integral_back:
				AppManager.getInstance().killActivity(this);
				break;
			default:
				break;
		}
	}

	class ViewHolder{
		TextView tv_list_time;
		TextView tv_list_event;
		TextView tv_list_ie;
	}

	class  IntegralAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if(view == null){
				holder= new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_listview_integral,null);
				holder.tv_list_time = (TextView) view.findViewById(R.id.tv_list_time);
				holder.tv_list_event = (TextView) view.findViewById(R.id.tv_list_event);
				holder.tv_list_ie = (TextView) view.findViewById(R.id.tv_list_ie);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_list_event.getLayoutParams();
				// The event column is pushed right by a quarter of the screen width minus 20
				// pixels. This runs only when a row is inflated, not when a row view is reused.
				params.setMargins(AppInfomation.getScreenWidth(ac)/4 - 20,0,0,0);
				holder.tv_list_event.setLayoutParams(params);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			UserIntegral userIntegral = detailList.get(position);
			holder.tv_list_time.setText(XTimeUtils.getStrTimeTwoLine(userIntegral.getAction_time()));
			holder.tv_list_ie.setText(userIntegral.getNote());
			// The integration string must be numeric for parseInt. Positive values gain a "+"
			// sign, for example "5" shows "+5", while "-3" and "0" show unchanged.
			if(Integer.parseInt(userIntegral.getIntegration()) > 0){
				holder.tv_list_event.setText("+"+userIntegral.getIntegration());
			}else {
				holder.tv_list_event.setText(userIntegral.getIntegration());
			}
			return view;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the footer, the last position, in view.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loading_view.setVisibility(View.VISIBLE);
			// For example, with total 25 and 10 records loaded, this requests page 2, and it stops
			// once the list reaches 25.
			if (detailList.size() < total) {
				++page;
				shopData(page);
			}else {
				loading_view.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "没有更多数据");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
