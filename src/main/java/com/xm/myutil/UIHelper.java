/*
 * Starts screens with explicit Intents carrying FLAG_ACTIVITY_NEW_TASK, so callers may pass any
 * Context, not only an Activity. Extras hand over titles, URLs and category ids under fixed string
 * keys.
 */
package com.xm.myutil;

import android.content.Context;
import android.content.Intent;

import com.xm.yzw.AddressActivity;
import com.xm.yzw.ClassifyMenuActivity;
import com.xm.yzw.LoginActivity;
import com.xm.yzw.MainActivity;
import com.xm.yzw.ModificationPasswordActivity;
import com.xm.yzw.StartAdActivity;
import com.xm.yzw.TwoOtherAdActivity;

/** 打开页面 */
public class UIHelper {

	public static void startMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// Starting an Activity from a non-Activity context without this flag can fail on Android,
		// so every method here sets it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 收货地址 */
	public static void startAddRessActivity(Context context) {
		Intent intent = new Intent(context, AddressActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startAdActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, StartAdActivity.class);
		// These title and url keys match startTwoOtherAdActivity, so both ad screens get their
		// extras in the same form.
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startTwoOtherAdActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, TwoOtherAdActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 分类商品列表 */
	public static void startClassifyAcivity(Context context, String cid, String name) {
		Intent intent = new Intent(context, ClassifyMenuActivity.class);
		// cid and name are passed on exactly as given, without any check.
		intent.putExtra("cid", cid);
		intent.putExtra("name", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 修改密码 */
	public static void startModificationPasswordActivity(Context context) {
		Intent intent = new Intent(context, ModificationPasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
