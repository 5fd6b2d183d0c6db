/*
 * Logs the user in by posting the account, password, platform and app version code. On status 1 it
 * copies the listed session fields from the response into shared preferences, sets RESULT_OK and
 * closes. ReportActivity reads the stored token back from those preferences for its requests.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;
import com.xm.base.BaseActivity;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each key is copied from the response's data object under the same name. A key missing there
	 * is stored as an empty string, replacing any earlier value.
	 */
	private static final String[] SESSION_KEYS = { "uid", "kind", "score", "username", "status", "token", "expired_time" };
	private EditText et_account, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setPageContext(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.bt_login:
			// The account is trimmed but the password is sent as typed, so spaces at either end of
			// the password are kept.
			login(et_account.getText().toString().trim(), et_password.getText().toString());
			break;
		}
	}

	private void login(String account, String password) {
		// A plain parameter set built from scratch, rather than through HttpUtil.getTPVParams as
		// the other pages do.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", account);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(this) + "");
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/user/login.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						JSONObject data = object.getJSONObject("data");
						for (String key : SESSION_KEYS) {
							XSharedPreferencesUtils.putString(LoginActivity.this, key, JSONUtils.getString(data, key, ""));
						}
						// The result code tells the calling activity that the login succeeded.
						setResult(RESULT_OK);
						AppManager.getInstance().killActivity(LoginActivity.this);
					}
					// Shown for every parsed response, success or not, using the server's info
					// text or a default.
					CommonTools.showShortToast(LoginActivity.this, JSONUtils.getString(object, "info", "登录失败"));
				} catch (JSONException e) {
					CommonTools.showShortToast(LoginActivity.this, "登录失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(LoginActivity.this, "网络连接失败,请检查网络设置");
			}
		});
	}
}
