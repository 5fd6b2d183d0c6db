/*
 * Links the sign-in web page and the app. The page calls jsShowRule through the JavaScript
 * interface. The app calls getData to fetch this month's sign-in days and the consecutive-day
 * count, signDialog to show the calendar with two share buttons, and share to post through the
 * Umeng social controller. The three-argument constructor also registers a receiver that reloads
 * the WebView on ACTION_REFRESH, so its owner must call unRegisterReceiver before the activity
 * goes away. Results return through two optional listeners, each checked for null before it is
 * called.
 */
package com.xm.port;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.xm.custom.AlertDialogUtil;
import com.xm.custom.SignDialog;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.utils.CommonTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与客户端的JS接口, 网页中名为 myObj
 */
public class JsForAndroid {
	/** 收到此广播时刷新网页 */
	public static final String ACTION_REFRESH = "com.xm.port.refresh";
	/**
	 * Registers and unregisters the receiver, and hosts the dialogs and the share UI.
	 */
	private Activity activity;
	/**
	 * Context used for the request parameters and the toasts.
	 */
	private Context ac;
	private WebView webView;
	/**
	 * Set by the three-argument constructor and cleared by unRegisterReceiver. The two-argument
	 * constructor leaves it null.
	 */
	public BroadcastReceiver mbc;

	public JsForAndroid(Activity activity, Context ac) {
		this.activity = activity;
		this.ac = ac;
	}

	public JsForAndroid(Activity activity, Context ac, WebView webView) {
		this(activity, ac);
		this.webView = webView;
		mbc = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				JsForAndroid.this.webView.reload();
			}
		};
		// Registered on the given activity, so unRegisterReceiver undoes it on that same activity.
		activity.registerReceiver(mbc, new IntentFilter(ACTION_REFRESH));
	}

	/** 注销广播 */
	public void unRegisterReceiver() {
		// The null check and the reset turn repeat calls into no-ops. So is a call on an instance
		// built without a WebView.
		if (mbc != null) {
			activity.unregisterReceiver(mbc);
			mbc = null;
		}
	}

	/** 签到天数取到后回调, times: 连续签到天数, -1 网络异常 */
	public interface DataGetFinishedListener {
		/**
		 * Receives the count after a good HTTP response: 0 when status is not 1 or the JSON fails.
		 * Receives -1 when the network request fails.
		 */
		void dataGetFinished(int times);
	}

	/** 分享完成后回调 */
	public interface ShareStateListener {
		void onShareFinished();
	}

	private DataGetFinishedListener dataGetListener;
	private ShareStateListener shareStateListener;

	public void setDataGetListener(DataGetFinishedListener listener) {
		this.dataGetListener = listener;
	}

	public void setShareStateListener(ShareStateListener listener) {
		this.shareStateListener = listener;
	}

	/** 取本月签到的日子("几号")放进 list, 再回调连续签到天数 */
	public void getData(final ArrayList<String> list) {
		HttpUtil.getInstance().sendGET("https://appapi2.shop.example/user/signdays.html", HttpUtil.getTPVParams(ac), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Starts at 0, so a bad status or malformed JSON reports 0. The value -1 is kept
				// for network failure.
				int times = 0;
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						JSONArray days = object.getJSONArray("days");
						// The caller's list is cleared only once a good status arrives, so after
						// any failure it keeps its earlier contents. Entries are stored exactly as
						// the server sends them.
						list.clear();
						for (int i = 0; i < days.length(); i++) {
							list.add(days.getString(i));
						}
						times = JSONUtils.getInt(object, "times", 0);
					}
				} catch (JSONException e) {
				}
				// Runs after parsing whatever the outcome, so the listener is called exactly once
				// for each successful HTTP response.
				if (dataGetListener != null) {
					dataGetListener.dataGetFinished(times);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dataGetListener != null) {
					dataGetListener.dataGetFinished(-1);
				}
			}
		});
	}

	/** 签到日历, confirm: 邀请好友(微信好友), cancel: 分享(朋友圈) */
	public void signDialog(String confirm, String cancel, ArrayList<String> list) {
		// The dialog is shown before its listeners are set. Each share button first closes the
		// dialog, then shares to a different platform.
		final SignDialog dialog = new SignDialog(activity, list);
		dialog.show();
		dialog.setConfirmClickListener(confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				share(SHARE_MEDIA.WEIXIN, new WeiXinShareContent());
			}
		});
		dialog.setCancelClickListener(cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				share(SHARE_MEDIA.WEIXIN_CIRCLE, new CircleShareContent());
			}
		});
		dialog.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void share(SHARE_MEDIA platform, BaseShareContent content) {
		content.setShareContent("我在优值网摇钱树天天签到领优币，快来和我一起签到吧！");
		content.setTargetUrl("http://www.shop.example");
		// setShareMedia sets the content that the following postShare sends, so the two calls must
		// stay in this order.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareMedia(content);
		controller.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Only status code 200 counts as success and notifies the share listener. Any
				// other code shows only the failure toast.
				if (stCode == 200) {
					CommonTools.showShortToast(ac, "分享成功");
					if (shareStateListener != null) {
						shareStateListener.onShareFinished();
					}
				} else {
					CommonTools.showShortToast(ac, "分享失败");
				}
			}
		});
	}

	/** 签到规则 */
	@JavascriptInterface
	public void jsShowRule() {
		// 网页经 JS 接口调用时不在主线程, 对话框须在主线程创建
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialogUtil dialog = new AlertDialogUtil(activity);
				dialog.setTitle("规则说明");
				dialog.setContent("1. 每天进入摇钱树即自动签到浇水，获得优币;\n2. 连续签到3天及以上，每天可以摇一摇领取一次额外优币;\n3. 签到中断后连续天数重新计算。");
				dialog.setIsText(0);
				dialog.setConfirmClickListener("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
	}
}
