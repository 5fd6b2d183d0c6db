/*
 * Builds a grid of shopping categories from the catlist endpoint, drawing entries the server does
 * not supply from the local label and icon arrays. onCreate configures the shared image loader,
 * wires the grid to ClassifyAdapter, then sends one GET whose callback fills listTitle and
 * refreshes the adapter. A null in listTitle means "draw the local label and icon". On success two
 * nulls follow the server categories; on failure there is one null per local label. The last two
 * cells close this screen and broadcast a tab switch, and other cells open a category listing.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.bean.Classify;
import com.xm.base.BaseActivity;
import com.xm.custom.MyGridView;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示的分类页
 */
public class InteriorClassifyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private BaseApplication ac;
	private BitmapUtils bitmapUtils;

	/**
	 * Parallel to img: label[i] and img[i] describe the same local category, and both hold nine
	 * entries. The last two pairs are the ones drawn in the two trailing cells.
	 */
	private String[] label = new String[] { "全部", "女装", "男装", "鞋包", "美食", "家具",
			"母婴", "天猫", "9.9包邮" };

	private int[] img = new int[] { R.drawable.class01, R.drawable.class02,
			R.drawable.class03, R.drawable.class04, R.drawable.class05,
			R.drawable.class06, R.drawable.class07, R.drawable.class08,
			R.drawable.class09 };
	/** gridview中文字数据 */
	private ArrayList<Classify> listTitle = new ArrayList<Classify>();
	private ClassifyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interior_classify);
		init();
		findView();
		getData();
	}

	private void findView() {
		View seller_user_info_back = findViewById(R.id.seller_user_info_back);
		seller_user_info_back.setOnClickListener(this);
		MyGridView classify_gridview = (MyGridView) findViewById(R.id.classify_gridview);

		adapter = new ClassifyAdapter();
		classify_gridview.setAdapter(adapter);
		classify_gridview.setOnItemClickListener(this);
	}

	private void init() {
		ac = (BaseApplication) getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		// Loading and failure both show ic_error, and RGB_565 uses two bytes per pixel instead of
		// the four of ARGB_8888.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://appapi.example/index/catlist.html", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							// Only a status of 1 adds entries. Any other status still reaches
							// notifyDataSetChanged with an unchanged list, so the grid stays
							// empty.
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								JSONArray jsonArray = object
										.getJSONArray("return");
								Classify cf = null;
								for (int i = 0; i < jsonArray.length(); i++) {

									cf = new Classify(JSONUtils.getInt(
											jsonArray.getJSONObject(i), "cid", 0),
											JSONUtils.getString(
													jsonArray.getJSONObject(i), "name", ""),
											JSONUtils.getString(
													jsonArray.getJSONObject(i), "img", ""));
									listTitle.add(cf);
								}
								// These two nulls become the trailing shortcut cells. getView maps
								// them to the last two local labels, and onItemClick maps them to
								// the tab broadcasts.
								listTitle.add(null);
								listTitle.add(null);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败时显示本地默认分类
						for (int i = 0; i < label.length; i++) {
							// With no server data every cell is null, so all nine local labels are
							// drawn by position. onItemClick then uses the position as the
							// category id.
							listTitle.add(null);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.interior_classify, menu);
		return true;
	}

	/**
	 * Null entries are counted and drawn from the local arrays. getItem and getItemId return fixed
	 * values because onItemClick reads listTitle directly.
	 */
	class ClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listTitle.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_gridview_classify, null);
				holder.tv_classify = (TextView) convertView
						.findViewById(R.id.tv_classify);
				holder.img_classify = (ImageView) convertView
						.findViewById(R.id.img_classify);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Classify classify = (Classify) listTitle.get(position);
			if (classify != null) {
				holder.tv_classify.setText(classify.getName());
				bitmapUtils.display(holder.img_classify, classify.getImg());
			} else {
				int index = position;
				// The last two positions always map to the last two local entries. With 5 server
				// categories the size is 7, so position 5 gives 9 - (7 - 5) = 7 and position 6
				// gives 8. In the failure case the size is 9, so the formula returns the position
				// itself.
				if (position >= listTitle.size() - 2) {
					index = label.length - (listTitle.size() - position);
				}
				holder.img_classify.setBackgroundResource(img[index]);
				holder.tv_classify.setText(label[index]);
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_classify;
		ImageView img_classify;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens the full category screen whatever entry is drawn there.
		if (position == 0) {
			Intent intent = new Intent(InteriorClassifyActivity.this,
					AllClassifyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out_to_bottom,
					R.anim.slide_out_to_top);
		} else if (position == listTitle.size() - 2) {
			// The second-to-last cell closes this screen and broadcasts com.xm.tab with tag 1; the
			// last cell does the same with tag 2.
			AppManager.getAppManager().finishActivity(this);
			Intent intent = new Intent();
			intent.putExtra("tag", 1);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
		} else if (position == listTitle.size() - 1) {
			AppManager.getAppManager().finishActivity(this);
			Intent intent = new Intent();
			intent.putExtra("tag", 2);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
		} else {

			Classify classify = (Classify) listTitle.get(position);
			String cid, name;
			if (classify != null) {
				cid = classify.getCid() + "";
				name = classify.getName();
				UIHelper.startClassifyAcivity(ac, cid, name);
			} else {
				// Reached only for null entries outside the last two, that is after a failed
				// request, where the position serves as both the category id and the label index.
				cid = position + "";
				name = label[position];
				UIHelper.startClassifyAcivity(ac, cid, name);
			}

			// After the listing is opened, any open AllClassifyActivity is closed too, then the
			// transition animation is applied.
			AppManager.getAppManager().finishActivity(
					AllClassifyActivity.class);
			overridePendingTransition(R.anim.slide_out_to_bottom,
					R.anim.slide_out_to_top);

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super consumes every ACTION_MOVE, so no view here
		// receives drag moves; down and up events still pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}

	}
}
