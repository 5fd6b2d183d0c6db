/*
 * Shows the question-and-answer conversation for one product and lets the user post new questions
 * to the vendor question endpoint. onCreate reads the product id, wires the views and fetches page
 * 1. Fetched entries go to the front of mDataArrays, the list behind the adapter, so each older
 * page stacks above the rows already shown. A posted question is appended at the bottom only after
 * the server reports success. Scrolling to the top while idle requests the next page until the
 * list size reaches the server's reported total.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.ChatMsgEntity;
import com.xm.custom.ChatMsgViewAdapter;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 *@描述 聊天
 */
public class CharQuestionActivity extends BaseActivity implements
	View.OnClickListener,AbsListView.OnScrollListener {

	private EditText mEditTextContent;// 消息输入框
	private ListView mListView;// 消息View
	private ChatMsgViewAdapter mAdapter;// 消息适配器
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();// 消息对象数组
	private BaseApplication ac;
	private View loging_progressbar;
	private View refresh_progressbar;
	private String goods_id;//商品id
	/**
	 * Page of the last request; onScrollStateChanged pre-increments it before each further fetch.
	 */
	private int page = 1;
	/**
	 * Total row count as sent by the server; onScrollStateChanged parses it to an int and compares
	 * it with the list size to decide whether more pages exist.
	 */
	private String total = "0";//总共有多少条数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_char_question);
		// init and findView must run before getData, since the request reads goods_id and ac and
		// the callbacks touch the adapter and progress bars.
		init();
		findView();
		getData(page);
		setPageContext(this);
	}

	private void init() {
		ac = (BaseApplication) getApplication();
		goods_id = getIntent().getStringExtra("goods_id");
	}
	
	private void findView() {
		View seller_user_integral_back = findViewById(R.id.seller_user_integral_back);// 返回按钮事件
		loging_progressbar = findViewById(R.id.loging_progressbar);
		refresh_progressbar = findViewById(R.id.refresh_progressbar);
		
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		Button mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.lv_question);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		seller_user_integral_back.setOnClickListener(this);
	}
	/**
	 * 获取问答列表
	 */
	private void getData(int page){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("goods_id", goods_id);
		// The stored token is read on every request and sent as an empty string when none is
		// saved.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform","Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+ "");
		HttpUtil.getInstance().sendGET("https://shop-api.example/vendor/question.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// status 1 means success; otherwise error_code 406 opens the login dialog, and
					// any other failure leaves the progress bars as they were.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						total = JSONUtils.getString(object, "total", "0");
						JSONArray ja_detail = object.getJSONArray("list");
						if(ja_detail!=null){
							for(int j=0;j<ja_detail.length();j++){
								ChatMsgEntity entity = new ChatMsgEntity ();
								entity.setDate(XTimeUtils.getStrTimeTwo(JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", "")));
								entity.setText(JSONUtils.getString(ja_detail.getJSONObject(j), "note", ""));
								// is_admin "0" marks the user's own message, shown on the false
								// message-type side; any other value, including a missing field,
								// is shown as customer service.
								if(JSONUtils.getString(ja_detail.getJSONObject(j), "is_admin", "").equals("0")){
									entity.setName("我");
									entity.setMsgType(false);
								}else{
									entity.setName("在线客服");
									entity.setMsgType(true);
								}
								// Inserting each item at index 0 reverses the page's order: a page
								// [a, b, c] ends up as c, b, a above the existing rows.
								mDataArrays.add(0,entity);
								
							}
						}
						refresh_progressbar.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
						// Row 20 is selected whatever the page size, which moves the view off the
						// top row that triggers paging.
						mListView.setSelection(20);
					} else if(JSONUtils.getInt(object, "error_code", 0)==406){
						AppInfomation.showDialogLogin(CharQuestionActivity.this);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loging_progressbar.setVisibility(View.GONE);
				refresh_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}
	/**
	 * 发布问答
	 */
	private void postData(final String note){
		RequestParams params = new RequestParams();
		// The note travels as a query parameter even though this is a POST.
		params.addQueryStringParameter("note", note);
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform","Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+ "");
		HttpUtil.getInstance().sendPOST("https://shop-api.example/vendor/question.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						// The message is echoed locally only after the server accepts it, so on
						// failure the text stays in the input box.
						if(note.length()>0){
							ChatMsgEntity entity = new ChatMsgEntity ();
							entity.setDate(getDate());
							entity.setName("我");
							entity.setMsgType(false);
							entity.setText(note);
							mDataArrays.add(entity);
							mEditTextContent.setText("");// 清空编辑框数据
							mListView.setSelection(mDataArrays.size() - 1);// 发送一条消息时，ListView显示选择最后一项
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "发送失败,请检查网络设置");
			}
		});
	}
	
	/**
	 * Builds the current local time as "yyyy-MM-dd HH:mm" for the echoed message, padding single
	 * digits, e.g. minute 5 becomes "05".
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added before padding.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		 
		if(Integer.parseInt(mins) < 10){
			mins = "0" + mins;
		}

		if(Integer.parseInt(month) < 10){
			month = "0" + month;
		}

		if(Integer.parseInt(day) < 10){
			day = "0" + day;
		}

		if(Integer.parseInt(hour) < 10){
			hour = "0" + hour;
		}

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);

		return sbBuffer.toString();
	}
	
	/**
	 * 发送按钮点击事件
	 */
	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Empty input is ignored; text of only spaces is still sent.
		if (contString.length() > 0) {
			postData(contString);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 发送按钮点击事件
		case R.id.btn_send:
			send();
			break;
		case R.id.seller_user_integral_back:
			// The back button closes this screen through AppManager rather than calling finish
			// directly.
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging fires only when scrolling stops with the first row visible. The bar shown here is
		// hidden by the getData callbacks, or right away when nothing is left to load.
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
			refresh_progressbar.setVisibility(View.VISIBLE);
			// With total "45" and 40 rows, the next page is requested; at 45 rows the "no more
			// data" toast is shown instead.
			if(mDataArrays.size()<Integer.parseInt(total)){
				getData(++page);
			} else {
				refresh_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "没有更多数据");
			}
		}
	}
}
