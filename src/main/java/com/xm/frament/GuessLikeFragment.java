package com.xm.frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.GuessLikeDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.custom.AlertDialogUtil;
import com.xm.utils.CommonTools;
import com.xm.myutil.ConnectionUtils;
import com.xm.yzw.CancelActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.FavoriteActivity;
import com.xm.yzw.LoginActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeFragment extends BaseFragment implements AnimationListener, OnClickListener, OnTouchListener {
	private View inflate;
	private BaseApplication ac;
	private BitmapUtils bitmapUtils;
	private LinearLayout layout1, layout2, layout3, layout4;
	private ImageView image1, image2, cancel, collect, thefork_Button, peach_Button;
	private TextView textView1_1, textView1_2, textView2_1, textView2_2;
	private ArrayList<String> list_cancel = new ArrayList<String>();
	private ArrayList<String> list_cache = new ArrayList<String>();// 已点赞的商品ID,用于过滤

	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<GuessLikeDetail> cancelList = new ArrayList<GuessLikeDetail>();
	private int left, right, top, bottom;// 布局的左右上下坐标
	private int lastX, lastY;// 最后的坐标,用于移动处理
	private DbUtils db;// 数据库操作

	private ArrayList<GuessLikeDetail> detailList = new ArrayList<GuessLikeDetail>();

	private int position;// 标识拖动到那
	private int bLeft, bRight, bTop, bBottom;// 拖动前原先位置
	private int screenWidth;// 屏幕宽度
	private View loging_progressbar;
	private View nonet;
	private ImageView iv_nonet;
	private TextView tv_nonet;
	private int pages = 1;
	private boolean isAddTime;// 标识是否已经添加时间
	private long time;// 处理点击事件
	private int firstTouch;
	private int doClick;// 为1时表示按钮触发的动画正在进行

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_guess_like, container, false);
			initView();
			findViewById();
			isWork();
			clearTime();
		} else {
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	// 清除点赞里剩下的商品ID
	private void clearTime() {
		long goodId_time = XSharedPreferencesUtils.getLong(ac, "goodId_time", 0);
		// 判断当前时间是否大于存储的时间
		if (System.currentTimeMillis() / 1000 > goodId_time) {
			XSharedPreferencesUtils.putLong(ac, "goodId_time", AppInfomation.getTimesnight());
			XSharedPreferencesUtils.putString(ac, "goodId", "");
		}
	}

	/**
	 * 判断网络是否可用
	 */
	private void isWork() {
		if (ConnectionUtils.isConnected(ac)) {
			shopData(pages);
		} else {
			loging_progressbar.setVisibility(View.GONE);
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
		}
	}

	/**
	 * 找到布局
	 */
	@Override
	protected void findViewById() {
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
		nonet = inflate.findViewById(R.id.nonet);
		iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);

		layout1 = (LinearLayout) inflate.findViewById(R.id.layout1);
		layout2 = (LinearLayout) inflate.findViewById(R.id.layout2);
		layout3 = (LinearLayout) inflate.findViewById(R.id.layout3);
		layout4 = (LinearLayout) inflate.findViewById(R.id.layout4);
		image1 = (ImageView) inflate.findViewById(R.id.imageView1);
		image2 = (ImageView) inflate.findViewById(R.id.imageView2);

		textView1_1 = (TextView) inflate.findViewById(R.id.text1);
		textView1_2 = (TextView) inflate.findViewById(R.id.text2);
		textView2_1 = (TextView) inflate.findViewById(R.id.text3);
		textView2_2 = (TextView) inflate.findViewById(R.id.text4);

		cancel = (ImageView) inflate.findViewById(R.id.cancel);
		collect = (ImageView) inflate.findViewById(R.id.collect);
		thefork_Button = (ImageView) inflate.findViewById(R.id.theFork);
		peach_Button = (ImageView) inflate.findViewById(R.id.peach);

		layout1.setOnTouchListener(this);
		// 获取屏幕宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		thefork_Button.setOnClickListener(this);
		peach_Button.setOnClickListener(this);
		cancel.setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	private void showAll() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		thefork_Button.setVisibility(View.VISIBLE);
		peach_Button.setVisibility(View.VISIBLE);
	}

	private void goneAll() {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		thefork_Button.setVisibility(View.GONE);
		peach_Button.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		db = XDBHelper.getDbUtils(ac);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 当一个控件被触摸时，Android会调用这个控件的ACTION_DOWN事件处理方法
		// 可以获取当前监听控件的原先边界
		case MotionEvent.ACTION_DOWN:
			time = SystemClock.elapsedRealtime();
			// 获取第一次手指的坐标
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			// 获取到初始控件的四个边界值
			bLeft = v.getLeft();
			bRight = v.getRight();
			bTop = v.getTop();
			bBottom = v.getBottom();
			// 重设当前坐标为初始位置
			left = bLeft;
			right = bRight;
			top = bTop;
			bottom = bBottom;
			break;
		// 当触控事件结束之后(手指离开屏幕), Android会调用这个控件的ACTION_UP事件处理方法
		// 可以获取当前手指最后离开屏幕的位置
		case MotionEvent.ACTION_UP:
			if (left < -100) {
				// 判断是否登录
				if (AppInfomation.isLoging(ac)) {
					moveToLeft();
					cancelMove();
				} else {
					thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
					peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
					cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
					collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
					startActivity(new Intent(ac, LoginActivity.class));
					v.layout(bLeft, bTop, bRight, bBottom);// 重设布局
					thefork_Button.setVisibility(View.VISIBLE);
					peach_Button.setVisibility(View.VISIBLE);
				}
			} else if (right > screenWidth + 100) {
				// 判断是否登录
				if (AppInfomation.isLoging(ac)) {
					moveToRight();
				} else {
					thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
					peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
					cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
					collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
					startActivity(new Intent(ac, LoginActivity.class));
					v.layout(bLeft, bTop, bRight, bBottom);// 重设布局
					thefork_Button.setVisibility(View.VISIBLE);
					peach_Button.setVisibility(View.VISIBLE);
				}
			} else {
				thefork_Button.setVisibility(View.VISIBLE);
				peach_Button.setVisibility(View.VISIBLE);
				// 重设所有图片
				thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
				peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
				cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
				collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
				v.layout(bLeft, bTop, bRight, bBottom);// 重设布局
			}
			// 判断是否点击事件
			if (SystemClock.elapsedRealtime() - time < 150 && left > 50 && right < (screenWidth - 50)) {
				GuessLikeDetail guessLikeDetail = detailList.get(0);
				if (guessLikeDetail != null) {
					Intent intent = new Intent(getActivity(), DetailsActivity.class);
					intent.putExtra("isgai", guessLikeDetail.getIs_gai());
					intent.putExtra("promo_price", guessLikeDetail.getPromo_price());
					intent.putExtra("url", guessLikeDetail.getUrl());
					intent.putExtra("goods_id", guessLikeDetail.getGoods_id());
					intent.putExtra("goods_title", guessLikeDetail.getGoods_name());
					startActivity(intent);
				}
			}
			break;
		// 根据新的坐标改变原先获取到的控件四个边值
		// layout相当于在父控件中定位,前提是父控件也是相对定位的
		case MotionEvent.ACTION_MOVE:
			// 获取偏移量
			int dx = (int) (event.getRawX() - lastX);
			int dy = (int) (event.getRawY() - lastY);
			// 在原先控件的四个边值的基础上移动dx和dy个像素点
			left = v.getLeft() + dx;
			right = v.getRight() + dx;
			top = v.getTop() + dy;
			bottom = v.getBottom() + dy;
			v.layout(left, top, right, bottom);
			if (position != 1 && left < 10) {
				position = 1;
				thefork_Button.setVisibility(View.VISIBLE);
				peach_Button.setVisibility(View.GONE);
				thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.thefork_1));
				cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_select));
			} else if (position != 2 && right > (screenWidth - 10)) {
				position = 2;
				thefork_Button.setVisibility(View.GONE);
				peach_Button.setVisibility(View.VISIBLE);
				peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.peach_1));
				collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_select));
			} else if (position != 0 && left > 0 && right < screenWidth) {
				position = 0;
				// 重设所有图片
				thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
				peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
				cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
				collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
			}
			// 重设初始坐标
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		}
		return true;
	}

	void cancelMove() {
		try {
			// 判断列表是否有数据
			if (detailList.size() > 0) {
				cancelList.clear();
				List<GuessLikeDetail> findAll = db.findAll(GuessLikeDetail.class);
				cancelList.addAll(findAll);
				GuessLikeDetail guessLikeDetail = detailList.get(0);
				if (guessLikeDetail != null) {
					for (int i = 0; i < cancelList.size(); i++) {
						list_cancel.add(cancelList.get(i).getGoods_id());
					}
					if (!list_cancel.contains(guessLikeDetail.getGoods_id())) {
						cancelList.add(0, guessLikeDetail);
						if (cancelList.size() > 5) {
							cancelList.remove(5);
						}
					}
				}
				db.deleteAll(findAll);
				db.saveAll(cancelList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 向左右移动事件
	void moveToLeft() {
		TranslateAnimation animationL = new TranslateAnimation(0.1f, -screenWidth, 0.1f, 0.1f);
		// 动画多久完成,单位为毫秒
		animationL.setDuration(200);
		// 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
		animationL.setFillAfter(true);
		// 为动画设置监听,主要使用其中的onAnimitionEnd()方法
		animationL.setAnimationListener(this);
		layout1.startAnimation(animationL);

		if (detailList.get(0) != null) {
			if (!list.contains(detailList.get(0).getGoods_id())) {
				list.add(detailList.get(0).getGoods_id());
				XSharedPreferencesUtils.putString(ac, "goodId", list.toString());
				if (!isAddTime) {
					isAddTime = true;
					XSharedPreferencesUtils.putLong(ac, "goodId_time", AppInfomation.getTimesnight());// 设定点赞里商品删除时间
				}
			}
		}
	}

	void moveToRight() {
		TranslateAnimation animationR = new TranslateAnimation(0.1f, screenWidth, 0.1f, 0.1f);
		animationR.setDuration(200);
		animationR.setFillAfter(true);
		animationR.setAnimationListener(this);
		layout1.startAnimation(animationR);
		if (detailList.get(0) != null) {
			addData(detailList.get(0).getGoods_id());
		}
	}

	// 刷新布局
	void refreshLayout() {
		if (detailList.size() != 0) {
			bitmapUtils.display(image1, detailList.get(0).getImg());
			textView1_1.setText(detailList.get(0).getGoods_name());
			textView1_2.setText("￥" + detailList.get(0).getPromo_price());
			if (detailList.size() > 1) {
				bitmapUtils.display(image2, detailList.get(1).getImg());
				textView2_1.setText(detailList.get(1).getGoods_name());
				textView2_2.setText("￥" + detailList.get(1).getPromo_price());
			} else {
				image2.setImageResource(R.drawable.nothingss);
				textView2_1.setText("今日无推荐商品");
				textView2_2.setText("");
			}
		} else {
			goneAll();
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nothings);
			tv_nonet.setText("今日无推荐商品");
			iv_nonet.setEnabled(false);
		}
	}

	// 动画监听的事件
	@Override
	public void onAnimationEnd(Animation animation) {
		thefork_Button.setVisibility(View.VISIBLE);
		peach_Button.setVisibility(View.VISIBLE);
		if (detailList.size() > 0) {
			if (doClick != 1) {
				layout1.layout(bLeft, bTop, bRight, bBottom);// 重设布局
			}
			layout1.clearAnimation();
			detailList.remove(0);
			if (detailList.size() == 2) {
				shopData(++pages);
			}
			refreshLayout();
		}
		doClick = 2;
		thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
		peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
		cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
		collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			pages = 1;
			shopData(pages);
			break;
		case R.id.cancel:
			startActivity(new Intent(ac, CancelActivity.class));
			break;
		case R.id.collect:
			// 判断是否已经登录
			if (AppInfomation.isLoging(ac)) {
				startActivity(new Intent(ac, FavoriteActivity.class));
			} else {
				startActivity(new Intent(ac, LoginActivity.class));
			}
			break;
		case R.id.theFork:
			if (doClick != 1) {
				doClick = 1;
				cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_select));
				thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.thefork_1));
				if (AppInfomation.isLoging(ac)) {
					moveToLeft();
					cancelMove();
				} else {
					cancel.setImageDrawable(getResources().getDrawable(R.drawable.img_cancel_selector));
					thefork_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_thefork_selector));
					startActivity(new Intent(ac, LoginActivity.class));
				}
			}
			break;
		case R.id.peach:
			if (doClick != 1) {
				doClick = 1;
				collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_select));
				peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.peach_1));
				// 判断是否登录
				if (AppInfomation.isLoging(ac)) {
					moveToRight();
				} else {
					peach_Button.setImageDrawable(getResources().getDrawable(R.drawable.img_peach_selector));
					collect.setImageDrawable(getResources().getDrawable(R.drawable.img_collect_selector));
					startActivity(new Intent(ac, LoginActivity.class));
				}
			}
			break;
		}
	}

	/**
	 * 获取点赞数据
	 */
	private void getCollectData() {
		String good_id = XSharedPreferencesUtils.getString(ac, "goodId", "");
		if (!"[]".equals(good_id)) {
			String[] split_id = good_id.split(",");
			for (int j = 0; j < split_id.length; j++) {
				String reg_id = split_id[j].replaceAll("[^(0-9)]", "");
				if (!"".equals(reg_id)) {
					list_cache.add(reg_id);
					if (!list.contains(reg_id)) {
						list.add(reg_id);
					}
				}
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void shopData(int pages) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("http://api.shop.example/guest/index.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int status = JSONUtils.getInt(jo, "status", 0);
					if (status == 1) {
						// 获取点赞里数据
						getCollectData();
						JSONArray ja_detail = jo.getJSONArray("detail");
						for (int j = 0; j < ja_detail.length(); j++) {
							String goods_id = JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", "");
							GuessLikeDetail detail = new GuessLikeDetail(goods_id,
									JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
									JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
							if (!list_cache.contains(goods_id)) {// 过滤点赞掉数据
								detailList.add(detail);
							}
						}
						loging_progressbar.setVisibility(View.GONE);
						nonet.setVisibility(View.GONE);
						showAll();
						refreshLayout();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity()!=null) {
					loging_progressbar.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
				}
			}
		});
	}

	/**
	 * 收藏添加数据
	 */
	private void addData(String goods_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendPOST("https://api.shop.example/user/favoriteadd.html", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int error_code = JSONUtils.getInt(jo, "error_code", 0);
					if (error_code == 406) {
						showDialogLogin(getActivity());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "收藏失败，请检查网络设置");
			}
		});
	}

	/**
	 * 当账号在别处登录时,提示重新登录
	 */
	public static void showDialogLogin(final Context context) {
		AppInfomation.showDialogLogin(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		doClick = 2;
		MobclickAgent.onPageStart("值得买-逛好货");
		StatService.onPageStart(getActivity(), "值得买-逛好货");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("值得买-逛好货");
		StatService.onPageEnd(getActivity(), "值得买-逛好货");
	}

}
