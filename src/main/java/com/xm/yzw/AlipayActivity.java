/*
 * Loads the name and account with a GET on start and saves them with a POST on save, both to one
 * URL. Both requests use the inner Callback, whose save flag decides what a good response does:
 * fill the two fields, or close the page on status 1 and show the server message. A 406 error code
 * opens the login dialog in either case.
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

/** 支付宝账号 (GET 读取, POST 保存) */
public class AlipayActivity extends BaseActivity implements View.OnClickListener {
	private static final String URL = "https://appapi2.shop.example/user/alipay.html";
	private EditText et_name, et_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		setPageContext(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		findViewById(R.id.seller_user_info_back).setOnClickListener(this);
		findViewById(R.id.bt_seller_sava).setOnClickListener(this);
		HttpUtil.getInstance().sendGET(URL, HttpUtil.getTPVParams(this), new Callback(false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.bt_seller_sava:
			String name = et_name.getText().toString().trim();
			String account = et_account.getText().toString().trim();
			// Both fields must be non-empty after trimming, or no request is sent.
			if ("".equals(name) || "".equals(account)) {
				CommonTools.showShortToast(this, "姓名和支付宝账号不能为空");
				break;
			}
			RequestParams params = HttpUtil.getTPVParams(this);
			params.addQueryStringParameter("name", name);
			params.addQueryStringParameter("account", account);
			HttpUtil.getInstance().sendPOST(URL, params, new Callback(true));
			break;
		}
	}

	private class Callback extends RequestCallBack<String> {
		/**
		 * False for the first load, true for the save POST.
		 */
		private final boolean save;

		Callback(boolean save) {
			this.save = save;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject object = new JSONObject(responseInfo.result);
				if (JSONUtils.getInt(object, "error_code", 0) == 406) {
					AppInfomation.showDialogLogin(AlipayActivity.this);
				} else if (!save) {
					// The load reads the "return" object. If it is missing, getJSONObject throws
					// and both fields stay as they were.
					JSONObject data = object.getJSONObject("return");
					et_name.setText(JSONUtils.getString(data, "name", ""));
					et_account.setText(JSONUtils.getString(data, "account", ""));
				} else {
					// The page is closed first, then the toast shows the info text or the default
					// save-failed message.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						AppManager.getInstance().killActivity(AlipayActivity.this);
					}
					CommonTools.showShortToast(AlipayActivity.this, JSONUtils.getString(object, "info", "保存失败"));
				}
			} catch (JSONException e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonTools.showShortToast(AlipayActivity.this, "网络异常,请检查网络设置");
		}
	}
}
