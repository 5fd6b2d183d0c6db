/*
 * Reports a goods item. The item id and title come from the intent. The user ticks any of seven
 * reason boxes and may add text, and report posts these with the stored token, the platform and
 * the version code. Status 1 closes the page and a 406 error code opens the login dialog. Any
 * other parsed response shows the server's info text or a default failure message.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;

import org.json.JSONException;
import org.json.JSONObject;

/** 举报商品 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The checkbox ids are read in this order; their labels, not the ids, become the reason text.
	 */
	private static final int[] REASON_IDS = { R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7 };
	private String goods_id;
	private EditText et_opinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setPageContext(this);
		goods_id = getIntent().getStringExtra("goods_id");
		((TextView) findViewById(R.id.tv_report_title)).setText(getIntent().getStringExtra("goods_title"));
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		findViewById(R.id.report_back).setOnClickListener(this);
		findViewById(R.id.bt_report).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.bt_report:
			StringBuilder reason = new StringBuilder();
			for (int id : REASON_IDS) {
				CheckBox cb = (CheckBox) findViewById(id);
				if (cb.isChecked()) {
					// Joins the checked labels with commas, with none before the first. For
					// example, ticking boxes 2 and 5 gives "label2,label5"; ticking nothing sends
					// an empty reason.
					reason.append(reason.length() > 0 ? "," : "").append(cb.getText());
				}
			}
			report(reason.toString(), et_opinion.getText().toString().trim());
			break;
		}
	}

	private void report(String reason, String content) {
		// Parameters are built by hand here. The token comes from shared preferences, where
		// LoginActivity stores it, and is empty if none was saved.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("reason", reason);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(this, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(this) + "");
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/user/report.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Status 1 closes the page and still goes on to the info toast. A 406 returns
					// before the toast.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						AppManager.getInstance().killActivity(ReportActivity.this);
					} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(ReportActivity.this);
						return;
					}
					CommonTools.showShortToast(ReportActivity.this, JSONUtils.getString(object, "info", "举报失败"));
				} catch (JSONException e) {
					CommonTools.showShortToast(ReportActivity.this, "举报失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ReportActivity.this, "网络连接失败,请检查网络设置");
			}
		});
	}
}
