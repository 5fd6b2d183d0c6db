/*
 * Edits the user's delivery address. onCreate fetches the saved recipient, area and address, and
 * the save button posts all three to the same URL. The area is picked through a chain of three
 * list dialogs: province, then city, then district. These are built from a raw text resource that
 * is parsed into nested ordered maps the first time a picker opens. send picks GET or POST from
 * its method string and shares one callback. A 406 error code goes to the login dialog; otherwise
 * the callback fills the fields after GET, and after POST shows the server message and closes the
 * page on status 1.
 */
package com.xm.yzw;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 收货地址 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reading and saving both use this one URL; only the HTTP method differs.
	 */
	private static final String URL = "https://appapi2.shop.example/user/address.html";
	private EditText et_recipients, et_address;
	private TextView tv_area;
	/** 省 -> 市 -> 区 (raw/address: 每行 "省 市 区 区 ...") */
	private Map<String, Map<String, String[]>> areas = new LinkedHashMap<String, Map<String, String[]>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setPageContext(this);
		et_recipients = (EditText) findViewById(R.id.et_recipients);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_area = (TextView) findViewById(R.id.tv_area);
		findViewById(R.id.seller_user_info_back).setOnClickListener(this);
		findViewById(R.id.rl_arer).setOnClickListener(this);
		findViewById(R.id.bt_seller_sava).setOnClickListener(this);
		send("GET", HttpUtil.getTPVParams(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.rl_arer:// 选择地区
			// Passing null, null starts the chain at the province list.
			chooseArea(null, null);
			break;
		case R.id.bt_seller_sava:
			RequestParams params = HttpUtil.getTPVParams(this);
			params.addQueryStringParameter("recipients", et_recipients.getText().toString().trim());
			// The area is sent exactly as displayed: the picker's "province city district" text,
			// or whatever the GET filled in.
			params.addQueryStringParameter("area", tv_area.getText().toString());
			params.addQueryStringParameter("address", et_address.getText().toString().trim());
			send("POST", params);
			break;
		}
	}

	/** 依次选择省, 市, 区 */
	private void chooseArea(final String province, final String city) {
		// The file is parsed only on first use. If reading fails or yields no usable lines, the
		// map stays empty and the next picker tries again.
		if (areas.isEmpty()) {
			readAreas();
		}
		final String[] items;
		// The level to list follows from which arguments are null. With no province, it lists
		// provinces; with no city, that province's cities; with both set, that city's districts.
		if (province == null) {
			items = areas.keySet().toArray(new String[0]);
		} else if (city == null) {
			items = areas.get(province).keySet().toArray(new String[0]);
		} else {
			items = areas.get(province).get(city);
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each pick reopens this method one level deeper with the chosen item. After the
				// third pick the three names are joined with spaces, e.g. picking A, then B, then
				// C shows "A B C".
				if (province == null) {
					chooseArea(items[which], null);
				} else if (city == null) {
					chooseArea(province, items[which]);
				} else {
					tv_area.setText(province + " " + city + " " + items[which]);
				}
			}
		}).show();
	}

	private void readAreas() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.address), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on runs of whitespace. A line "P C D1 D2" gives province P, city C, and
				// districts D1 and D2.
				String[] s = line.trim().split("\\s+");
				// Lines with fewer than three fields, blank lines included, have no district and
				// are skipped.
				if (s.length < 3) {
					continue;
				}
				if (!areas.containsKey(s[0])) {
					// LinkedHashMap keeps cities in file order, so the dialog lists them as
					// written. The outer map does the same for provinces.
					areas.put(s[0], new LinkedHashMap<String, String[]>());
				}
				List<String> districts = new ArrayList<String>();
				for (int i = 2; i < s.length; i++) {
					districts.add(s[i]);
				}
				// A repeated province and city pair replaces the earlier district list instead of
				// adding to it.
				areas.get(s[0]).put(s[1], districts.toArray(new String[0]));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** GET 读取已保存的地址, POST 保存 */
	private void send(final String method, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// The 406 check comes first for both methods and sends the user to the login
					// dialog.
					if (JSONUtils.getInt(object, "error_code", 0) == 406) {
						AppInfomation.showDialogLogin(AddressActivity.this);
					} else if (method.equals("GET")) {
						JSONObject data = object.optJSONObject("data");
						// A response with no data object leaves the fields as they are.
						if (data == null) {
							return;
						}
						et_recipients.setText(JSONUtils.getString(data, "recipients", ""));
						tv_area.setText(JSONUtils.getString(data, "area", ""));
						et_address.setText(JSONUtils.getString(data, "address", ""));
					} else {
						CommonTools.showShortToast(AddressActivity.this, JSONUtils.getString(object, "info", "保存失败"));
						// The toast shows in every case; the page closes only on status 1.
						if (JSONUtils.getInt(object, "status", 0) == 1) {
							AppManager.getInstance().killActivity(AddressActivity.this);
						}
					}
				} catch (JSONException e) {
					// A response that cannot be parsed shows the save-failed toast, even for the
					// first GET.
					CommonTools.showShortToast(AddressActivity.this, "保存失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(AddressActivity.this, "网络连接失败,请检查网络设置");
			}
		};
		if (method.equals("GET")) {
			HttpUtil.getInstance().sendGET(URL, params, callBack);
		} else {
			HttpUtil.getInstance().sendPOST(URL, params, callBack);
		}
	}
}
