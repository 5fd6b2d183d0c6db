/*
 * Shows one recommended item from an "arr_params" JSON extra, with a note, a square-ish image, its
 * title and a price. onCreate first computes the image size, then parses the extra into
 * ExcellentOneData, then binds views and fills them. The shop button forwards the item's URL and
 * goods fields to DetailsActivity. If parsing fails, eod stays null, the text views stay empty and
 * the shop button does nothing.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.ExcellentOneData;
import com.xm.myutil.JSONUtils;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class ExcellentDetailOneActivity extends BaseActivity implements View.OnClickListener{

	private String note;
	private int width;
	private ExcellentOneData eod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_detail_one);

		initView();
		getIntents();

		findView();
		setPageContext(this);
	}

	private void getIntents() {
		Intent intent = getIntent();
		note = intent.getStringExtra("note");
		String extra = intent.getStringExtra("arr_params");
		// Only an empty string returns early. Text that is not valid JSON is caught below and
		// leaves eod null.
		if ("".equals(extra)) return;
		JSONObject object;
		try {
			object = new JSONObject(extra);
			
			eod = new ExcellentOneData(JSONUtils.getString(object, "goods_name", ""), JSONUtils.getString(object, "goods_id", ""),
					JSONUtils.getString(object, "product_id", ""), JSONUtils.getString(object, "is_new", ""), JSONUtils.getString(object, "item_type", ""), 
					JSONUtils.getString(object, "sales", ""), JSONUtils.getString(object, "promo_price", ""), JSONUtils.getString(object, "origin_price", ""), 
					JSONUtils.getString(object, "img", ""), JSONUtils.getString(object, "url", ""), JSONUtils.getString(object, "is_stock", ""), 
					JSONUtils.getString(object, "app_price", ""), JSONUtils.getString(object, "start_time", ""), JSONUtils.getString(object, "end_time", ""), 
					JSONUtils.getString(object, "is_gai", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	protected void initView() {
		int screenWidth = AppInfomation.getScreenWidth(this);
		// Screen width minus 30 px, later used as the image height so the image is about as tall
		// as it is wide.
		width = screenWidth - 30;
	}

	private void findView() {
		View iv_top_left = findViewById(R.id.iv_top_left);
		Button bt_excellent_shoping = (Button) findViewById(R.id.bt_excellent_shoping);
		iv_top_left.setOnClickListener(this);
		bt_excellent_shoping.setOnClickListener(this);
		
		TextView tv_excellent_shop_title = (TextView) findViewById(R.id.tv_excellent_shop_title);
		TextView tv_excellent_shop_price = (TextView) findViewById(R.id.tv_excellent_shop_price);
		TextView tv_excellent_comment = (TextView) findViewById(R.id.tv_excellent_comment);
		ImageView img_excellent_shop_image = (ImageView) findViewById(R.id.img_excellent_shop_image);
		ViewGroup.LayoutParams layoutParams1 = img_excellent_shop_image.getLayoutParams();
		// The height is set before the first layout pass, so it takes effect without another
		// layout request.
		layoutParams1.height = width;
		
		// The image is sized before this check, so even without data the layout keeps its space.
		if (eod == null) return;
		
		String app_price = eod.getApp_price();
		// app_price wins only when it is non-empty and parses above zero. For example, "0" or ""
		// shows promo_price, and "9.9" shows "9.9". A non-numeric value makes parseFloat throw.
		if (!"".equals(app_price)) {
			float app = Float.parseFloat(eod.getApp_price());
			if (app > 0) {
				tv_excellent_shop_price.setText(app_price);
			} else {
				tv_excellent_shop_price.setText(eod.getPromo_price());
			}
		} else {
			tv_excellent_shop_price.setText(eod.getPromo_price());
		}
		tv_excellent_shop_title.setText(eod.getGoods_name());
		tv_excellent_comment.setText(note);
		UILUtils.displayImage(eod.getImg(), img_excellent_shop_image); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_excellent_shoping:
			if (eod == null) break;
			// is_ingral is not sent, so DetailsActivity reads 0, shows its menu button and takes
			// promo_price, goods_id and goods_title from these extras.
			Intent intent = new Intent(ExcellentDetailOneActivity.this, DetailsActivity.class);
			intent.putExtra("isgai", eod.getIs_gai());
			intent.putExtra("promo_price", eod.getPromo_price());
			intent.putExtra("url", eod.getUrl());
			intent.putExtra("goods_id", eod.getGoods_id());
			intent.putExtra("goods_title", eod.getGoods_name());
			startActivity(intent);
			break;

		case R.id.iv_top_left:
			AppManager.getInstance().killActivity(this);
			break;
		}
	}
}
