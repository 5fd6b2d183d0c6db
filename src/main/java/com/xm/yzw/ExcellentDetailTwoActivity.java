/*
 * Shows an article detail page: a title and formatted time from intent extras, then a body built
 * at runtime from a JSON object and an ordered JSON array of its keys. Keys containing "p" become
 * text paragraphs; keys containing "goods" become clickable product image tiles that open
 * DetailsActivity. onCreate must run initView and findView before getIntents, because getIntents
 * relies on the tile width and on the bound views.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.ExcellentTwoData;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最佳详情的第二种形式２
 */
public class ExcellentDetailTwoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Container the paragraphs and product tiles are appended to, in key order.
	 */
	private LinearLayout add_linear;
	/**
	 * Tile height in pixels, set in initView to the screen width minus 30.
	 */
	private int width;
	private TextView tv_excellent_title, tv_excellent_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_detail_two);
		initView();
		findView();
		getIntents();
		setPageContext(this);
	}

	/**
	 * 初始化传来的数据
	 */
	private void getIntents() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String add_time = intent.getStringExtra("add_time");
		tv_excellent_title.setText(title);
		tv_excellent_time.setText(XTimeUtils.getStrTimeLine(add_time));

		String extra = intent.getStringExtra("arr_params");
		String extra_keys = intent.getStringExtra("arr_params_keys");
		// An empty key list skips the body entirely, leaving only the title and time.
		if (!"".equals(extra_keys)) {
			try {
				JSONObject object = new JSONObject(extra);
				JSONArray array = new JSONArray(extra_keys);
				String[] arr = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					arr[i] = array.getString(i);
				}

				// Key order from arr_params_keys decides the on-screen order of paragraphs and
				// tiles.
				for (int i = 0; i < arr.length; i++) {
					// The "p" test runs first, so a key containing both "p" and "goods" is shown
					// as text.
					if (arr[i].contains("p")) {
						String p = JSONUtils.getString(object, arr[i], "");
						TextView tv = createTextView();
						// Line breaks become newlines and non-breaking spaces are dropped before
						// display.
						p = p.replace("<br/>", "\n");
						p = p.replace("&nbsp;", "");
						// Empty paragraphs are still added, so they leave a padded blank gap.
						if ("".equals(p)) {
							tv.setText("");
						} else {
							// Non-empty paragraphs get a seven-space first-line indent.
							tv.setText("       " + p);
						}
						add_linear.addView(tv);
					} else if (arr[i].contains("goods")) {
						JSONObject object_arr = object.getJSONObject(arr[i]);
						ExcellentTwoData eod = new ExcellentTwoData(JSONUtils.getString(object_arr, "goods_name", ""), JSONUtils.getString(object_arr,
								"goods_id", ""), JSONUtils.getString(object_arr, "product_id", ""), JSONUtils.getString(object_arr, "is_new", ""),
								JSONUtils.getString(object_arr, "item_type", ""), JSONUtils.getString(object_arr, "sales", ""), JSONUtils.getString(object_arr,
										"promo_price", ""), JSONUtils.getString(object_arr, "origin_price", ""), JSONUtils.getString(object_arr, "img", ""),
								JSONUtils.getString(object_arr, "url", ""), JSONUtils.getString(object_arr, "is_stock", ""), JSONUtils.getString(object_arr,
										"app_price", ""), JSONUtils.getString(object_arr, "start_time", ""), JSONUtils.getString(object_arr, "end_time", ""),
								JSONUtils.getString(object_arr, "is_gai", ""));
						RelativeLayout rl = createImage(eod);
						// The click listener reads the product back from this tag, so it has to be
						// set before the tile can be clicked.
						rl.setTag(eod);
						add_linear.addView(rl);
					}
				}
			} catch (JSONException e) {
				// Any JSON error stops the loop; views added before it stay on screen.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绘制一个可点击的商品图片
	 */
	private RelativeLayout createImage(final ExcellentTwoData eod) {
		RelativeLayout rl = new RelativeLayout(this);
		// Height equals the width field, giving each tile a fixed height near the screen width.
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
		rl.setLayoutParams(lps);
		rl.setPadding(10, 0, 10, 0);

		ImageView iv = new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to fill the tile, ignoring its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		rl.setClickable(true);
		UILUtils.displayImage(eod.getImg(), iv);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the view's tag rather than the captured eod, so it depends on the tag set
				// by the caller.
				ExcellentTwoData et = (ExcellentTwoData) v.getTag();
				Intent intent = new Intent(ExcellentDetailTwoActivity.this, DetailsActivity.class);
				intent.putExtra("isgai", et.getIs_gai());
				intent.putExtra("promo_price", et.getPromo_price());
				intent.putExtra("url", et.getUrl());
				intent.putExtra("goods_id", et.getGoods_id());
				intent.putExtra("goods_title", et.getGoods_name());
				startActivity(intent);
			}
		});
		rl.addView(iv);
		return rl;
	}

	/**
	 * 绘制一个TextView
	 */
	private TextView createTextView() {
		TextView tv = new TextView(this);
		tv.setTextSize(16f);
		tv.setTextColor(getResources().getColor(R.color.tv_excellent_text));
		tv.setPadding(20, 20, 20, 20);
		return tv;
	}

	protected void initView() {
		width = AppInfomation.getScreenWidth(this) - 30;
	}

	private void findView() {
		View iv_top_left = findViewById(R.id.iv_top_left);
		iv_top_left.setOnClickListener(this);
		add_linear = (LinearLayout) findViewById(R.id.add_linear);
		tv_excellent_title = (TextView) findViewById(R.id.tv_excellent_title);
		tv_excellent_time = (TextView) findViewById(R.id.tv_excellent_time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			// The back button closes this page through AppManager instead of calling finish
			// directly.
			AppManager.getInstance().killActivity(this);
			break;
		}
	}

}
