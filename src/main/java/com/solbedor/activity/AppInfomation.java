package com.solbedor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lidroid.xutils.http.RequestParams;
import com.xm.myutil.XSharedPreferencesUtils;

/** 应用信息与公共方法 */
public final class AppInfomation {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 首次启动时创建桌面快捷方式 */
	public static void addShortcut(Context context) {
		if (!XSharedPreferencesUtils.getBoolean(context, "isFirst", true)) {
			return;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, "com.xm.yzw.SplashActivity");
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
	}

	/** 公共参数: token */
	public static void startPostData(Context context, RequestParams params) {
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(context, "token", ""));
	}
}
