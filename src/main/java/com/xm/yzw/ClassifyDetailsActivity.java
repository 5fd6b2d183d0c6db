/*
 * Shows one category as swipeable pages, one per tag the server returns for it. onCreate registers
 * the activity with AppManager, then runs init, findView, isWork, getCidIntent and getData in
 * order: the title view must exist before getCidIntent sets it, and cid must be read before
 * getData sends it. Only a response with status 1 builds the tabs, pairing each tag with a
 * ClassifyFragment for the same cid; until then the ViewPager has no adapter.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.bean.ClassifyTag;
import com.xm.fragment.ClassifyFragment;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.tab.PagerAdapter;
import com.xm.tab.ScrollTabView;
import com.xm.tab.ScrollTabsAdapter;
import com.xm.tab.TabAdapter;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个分类详情页面
 * 
 */
public class ClassifyDetailsActivity extends FragmentActivity implements
		View.OnClickListener {

	private View nonet;// 无网络
	private ScrollTabView scrollTabsView;// 滑动标签
	private TabAdapter tabsAdapter;// 标签适配器
	private ViewPager viewPager;// Viewpager
	private BitmapUtils bitmapUtils;
	private BaseApplication ac;// 上下文
	private String name;// 名称
	/**
	 * Category id from the launching intent's cid extra, 0 when absent; sent with the tag request
	 * and handed to every page fragment.
	 */
	private int cid;// 分类id
	private TextView tv_classify_title;// 标题
	/**
	 * Filled by getData in response order; initTabs uses that order for both tab labels and pages.
	 */
	private ArrayList<ClassifyTag> listTag = new ArrayList<ClassifyTag>();// 标签的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_details);
		AppManager.getAppManager().addActivity(this);
		init();
		findView();
		isWork();
		getCidIntent();
		getData();
	}

	// 判断网络是否连接
	private void isWork() {
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
		}
	}

	private void findView() {
		nonet = findViewById(R.id.nonet);
		ImageView iv_top_right_home = (ImageView) findViewById(R.id.iv_top_right_home);
		iv_top_right_home.setOnClickListener(this);

		View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
		iv_top_left_choose.setOnClickListener(this);

		tv_classify_title = (TextView) findViewById(R.id.tv_classify_title);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		scrollTabsView = (ScrollTabView) findViewById(R.id.tabs);
		// Created here but empty until initTabs adds the labels.
		tabsAdapter = new ScrollTabsAdapter(this);
	}

	// 拿到intent传递过来的数据
	private void getCidIntent() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// Without a cid extra this stays 0, and the tag request is sent with cid 0.
		cid = intent.getIntExtra("cid", 0);
		tv_classify_title.setText(name);
	}

	// 初始化
	private void init() {
		ac = (BaseApplication) getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	// 注册标签
	private void initTabs() {
		// Each loop pass adds a tag's label to tabsAdapter and a fragment for the same tag to the
		// pager adapter, so tab i and page i refer to the same tag. An empty tag list yields a
		// pager with no pages.
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		for (int i = 0; i < listTag.size(); i++) {
			tabsAdapter.add(listTag.get(i).getTag());
			ClassifyFragment cf = new ClassifyFragment(cid, listTag.get(i)
					.getTag());
			pagerAdapter.addFragment(cf);
		}

		viewPager.setAdapter(pagerAdapter);
		scrollTabsView.setViewPager(viewPager);
		scrollTabsView.setAdapter(tabsAdapter);
	}

	// 请求数据
	private void getData() {
		// Requests the tag list for cid, also sending the platform name and the app's version
		// code.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", cid+"");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(ac) + "");

		HttpUtil.getInstance().sendGET(
				"http://api.mall.example/index/tag.html", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a message is shown: no tabs are built and nonet stays as isWork
						// left it.
						Toast.makeText(ac, "请求数据失败，稍后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								JSONArray jsonArray = object
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									// An entry without tagid gets 0 and one without tag gets an
									// empty string.
									ClassifyTag ct = new ClassifyTag(
											JSONUtils.getInt(jsonArray.getJSONObject(i), "tagid", 0),
											JSONUtils.getString(jsonArray.getJSONObject(i), "tag", ""));
									listTag.add(ct);
								}
								// Tabs are built once, after the whole tag list is parsed.
								initTabs();
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.classify_details, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_choose:
			// Sends a broadcast with action com.xm.tab and a tag extra of 0, then closes this
			// screen through AppManager with a slide animation.
			Intent intent = new Intent();
			intent.putExtra("tag", 0);
			intent.setAction("com.xm.tab");
			sendBroadcast(intent);
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
			break;
		case R.id.iv_top_right_home:
			Intent i_main = new Intent(ac, InteriorClassifyActivity.class);
			startActivity(i_main);
			// Unlike the same button in the grid screen, this closes only this instance rather
			// than every instance of the class.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
			break;
		default:
			break;
		}
	}

}
