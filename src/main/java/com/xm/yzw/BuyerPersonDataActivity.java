/*
 * Shows and edits the signed-in buyer's profile. Every time the screen resumes, it fetches
 * username, phone, email, birthday and sex with the stored token and fills the views. Clicks open
 * a birthday date picker, start the phone change screen, or post email, birthday and sex back to
 * the same endpoint as JSON. The birthday lives only as "year-month-day" text in tv_info_birthday,
 * and both the picker and the save path parse that text. A successful save closes the screen, and
 * an error_code of 406 from either request opens the login dialog.
 */
package com.xm.yzw;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.BuyerInfo;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XJsonUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * 
 */
@SuppressLint("InlinedApi")
public class BuyerPersonDataActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Application object cast in init; used as the context for preferences, toasts, the version
	 * code and intents, so it must be set before any request runs.
	 */
	private BaseApplication ac;
	private TextView tv_info_name, tv_info_phone, tv_info_birthday;
	private EditText et_emails;
	private RadioButton radio_man, radio_won;
	/**
	 * Written only by the save path, as 1 when the man radio is checked and 2 otherwise, matching
	 * the "1"/"2" codes read back in shopData.
	 */
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_person_data);
		setTheme(android.R.style.Theme_Holo_Light);

		// init must run before findView and before onResume triggers shopData, since both requests
		// read the token through ac.
		init();
		findView();
		setPageContext(BuyerPersonDataActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the fields whenever the screen returns
		// to the foreground, for example after the phone change screen started from onClick.
		shopData();
	}

	private void init() {
		ac = (BaseApplication) getApplication();
	}

	// 找到控件,设点击事件
	private void findView() {

		View seller_user_info_back = findViewById(R.id.seller_user_info_back);
		View buyer_rl_phone = findViewById(R.id.buyer_rl_phone);
		View buyer_rl_birthday = findViewById(R.id.buyer_rl_birthday);

		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
		et_emails = (EditText) findViewById(R.id.et_emails);
		tv_info_birthday = (TextView) findViewById(R.id.tv_info_birthday);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_won = (RadioButton) findViewById(R.id.radio_won);

		Button bt_buyer_sava = (Button) findViewById(R.id.bt_buyer_sava);
		bt_buyer_sava.setOnClickListener(this);

		buyer_rl_phone.setOnClickListener(this);
		buyer_rl_birthday.setOnClickListener(this);
		seller_user_info_back.setOnClickListener(this);
	}

	/**
	 * Sends the JSON string as the "data" parameter together with token, platform and version.
	 * Status 1 closes the activity and toasts the server's "info" text, or the default success
	 * text. Any other status either opens the login dialog for error_code 406 or toasts "info" or
	 * the default failure text. A body that is not JSON drops into the empty catch and leaves the
	 * screen unchanged, while transport failures are only logged under the tag "yzw".
	 */
	private void PostData(String data) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("data", data);
		params.addQueryStringParameter("platform", "Android");
		// Concatenating with "" sends the numeric version code as a decimal string.
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");

		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/user/info.html",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// A missing status reads as the default 0, so it takes the failure
							// branch.
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								AppManager.getInstance().killActivity(
										BuyerPersonDataActivity.this);
								CommonTools.showShortToast(ac,
										JSONUtils.getString(object, "info",
												"修改成功"));
							} else {
								if (JSONUtils.getInt(object, "error_code", 0) == 406) {
									AppInfomation.showDialogLogin(BuyerPersonDataActivity.this);
								}else{
									CommonTools.showShortToast(
											ac,
											JSONUtils.getString(object, "info",
													"修改失败"));
								}
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("yzw", msg);
					}
				});
	}

	// 获取个人资料
	private void shopData() {

		// Same query parameters as PostData except "data", sent as a GET to read the current
		// profile.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac)+"");

		HttpUtil.getInstance().sendGET("https://appapi2.shop.example/user/info.html",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								// getJSONObject throws when "return" is absent, which lands in the
								// catch before any view is updated.
								JSONObject jsonObject = object
										.getJSONObject("return");
								tv_info_name
										.setText(JSONUtils.getString(jsonObject,
												"username", ""));
								tv_info_phone.setText(JSONUtils.getString(
										jsonObject, "phone", ""));
								et_emails.setText(JSONUtils.getString(jsonObject,
										"email", ""));
								// The server value goes through XTimeUtils.getStrTimeLine; the
								// picker and save code then expect the shown text to split on "-"
								// into year, month and day.
								tv_info_birthday
										.setText(XTimeUtils.getStrTimeLine(JSONUtils.getString(
												jsonObject, "birth", "")));
								String sex = JSONUtils.getString(jsonObject,
										"sex", "");
								// Sex code "1" checks the man radio and "2" the woman radio; any
								// other value, including a missing one, unchecks both.
								if ("1".equals(sex)) {
									radio_man.setChecked(true);
								} else if ("2".equals(sex)) {
									radio_won.setChecked(true);
								}else{
									radio_man.setChecked(false);
									radio_won.setChecked(false);
								}

							} else {
								if (JSONUtils.getInt(object, "error_code", 0) == 406) {
									AppInfomation.showDialogLogin(BuyerPersonDataActivity.this);
								}
							}
						} catch (JSONException e) {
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

		case R.id.buyer_rl_birthday:
			if(ConnectionUtils.isConnected(BuyerPersonDataActivity.this)){
				String birthday = tv_info_birthday.getText().toString().trim();
				// With no birthday shown, the picker opens on today; Calendar months are 0-based,
				// so the month gets +1 for display.
				if("".equals(birthday)){
					Calendar now = Calendar.getInstance();
					birthday = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
				}
				if(!"".equals(birthday)){
					// For example, "1990-3-7" splits into 1990, 3 and 7, and the month is passed
					// as 3 - 1 = 2 because DatePickerDialog takes 0-based months.
					String[] split = birthday.split("-");
					String strTimeY = split[0];
					String strTimeM = split[1];
					String strTimeD = split[2];
					DatePickerDialog datePicker = new DatePickerDialog(this,
							DatePickerDialog.THEME_HOLO_LIGHT,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									Calendar c = Calendar.getInstance();
									Date date = new Date();
									c.setTime(date);
									c.set(Calendar.YEAR, year);
									c.set(Calendar.MONTH, monthOfYear);
									c.set(Calendar.DATE, dayOfMonth);

									// Only a picked year below 2015 is written back, shown with a
									// 1-based month; picking a later year leaves the text as it
									// was.
									if (year < 2015) {
										tv_info_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
									}
								}
							},
							Integer.parseInt(strTimeY), Integer.parseInt(strTimeM) - 1,
							Integer.parseInt(strTimeD));
					datePicker.show();
				}
			}
			
			
			break;

		case R.id.buyer_rl_phone:
			// The "phonetitle" extra carries the title text for the phone change screen.
			Intent intent = new Intent(ac, ModPhoneCodeActivity.class);
			intent.putExtra("phonetitle", "修改手机");
			startActivity(intent);
			break;

		case R.id.bt_buyer_sava:
			if (ConnectionUtils.isConnected(ac)) {
				String email = et_emails.getText().toString().trim();
				String birth = tv_info_birthday.getText().toString();
				
				// With an empty birthday the save click does nothing and shows no message; the
				// email check only runs once a birthday is present.
				if(!"".equals(birth)){
					if ("".equals(email)) {
						CommonTools.showShortToast(ac, "邮箱不能为空");
					} else {
						Date epoch = null;
						try {
							// SimpleDateFormat is lenient by default, so unpadded text such as
							// "1990-3-7" still parses in the device's default time zone.
							epoch = new SimpleDateFormat("yyyy-MM-dd").parse(birth);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Date.getTime is in milliseconds, so dividing by 1000 sends the birthday
						// as epoch seconds.
						String time = (epoch.getTime()/1000)+"";
						// Any state other than the man radio being checked sends 2, including when
						// neither radio is checked.
						if (radio_man.isChecked()) {
							sex = 1;
						} else {
							sex = 2;
						}
						
						BuyerInfo bi = new BuyerInfo(sex, time, email);
						String json_data = XJsonUtil.toJson(bi);
						PostData(json_data);
						
					}
				}

			} else {
				CommonTools.showShortToast(ac, "网络异常,请检查网络设置");
			}

			break;

		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}
}
