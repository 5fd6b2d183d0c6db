/*
 * Shows and edits the seller's basic profile. onResume fetches the profile with a GET each time
 * the screen comes to the front, so a change made on the phone-edit screen shows up on return.
 * Name and phone are display-only; contact, QQ and email are editable. Save trims those three
 * fields, serializes them as JSON and POSTs the result to the same endpoint. The screen closes
 * only when the server reports status 1.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.SellerInfo;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XJsonUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家基本信息
 * 
 */
public class SellerUserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Application context used for preferences, version code and toasts.
	 */
	private BaseApplication ac;
	private TextView tv_info_name;
	private TextView tv_info_phone;
	/**
	 * The three editable fields; their trimmed text becomes the saved SellerInfo.
	 */
	private EditText et_info_contact;
	private EditText et_info_qq;
	private EditText et_info_emails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		init();
		findView();
		setPageContext(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here, not in onCreate, means any field edits not yet saved are overwritten by
		// server data whenever the screen resumes.
		shopData();
	}
	
	private void init() {
		ac = (BaseApplication) getApplication();
	}
	
	private void findView() {
		View seller_rl_phone = findViewById(R.id.seller_rl_phone);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
		et_info_contact = (EditText) findViewById(R.id.et_info_contact);
		et_info_qq = (EditText) findViewById(R.id.et_info_qq);
		et_info_emails = (EditText) findViewById(R.id.et_info_emails);
		Button bt_info_sava = (Button) findViewById(R.id.bt_info_sava);
		bt_info_sava.setOnClickListener(this);
		seller_rl_phone.setOnClickListener(this);
		View seller_user_info_back = findViewById(R.id.seller_user_info_back);
		seller_user_info_back.setOnClickListener(this);
	}
	
	/**
	 * The JSON string travels as the "data" query parameter together with the token, the "Android"
	 * platform and the version code.
	 */
	private void PostData(String data) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("data", data);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendPOST("https://api.shop.example/vendor/info.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// A missing "status" reads as 0 and counts as failure, so the server's "info"
					// text, or the default failure text, is shown and the screen stays open.
					if(JSONUtils.getInt(object, "status", 0) == 1) {
						// The activity is closed before the toast, so the toast uses the
						// application context rather than this activity.
						AppManager.getInstance().killActivity(SellerUserInfoActivity.this);
						CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", "修改成功"));
					} else {
						CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", "修改失败"));
					}
				} catch (JSONException e) {
					// malformed response is ignored
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged; the user sees nothing and stays on the screen.
				Log.e("yzw", msg);
			}
		});
	}
	
	private void shopData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendGET("https://api.shop.example/vendor/info.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Fields are filled only on status 1; any missing key shows as an empty
					// string.
					if(JSONUtils.getInt(object, "status", 0) == 1) {
						// getJSONObject throws when "return" is absent, which the catch below
						// swallows, leaving the fields as they were.
						JSONObject jsonObject = object.getJSONObject("return");
						tv_info_name.setText(JSONUtils.getString(jsonObject, "username", ""));
						tv_info_phone.setText(JSONUtils.getString(jsonObject, "phone", ""));
						et_info_contact.setText(JSONUtils.getString(jsonObject, "contacts", ""));
						et_info_qq.setText(JSONUtils.getString(jsonObject, "qq", ""));
						et_info_emails.setText(JSONUtils.getString(jsonObject, "email", ""));
					} else if(JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(SellerUserInfoActivity.this);
					}
				} catch (JSONException e) {
					// malformed response is ignored
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("yzw", msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_rl_phone:
			// The "phonetitle" extra sets the heading of the phone-edit screen.
			Intent intent = new Intent(ac, ModPhoneCodeActivity.class);
			intent.putExtra("phonetitle", "修改手机");
			startActivity(intent);
			break;
		case R.id.bt_info_sava:
			String info_contact = et_info_contact.getText().toString().trim();
			String info_qq = et_info_qq.getText().toString().trim();
			String info_emails = et_info_emails.getText().toString().trim();
			// For example, " Li " typed in contact is sent as "Li"; empty fields are sent as empty
			// strings, not left out.
			SellerInfo si = new SellerInfo(info_contact, info_qq, info_emails);
			String json_data = XJsonUtil.toJson(si);
			PostData(json_data);
			break;
		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

}
