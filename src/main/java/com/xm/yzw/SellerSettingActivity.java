/*
 * Runs the seller settings screen. onCreate wires every row to onClick, shows the app version and
 * the cache size, and shows the logout button only while logged in. Clearing the cache and logging
 * out each go through a confirm dialog kept in alertDialogUtil. setCacheSize stores the cache
 * folder in cacheDir, and the clear step deletes what is there and then measures it again. Logout
 * sends a request without waiting for the reply, then wipes local login data and closes the
 * screen.
 */
package com.xm.yzw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;
import com.xm.base.BaseActivity;
import com.xm.custom.AlertDialogUtil;
import com.xm.homeframent.CustomFBActivity;
import com.xm.myutil.FileUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.ACache;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.io.File;

/**
 * 设置页
 * 
 */
public class SellerSettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Application object, cast from getApplication() in init; every preference, version and login
	 * lookup here is passed this.
	 */
	private BaseApplication ac;
	private Button bt_cancel_login;  //退出登录按钮
	/**
	 * Cache opened under the name "signObject" in init.
	 */
	private ACache aCache;
	/**
	 * Holds the dialog shown most recently; the button listeners call cancel() through this field,
	 * not through a local variable.
	 */
	private AlertDialogUtil alertDialogUtil;
	private TextView tv_cache;
	
	/**
	 * Set by setCacheSize; the clear-cache confirm handler deletes files from this folder, so the
	 * size must be shown before that dialog can work.
	 */
	private File cacheDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_setting);
		// The order matters: init sets ac, findView sets tv_cache and bt_cancel_login, and only
		// then can setExitButton and setCacheSize use them.
		init();
		findView();
		setExitButton();
		setCacheSize();
		setPageContext(this);
	}
	
	/**
	 * 显示缓存大小
	 */
	private void setCacheSize() {
		// Recomputed on every call, so calling this again after a delete shows the new size.
		cacheDir = new File(FileUtils.getDiskCacheDir(this));
		long dirSize = FileUtils.getDirSize(cacheDir);	//缓存大小
		tv_cache.setText(FileUtils.formatFileSize(dirSize));
	}
	
	/**
	 * 设置退出按钮
	 */
	private void setExitButton() {
		// Checked only here in onCreate, so the button does not change while the screen stays
		// open.
		if(AppInfomation.isLoging(ac)) {
			bt_cancel_login.setVisibility(View.VISIBLE);
		} else {
			bt_cancel_login.setVisibility(View.GONE);
		}
	}
	
	private void init() {
		ac = (BaseApplication) getApplication();
		aCache = ACache.get(ac, "signObject");
	}
	
	private void findView() {
		TextView tv_current_code = (TextView) findViewById(R.id.tv_current_code);
		tv_current_code.setText("v" + AppInfomation.getVersionName(ac));
		View seller_rlayout_clearcache = findViewById(R.id.seller_rlayout_clearcache);
		View seller_rlayout_feedback = findViewById(R.id.seller_rlayout_feedback);
		View seller_rlayout_update = findViewById(R.id.seller_rlayout_update);
		View seller_rlayout_about = findViewById(R.id.seller_rlayout_about);
		View seller_rlayout_grade = findViewById(R.id.seller_rlayout_grade);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		seller_rlayout_clearcache.setOnClickListener(this);
		seller_rlayout_feedback.setOnClickListener(this);
		seller_rlayout_update.setOnClickListener(this);
		seller_rlayout_about.setOnClickListener(this);
		seller_rlayout_grade.setOnClickListener(this);
		View seller_user_info_back = findViewById(R.id.seller_user_info_back);
		seller_user_info_back.setOnClickListener(this);
		bt_cancel_login = (Button) findViewById(R.id.bt_cancel_login);
		bt_cancel_login.setOnClickListener(this);
	}
	
	private void PostData() {
		// The logout call sends no callback, so its reply is never read; local login data is
		// cleared whatever the server answers.
		RequestParams params = HttpUtil.getTPVParams(ac);
		HttpUtil.getInstance().sendGET("https://api.shop.example/user/logout.html", params, null);
		AppInfomation.clearLoginInfo(ac);
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_info_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.seller_rlayout_clearcache:
			showClearCacheDialog();
			break;
		case R.id.seller_rlayout_feedback:
			startActivity(new Intent(this, CustomFBActivity.class));
			break;
		case R.id.seller_rlayout_update:
			// Forces an update check through the update agent, even if one was dismissed before.
			UmengUpdateAgent.forceUpdate(ac);
			break;
		case R.id.seller_rlayout_grade:
			// Reports a type "2" score action first, then opens the store listing built from this
			// app's package name.
			shareData("2");
			Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());  
            Intent intentt = new Intent(Intent.ACTION_VIEW, uri);  
            intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            // startActivity throws when no app handles the market link; the exception is only
            // printed, so the tap does nothing.
            try {  
                startActivity(intentt);  
            } catch (Exception e) {  
                e.printStackTrace();
            }  
			break;
		case R.id.seller_rlayout_about:
			Intent intent = new Intent(ac, AboutActivity.class);
			// Passes the stored "kind" preference on, with "1" when none is saved.
			intent.putExtra("kind", XSharedPreferencesUtils.getString(ac, "kind", "1"));
			startActivity(intent);
			break;
		case R.id.bt_cancel_login:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示清除缓存
	 */
	private void showClearCacheDialog() {
		alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("提示").setContent("确定要清除缓存？")
		.setIsText(0)
		.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result is shown as "no cache left" rather than as an error.
				boolean isDeleted = FileUtils.delFilesFromPath(cacheDir);
				if(isDeleted) {
					CommonTools.showShortToast(SellerSettingActivity.this, "清除成功！");
				} else {
					CommonTools.showShortToast(SellerSettingActivity.this, "已经没有缓存了哦！");
				}
				// Refreshes the shown size whichever way the delete went.
				setCacheSize();
				alertDialogUtil.cancel();
			}
		}).setCancelClickListener("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		}).show();
	}
	
	private void showDialog() {
		alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("提示").setContent("确定退出登录？")
		.setIsText(0)
		.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PostData closes this activity, and the dialog is cancelled after that.
				PostData();
				alertDialogUtil.cancel();
			}
		}).setCancelClickListener("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialogUtil.cancel();
			}
		}).show();
	}
	
	/**
	 * Sends a score request tagged with the given type, the saved token (empty if none), the
	 * platform and the version code; the reply is ignored.
	 */
	private void shareData(String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
		HttpUtil.getInstance().sendPOST("https://api.shop.example/user/plusscore.html", params, null);
	}
}
