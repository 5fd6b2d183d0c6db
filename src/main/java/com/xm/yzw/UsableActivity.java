/*
 * Withdrawal screen that shows the available balance passed in the "money" extra and lets the user
 * request an amount through a dialog. The confirm button posts the amount with the stored token,
 * platform and version code. On status 1 it closes the dialog and subtracts the amount from the
 * shown balance. An error_code of 406 opens the login dialog. Other replies, and successes too,
 * show the server's info text as a toast.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.custom.AlertDialogUtil;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @description 申请提现页面
 */
public class UsableActivity extends BaseActivity  implements View.OnClickListener{

	private TextView tv_seller_money;
	private BaseApplication ac;
	/**
	 * Balance kept as the string from the intent and replaced after each successful withdrawal, so
	 * repeated requests subtract from the updated figure.
	 */
	private String curr_money;
	private AlertDialogUtil alertDialogUtil;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usable);
		init();
		findView();
		getIntentMoney();
		setPageContext(this);
	}
	
	private void getIntentMoney() {
		curr_money=getIntent().getStringExtra("money");//当前可用余额
		tv_seller_money.setText(curr_money);
	}

	private void findView() {
		tv_seller_money=(TextView) findViewById(R.id.tv_seller_money);
		Button bt_apply_money=(Button) findViewById(R.id.bt_apply_money);
		bt_apply_money.setOnClickListener(this);
		
		
		View seller_apply_query_back=findViewById(R.id.seller_apply_query_back);
		seller_apply_query_back.setOnClickListener(this);
	}

	private void init() {
		ac=(BaseApplication)getApplication();

		
		
	}
	private void showDialog(){
		alertDialogUtil=new AlertDialogUtil(UsableActivity.this);
		alertDialogUtil.setTitle("提现资金");
		alertDialogUtil.setIsText(5);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text returned by getNums is sent as the money parameter unchanged.
				String phones=alertDialogUtil.getNums();
				postData(phones);
			}
		});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		});
		alertDialogUtil.show();
	}
	private void postData(final String money){
		RequestParams params = new RequestParams();
		// AppInfomation.postData fills the shared parameters first, and the request-specific ones
		// are added after it.
		AppInfomation.postData(ac, params);
		params.addQueryStringParameter("money", money);
		// Without a stored token an empty string is sent.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendPOST("https://appapi.example/vendor/essay.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object= new JSONObject(responseInfo.result);
                    if(JSONUtils.getInt(object,"status",0)==1) {
                        alertDialogUtil.cancel();
                        // Subtracts as floats: "100.5" minus "20" gives 80.5, and "100" minus "20"
                        // gives 80.0, which then shows as "80.0".
                        float f=Float.parseFloat(curr_money)-Float.parseFloat(money);
                        curr_money=f+"";//余额随提现减少
                        tv_seller_money.setText(f+"");
                    }else if(JSONUtils.getInt(object,"error_code",0)==406){
                        AppInfomation.showDialogLogin(UsableActivity.this);
                        return;
                    }
                    // Reached on success and on other failures alike. "未知错误" is the fallback when
                    // the reply has no info field.
                    CommonTools.showShortToast(ac, JSONUtils.getString(object,"info", "未知错误"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_apply_money:
				showDialog();
				break;
			case R.id.seller_apply_query_back:
				AppManager.getInstance().killActivity(this);
				break;
			default:
				break;
		}
	}
}
