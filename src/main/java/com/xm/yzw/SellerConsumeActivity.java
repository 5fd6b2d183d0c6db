/*
 * Shows the settlement figures for one seller listing that an earlier screen passes in as a
 * serialized SellerManagePageDetail. onCreate runs init, getIntentManege, findView and then
 * getData, so the application context, the listing and the view references all exist before the
 * network callback touches them. getData sends a GET request for the listing's goods_id. The reply
 * either fills the detail panel, switches to an information panel, or opens a login dialog. The
 * back control closes the screen through AppManager.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.SellerManagePageDetail;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerConsumeActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_seller_manage_info;
	private View rl_info;
	private View layout_detail;
	private TextView tv_money;
	private TextView tv_action_price;
	private TextView tv_action_sales;
	private TextView tv_action_deduct;
	private SellerManagePageDetail detail;
	private BaseApplication ac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_consume);
		// The order matters: getData reads ac and detail, and its callback writes to views that
		// findView stores in fields.
		init();
		getIntentManege();
		findView();
		getData(detail.getGoods_id());
		setPageContext(this);
	}
	
	// 获取传入的数据
	private void getIntentManege() {
		// The starting intent must carry a "manage" extra, because findView and getData read from
		// detail without checking it.
		detail = (SellerManagePageDetail) getIntent().getSerializableExtra("manage");
	}

	private void findView() {
		TextView tv_seller_manage_id = (TextView) findViewById(R.id.tv_seller_manage_id);
		TextView tv_seller_manage_bm_time = (TextView) findViewById(R.id.tv_seller_manage_bm_time);
		TextView tv_seller_manage_title = (TextView) findViewById(R.id.tv_seller_manage_title);
		TextView tv_seller_manage_price = (TextView) findViewById(R.id.tv_seller_manage_price);
		TextView tv_seller_manage_category = (TextView) findViewById(R.id.tv_seller_manage_category);
		tv_seller_manage_info = (TextView) findViewById(R.id.tv_seller_manage_info);
		ImageView img_seller_manage_image = (ImageView) findViewById(R.id.img_seller_manage_image);
		// These header views are filled only from the passed-in listing, so they show before the
		// request returns and stay the same whatever the server answers.
		tv_seller_manage_id.setText("商品ID:" + detail.getProduct_id());
		tv_seller_manage_bm_time.setText("报名时间:" + XTimeUtils.getStrTimeTwo(detail.getAdd_time()));
		tv_seller_manage_title.setText(detail.getGoods_name());
		tv_seller_manage_price.setText("¥" + detail.getPromo_price());
		tv_seller_manage_category.setText(detail.getCatname());
		// An item_type of "21" loads the image URL unchanged; any other type gets a size suffix,
		// so "a.jpg" becomes "a.jpg_300x300Q100.jpg".
		if(detail.getItem_type().equals("21")) {
			UILUtils.displayImage(detail.getProduct_img(), img_seller_manage_image);
		} else {
			UILUtils.displayImage(detail.getProduct_img() + "_300x300Q100.jpg", img_seller_manage_image);
		}
		// These views are kept in fields rather than locals because the asynchronous callback in
		// getData switches between them and writes to them.
		rl_info = findViewById(R.id.rl_info);
		layout_detail = findViewById(R.id.layout_detail);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_action_price = (TextView) findViewById(R.id.tv_action_price);
		tv_action_sales = (TextView) findViewById(R.id.tv_action_sales);
		tv_action_deduct = (TextView) findViewById(R.id.tv_action_deduct);
		
		// The back control is routed through onClick, which closes the activity.
		View seller_user_integral_back = findViewById(R.id.seller_user_integral_back);
		seller_user_integral_back.setOnClickListener(this);
	}
	
	// 初始化
	private void init() {
		// The application object serves as the context for preferences, version lookup and toasts.
		ac = (BaseApplication) getApplication();
	}
	
	// 请求数据
	private void getData(String goods_id) {
		// The request carries the goods id, the stored login token (empty if none is saved), the
		// platform and the app version code.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://api.shop.example/vendor/consume.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// A missing status reads as 0, so only an explicit 1 counts as success.
					if(JSONUtils.getInt(object, "status", 0) == 1) {
						JSONObject jsonObject = object.getJSONObject("data");
						// On success the information panel is hidden and the detail panel is
						// shown. Each money value gets a "¥" prefix and the sales count gets a "件"
						// suffix; any missing field shows as an empty string.
						rl_info.setVisibility(View.GONE);
						layout_detail.setVisibility(View.VISIBLE);
						tv_money.setText("¥" + JSONUtils.getString(jsonObject, "consume", ""));
						tv_action_price.setText("¥" + JSONUtils.getString(jsonObject, "promo_price", ""));
						tv_action_sales.setText(JSONUtils.getString(jsonObject, "sales", "") + "件");
						tv_action_deduct.setText("¥" + JSONUtils.getString(jsonObject, "cutPay", ""));
					} else {
						// Error 807 shows the information panel with a message asking the seller
						// to wait for settlement after the product comes down. Any other code
						// except 406 leaves both panels as they are.
						if(JSONUtils.getInt(object, "error_code", 0) == 807) {
							rl_info.setVisibility(View.VISIBLE);
							layout_detail.setVisibility(View.GONE);
							tv_seller_manage_info.setText("亲,请耐心等待,我们将在产品下架后3个工作日内结算出您此次的消费详情!");
						}
						// Error 406 is tested on its own, not as an else branch, and opens the
						// login dialog on this activity.
						if(JSONUtils.getInt(object, "error_code", 0) == 406)
							AppInfomation.showDialogLogin(SellerConsumeActivity.this);
					}
				} catch (JSONException e) {
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only transport failures reach here; the toast asks the user to check the
				// network.
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_integral_back:
			AppManager.getInstance().killActivity(this);
			break;
			
		default:
			break;
		}
	}
}
