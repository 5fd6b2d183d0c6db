/*
 * Shows the splash screen, resets the debug flag, adds a shortcut, then after 800 ms opens
 * MainActivity and closes itself. It also holds a routine that, on a connected non-mobile network,
 * requests ad data from a given URL and caches a start image and a pair of home images as PNG
 * bytes in the SQLite tables "image" and "imgad". That routine's parsing, image downloads and
 * database writes run on a new background thread started from the HTTP success callback, so the UI
 * thread is not blocked. Each table is kept to a single row, updated in place once it exists.
 */
package com.xm.yzw;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XImageUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Application object cast to BaseApplication; used as the Context for preferences, the
	 * shortcut, the intent and request parameters.
	 */
	private BaseApplication ac;
	/**
	 * Database helper for the "image" and "imgad" ad cache tables; it is read and written only
	 * inside the ad-caching thread.
	 */
	private XDBHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Runs first so that "isDebug" is reset before any screen opened from here reads it.
		setDebug();
		ac=(BaseApplication)getApplication();
		AppInfomation.addShortcut(ac);
		setPageContext(this);
		// Only schedules the switch to MainActivity, so onCreate returns right away and the splash
		// layout stays visible during the delay.
		openActivity();
		
	}

	/**
	 * 设置Debug mode
	 */
	private void setDebug() {
		// Forced to false on every launch, so the web screens skip adding page-load records to the
		// debug list unless something sets the flag again.
		XSharedPreferencesUtils.putBoolean(this, "isDebug", false);
		// Prepares the list that the ad web screens append "debug"/"time" JSON strings to after
		// each page load.
		DataManager.getDataManager().createDebugList();
	}

	/***
	 * 0.8s后打开mainactivity activity
	 */
	private void openActivity() {
		// A Handler built without a Looper binds to the calling thread; called from onCreate, the
		// Runnable therefore runs on the UI thread after 800 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(ac, MainActivity.class));
				// Must follow startActivity directly so the transition applies to this switch.
				overridePendingTransition(R.anim.slide_out_to_bottom, R.anim.slide_out_to_top);
				// Defaults to true, so the first launch reads true and stores false, and every
				// later launch reads false; nothing here branches further on it.
				boolean isFirst=XSharedPreferencesUtils.getBoolean(ac, "isFirst", true);
				if(isFirst){
					XSharedPreferencesUtils.putBoolean(ac, "isFirst", false);
				}
				// The splash is closed only after MainActivity has been started, so the task is
				// never left without a screen.
				AppManager.getInstance().killActivity(SplashActivity.this);
			}
		}, 800);
	}
	/***
	 * 初始化数据
	 */
	private void initData(String url){
		//网络正常且非移动网络时才获取数据
		if(ConnectionUtils.isConnected(ac)&&!ConnectionUtils.isMobile(ac)){
			// Common fields come from startPostData, and platform and version are then added as
			// query-string parameters.
			RequestParams param=new RequestParams();
			AppInfomation.startPostData(ac, param);
			param.addQueryStringParameter("platform", "Android");
			param.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
			HttpUtil.getInstance().sendGET(url, param, new RequestCallBack<String>() {
				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {
					// The image downloads and database writes block, so they run on a new thread
					// instead of inside the callback.
					new Thread(){
						public void run() {
							super.run();
							try {
								JSONObject object=new JSONObject(responseInfo.result);
								// Nothing is written unless status is 1. If "start" or "active" is
								// missing, getJSONObject throws before any write, so neither table
								// changes.
								if(JSONUtils.getInt(object, "status", 0)==1){
									//start ad
									JSONObject obj_start=object.getJSONObject("start");
									// Missing keys fall back to "", which the branches below treat
									// as "no ad".
									String img=JSONUtils.getString(obj_start, "img", "");
									String url=JSONUtils.getString(obj_start, "url", "");
									String title=JSONUtils.getString(obj_start, "title", "");
									//home ad
									JSONObject obj_active=object.getJSONObject("active");
									String front_img=JSONUtils.getString(obj_active, "front_img", "");
									String after_img=JSONUtils.getString(obj_active, "after_img", "");
									String url_active=JSONUtils.getString(obj_active, "url", "");
									String title_active=JSONUtils.getString(obj_active, "title", "");
									//update db data
									Cursor cursor=helper.findOne(true, "image", null, null, null, null, null, null, null);
									Cursor cursor_ad=helper.findOne(true, "imgad", null, null, null, null, null, null, null);
									ContentValues values;
									// A row already exists; update with a null where-clause
									// rewrites every row, which keeps the table at one row.
									if(cursor.getCount()>0){
										values = new ContentValues();
										// An empty image URL clears the cached start ad rather
										// than deleting the row.
										if(img.equals("")||img==null){
											values.put("key", "");
											values.put("url", "");
											values.put("title", "");
											values.put("content", "");
											helper.update("image", values, null, null);
										}else{
											// The stored "key" is the image URL. The image is
											// downloaded again only if it differs. For example,
											// stored "a.png" and received "a.png" means no
											// download and no write.
											if(!cursor.getString(cursor.getColumnIndex("key")).equals(img)){
												Bitmap bitmap=XImageUtils.loadBitMapFormUrl(img);
												ByteArrayOutputStream os=new ByteArrayOutputStream();
												// PNG is lossless, so the quality argument 100 has
												// no effect on the output.
												bitmap.compress(Bitmap.CompressFormat.PNG,100, os);
												values.put("key", img);
												values.put("url", url);
												values.put("title", title);
												// The "content" column holds the encoded PNG bytes
												// of the downloaded image.
												values.put("content", os.toByteArray());
												helper.update("image", values, null, null);
											}
										}
									}else{
										// The table is empty, so a first row is inserted, either
										// blank or with the downloaded image.
										values = new ContentValues();
										if(img.equals("")||img==null){
											values.put("key", "");
											values.put("url", "");
											values.put("title", "");
											values.put("content", "");
											helper.insert("image", values);
										}else{
											Bitmap bitmap=XImageUtils.loadBitMapFormUrl(img);
											ByteArrayOutputStream os=new ByteArrayOutputStream();
											bitmap.compress(Bitmap.CompressFormat.PNG,100, os);
											values.put("key", img);
											values.put("url", url);
											values.put("title", title);
											values.put("content", os.toByteArray());
											helper.insert("image", values);
										}
									}
									
									// Same update-or-insert rule for the home ad, which stores two
									// images in one row.
									if(cursor_ad.getCount()>0){
										values = new ContentValues();
										if(front_img.equals("")||front_img==null){
											values.put("key1","");
											values.put("key2","");
											values.put("url","");
											values.put("title","");
											values.put("content1","");
											values.put("content2","");
											helper.update("imgad", values, null, null);
										}else{
											// Only front_img is compared with the stored "key1",
											// so a new after_img with an unchanged front_img does
											// not trigger a refresh.
											if(!cursor_ad.getString(cursor_ad.getColumnIndex("key1")).equals(front_img)){
												//save image to sqlite
												Bitmap bitmap_front=XImageUtils.loadBitMapFormUrl(front_img);
												Bitmap bitmap_after=XImageUtils.loadBitMapFormUrl(after_img);
												ByteArrayOutputStream os1=new ByteArrayOutputStream();
												ByteArrayOutputStream os2=new ByteArrayOutputStream();
												bitmap_front.compress(Bitmap.CompressFormat.PNG,100, os1);
												bitmap_after.compress(Bitmap.CompressFormat.PNG,100, os2);
												values.put("key1",front_img);
												values.put("key2",after_img);
												values.put("url",url_active);
												values.put("title",title_active);
												values.put("content1",os1.toByteArray());
												values.put("content2",os2.toByteArray());
												helper.update("imgad", values, null, null);
											}
										}
									}else{
										values = new ContentValues();
										if(front_img.equals("")||front_img==null){
											values.put("key1","");
											values.put("key2","");
											values.put("url","");
											values.put("title","");
											values.put("content1","");
											values.put("content2","");
											helper.insert("imgad", values);
										}else{
											//save image to sqlite
											Bitmap bitmap_front=XImageUtils.loadBitMapFormUrl(front_img);
											Bitmap bitmap_after=XImageUtils.loadBitMapFormUrl(after_img);
											ByteArrayOutputStream os1=new ByteArrayOutputStream();
											ByteArrayOutputStream os2=new ByteArrayOutputStream();
											bitmap_front.compress(Bitmap.CompressFormat.PNG,100, os1);
											bitmap_after.compress(Bitmap.CompressFormat.PNG,100, os2);
											values.put("key1",front_img);
											values.put("key2",after_img);
											values.put("url",url_active);
											values.put("title",title_active);
											values.put("content1",os1.toByteArray());
											values.put("content2",os2.toByteArray());
											helper.insert("imgad", values);
										}
									}
								}
							} catch (JSONException e) {
								// A JSON or IO error stops the thread and leaves any writes
								// already made in place.
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request only logs the message; the cache is left as it was.
					Log.e("yzw", msg);
				}
			});
		}
	}
}
