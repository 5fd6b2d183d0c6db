/*
 * Changes the password. onClick checks that the old and new passwords are non-empty and that the
 * confirmation matches the new one, then postData sends old and new to the server. Status 1 closes
 * the page, and a 406 error code opens the login dialog instead. Every other parsed response, and
 * also a success, shows the server's info text.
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
import com.xm.utils.CommonTools;

import org.json.JSONException;
import org.json.JSONObject;

/** 修改密码 */
public class ModificationPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_old_pw, et_new_pw, et_new_ok_pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_password);
		setPageContext(this);
		et_old_pw = (EditText) findViewById(R.id.et_old_pw);
		et_new_pw = (EditText) findViewById(R.id.et_new_pw);
		et_new_ok_pw = (EditText) findViewById(R.id.et_new_ok_pw);
		findViewById(R.id.seller_user_info_back).setOnClickListener(this);
		findViewById(R.id.bt_data_sava).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.bt_data_sava:
			String oldPw = et_old_pw.getText().toString().trim();
			String newPw = et_new_pw.getText().toString().trim();
			// The checks run in order, so an empty field is reported before a mismatch. For
			// example, old "a", new "b" and confirm "c" give the mismatch toast.
			if ("".equals(oldPw) || "".equals(newPw)) {
				CommonTools.showShortToast(this, "密码不能为空");
			} else if (!newPw.equals(et_new_ok_pw.getText().toString().trim())) {
				CommonTools.showShortToast(this, "两次输入的新密码不一致");
			} else {
				postData(oldPw, newPw);
			}
			break;
		}
	}

	private void postData(String oldPw, String newPw) {
		RequestParams params = HttpUtil.getTPVParams(this);
		params.addQueryStringParameter("oldpassword", oldPw);
		params.addQueryStringParameter("password", newPw);
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/user/password.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Status is checked before the error code, so a response with status 1 closes
					// the page even if it also carries 406.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						AppManager.getInstance().killActivity(ModificationPasswordActivity.this);
					} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(ModificationPasswordActivity.this);
						// Returns so no info toast is shown along with the login dialog.
						return;
					}
					CommonTools.showShortToast(ModificationPasswordActivity.this, JSONUtils.getString(object, "info", "修改失败"));
				} catch (JSONException e) {
					CommonTools.showShortToast(ModificationPasswordActivity.this, "修改失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ModificationPasswordActivity.this, "网络异常,请检查网络设置");
			}
		});
	}
}
