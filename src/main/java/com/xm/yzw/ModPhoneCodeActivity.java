/*
 * Binds or changes the user's phone number in two steps. One button asks the server to send a code
 * to the entered number; the other posts the number together with the code. The title line comes
 * from the phonetitle extra. Both buttons go through send, whose bind flag adds the code parameter
 * and lets a status-1 bind response close the page.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** 绑定手机 / 修改手机 (extra phonetitle) */
public class ModPhoneCodeActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phones_nums, et_phones_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_phone_code);
		setPageContext(this);
		((TextView) findViewById(R.id.tv_phones_num)).setText(getIntent().getStringExtra("phonetitle"));
		et_phones_nums = (EditText) findViewById(R.id.et_phones_nums);
		et_phones_code = (EditText) findViewById(R.id.et_phones_code);
		findViewById(R.id.mode_phone_code_back).setOnClickListener(this);
		findViewById(R.id.bt_get_code).setOnClickListener(this);
		findViewById(R.id.bt_data_sava).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode_phone_code_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.bt_get_code:// 获取验证码
			// Only the phone is sent here; the code field is not read until binding.
			send("https://appapi2.shop.example/user/sendcode.html", false);
			break;
		case R.id.bt_data_sava:// 确定绑定
			send("https://appapi2.shop.example/user/bindphone.html", true);
			break;
		}
	}

	/**
	 * bind is true only for the bind URL, so a successful code request leaves the page open for
	 * the user to type the code.
	 */
	private void send(String url, final boolean bind) {
		RequestParams params = HttpUtil.getTPVParams(this);
		params.addQueryStringParameter("phone", et_phones_nums.getText().toString().trim());
		if (bind) {
			params.addQueryStringParameter("code", et_phones_code.getText().toString().trim());
		}
		HttpUtil.getInstance().sendPOST(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// 406 opens the login dialog and skips the info toast.
					if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(ModPhoneCodeActivity.this);
						return;
					}
					// The server's info text is always shown, and the toast is empty if there is
					// none.
					CommonTools.showShortToast(ModPhoneCodeActivity.this, JSONUtils.getString(object, "info", ""));
					if (bind && JSONUtils.getInt(object, "status", 0) == 1) {
						AppManager.getInstance().killActivity(ModPhoneCodeActivity.this);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON shows the same network message as a failed
					// request.
					CommonTools.showShortToast(ModPhoneCodeActivity.this, "网络连接失败,请检查网络设置");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ModPhoneCodeActivity.this, "网络连接失败,请检查网络设置");
			}
		});
	}
}
