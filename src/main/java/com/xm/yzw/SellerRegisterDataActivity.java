/*
 * Collects a seller's contact name, QQ number and email and posts them to the server after a tap
 * on the save button. registerThread trims the three fields, hides the keyboard and checks the
 * fields in order before sending the request. A successful save and the back key both close the
 * activity and send the same "com.xm.tab" broadcast with tag 0.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerRegisterDataActivity extends BaseActivity implements View.OnClickListener{

	private EditText seller_data_name;
	private EditText seller_data_qq;
	private EditText seller_data_emails;
	private BaseApplication ac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_register_data);
		init();
		findView();
		setPageContext(this);
	}
	
	// 初始化
	private void init() {
		// The application object serves as the context for toasts, preferences and the version
		// code.
		ac = (BaseApplication) getApplication();
	}
	
	private void findView() {
		seller_data_name = (EditText) findViewById(R.id.seller_data_name);
		seller_data_qq = (EditText) findViewById(R.id.seller_data_qq);
		seller_data_emails = (EditText) findViewById(R.id.seller_data_emails);
		Button bt_seller_sava = (Button) findViewById(R.id.bt_seller_sava);
		// Only the save button is wired; its click runs registerThread.
		bt_seller_sava.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the activity through AppManager and sends the same tab broadcast as a
			// successful save. The key event is still passed to super afterwards.
			AppManager.getInstance().killActivity(this);
			Intent intent = new Intent();
			intent.putExtra("tag", 0);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerThread() {
		// Trimming means whitespace-only input counts as empty: "  " becomes "" and fails the
		// check below.
		final String data_name = seller_data_name.getText().toString().trim();
		final String data_qq = seller_data_qq.getText().toString().trim();
		final String data_emails = seller_data_emails.getText().toString().trim();
		// The keyboard is hidden for all three fields before validation, so it also closes when a
		// check fails.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(seller_data_name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(seller_data_qq.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(seller_data_emails.getWindowToken(), 0);
		// Fields are checked as name, then QQ, then email; only the first empty one produces a
		// toast, and no request is sent.
		if (data_name.equals("")) {
			CommonTools.showShortToast(ac, "请输入联系人姓名");
		} else if (data_qq.equals("")) {
			CommonTools.showShortToast(ac, "请输入QQ号码");
		} else if (data_emails.equals("")) {
			CommonTools.showShortToast(ac, "请输入邮箱地址");
		} else {
			RequestParams params = new RequestParams();
			// The three form values travel with the stored token, the platform and the app version
			// code.
			params.addQueryStringParameter("email", data_emails);
			params.addQueryStringParameter("contacts", data_name);
			params.addQueryStringParameter("qq", data_qq);
			params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
			params.addQueryStringParameter("platform", "Android");
			params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
			HttpUtil.getInstance().sendPOST("https://api.shop.example/vendor/fillful.html", params, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A null response body is ignored and shows no message.
					if(responseInfo.result != null) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// On status 1 the server's "info" text is shown, or a default success
							// text if it is missing. The activity then closes and broadcasts the
							// tab change.
							if(JSONUtils.getInt(jsonObject, "status", 0) == 1) {
								CommonTools.showShortToast(ac, JSONUtils.getString(jsonObject, "info", "保存成功"));
								AppManager.getInstance().killActivity(SellerRegisterDataActivity.this);
								Intent intent = new Intent();
								intent.putExtra("tag", 0);
								intent.setAction("com.xm.tab");
								sendBroadcast(intent);
							} else {
								// Any other status shows the server's "info" text, or a default
								// failure text, and the form stays open for another try.
								CommonTools.showShortToast(ac, JSONUtils.getString(jsonObject, "info", "保存失败"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport failures show a fixed failure toast and keep the entered values.
					CommonTools.showShortToast(ac, "保存失败");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_seller_sava:
			registerThread();
			break;

		default:
			break;
		}
	}
	
}
