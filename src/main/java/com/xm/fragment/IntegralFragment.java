/*
 * Shows a points-redemption storefront as a paged, staggered product list and lets a logged-in
 * user redeem items through a confirm dialog and a POST request. shopData fetches one page with
 * GET, appends the items to detailList and collects the future start times into timeList. When
 * timeList is not empty it starts a background polling loop once per fragment; the loop posts to
 * the handler when a start time passes, so the adapter redraws the button states. Scrolling to the
 * bottom requests the next page until the server's total is reached. onPause and onDestroy stop
 * the loop through the shared static isPause flag.
 */
package com.xm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.PLA_AbsListView;
import com.huewu.pla.lib.PLA_AdapterView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.bean.IntegralStoreDetail;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.yzw.CheckActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.LoginActivity;
import com.xm.yzw.ModPhoneCodeActivity;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFragment extends Fragment implements View.OnClickListener,PLA_AdapterView.OnItemClickListener, PLA_AbsListView.OnScrollListener{
	private BitmapUtils bitmapUtils; 
	private BaseApplication ac;
	private View inflate;
	private int width;//图片宽度
	private AlertDialogUtil alertDialogUtil;
	/**
	 * Positions that getView found with zero surplus; isEnabled reports these rows as not
	 * clickable. Entries are added on every bind and are never removed here.
	 */
	ArrayList<Integer> list = new ArrayList<Integer>();
	/**
	 * Maps each recycled exchange button to the row it was last bound to. getView overwrites the
	 * entry on each bind, so onClick resolves the current row rather than the row the view was
	 * first created for.
	 */
	private HashMap<Button , Integer> map = new HashMap<Button , Integer>();
	private List<IntegralStoreDetail> detailList =  new ArrayList<IntegralStoreDetail>();
	/**
	 * Distinct start times, as epoch-second strings, that were still in the future when the page
	 * loaded. Sorted after each page and polled by the timer task.
	 */
	private ArrayList<String> timeList = new ArrayList<String>();
	private View nonet;
	private View loging_progressbar;//信息加载进度条
	/**
	 * Next page to request. onScroll pre-increments it and onPause resets it to 1.
	 */
	private int page = 1;
	/**
	 * 从新建定时器到请求显示刷新UI的时间间隔
	 */
	private static int delay = 1000;  // 延迟1秒执行操作
	/**
	 * 第一次执行定时后，每次间隔的时间
	 */
	private static int period = 1000;//设置为一秒循环一次
	private Timer mTimer = null;// 唯一的定时器
	private TimerTask mTimerTask = null;// 需要执行的任务(轮询)
	/**
	 * Static flag that keeps the polling loop inside the timer task running. It is shared by every
	 * instance of this fragment.
	 */
	public static boolean isPause = false;
	/**
	 * Set on the first page that has future start times so that startTimer is not scheduled again
	 * by later pages.
	 */
	public boolean isContinue = false;
	private ImageView iv_top;
	private int total;//请求数据总数
	private PLA_AbsListView mAdapterView = null;
	private View loading_view;
	private IntegralStoreAdapter adapter;
	/**
	 * 定时器到点后刷新列表并移除已到开始时间的记录
	 */
	Handler hd = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from the timer thread. The list is redrawn so that rows whose start
			// time has passed move to their redeemable or sold-out state. The entry at the index
			// read from the message data is then dropped, but only when timeList is not empty.
			switch (msg.what) {
			case 0:
				int i = msg.getData().getInt("msg");
				adapter.notifyDataSetChanged();
				if(timeList.size() != 0){
					timeList.remove(i);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreations, so init and findView run only once.
		if(inflate==null){
			inflate=inflater.inflate(R.layout.fragment_integral, container,false);
			init();
			findView();
			isWork();
			shopData(page);//请求数据
		}else{  
			// On a recreated view, isPause is set before reloading so that the polling loop keeps
			// running. detailList is cleared first, otherwise the reloaded page would be appended
			// to the old rows.
			isPause = true;
			isWork();
			detailList.clear();//先清数据
			shopData(page);//请求数据
			// The cached view is still attached to its previous parent; a View can have only one
			// parent, so it must be detached before onCreateView returns it again.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			parent.removeView(inflate);
		}
		return inflate;
	}
	/**
	 * 检查网络是否链接
	 */
	private void isWork(){
		// The no-network view is only ever shown here. Nothing in this class hides it again.
		boolean connected = ConnectionUtils.isConnected(getActivity());
		if(!connected){
			nonet.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 描述：获取findViewById
	 */
	private void findView() {
		View iv_top_right = inflate.findViewById(R.id.iv_top_right);//积分规则
		iv_top_right.setOnClickListener(this);
		loging_progressbar = inflate.findViewById(R.id.loging_progressbar);//信息加载进度条
		nonet = inflate.findViewById(R.id.nonet);
		mAdapterView = (PLA_AbsListView) inflate.findViewById(R.id.list);
		loading_view = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
		loading_view.setVisibility(View.GONE);
		adapter = new IntegralStoreAdapter();
		mAdapterView.setAdapter(adapter);
		mAdapterView.setOnScrollListener(this);
		mAdapterView.setOnItemClickListener(this);
		iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
	}
	/**
	 * 初始化
	 */
	private void init() {
		ac = (BaseApplication)getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);//初始化utils  
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);   
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);   
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片的解码类型
		// Image width with 20 px taken off the screen width. The rows use half of it as the image
		// height, so a 1080 px screen gives 1060 and a height of 530.
		width = AppInfomation.getScreenWidth(ac) -20;
	}
	/**
	 * 请求积分商城数据
	 * @param page 当前页数
	 */
	public void shopData(int page) {
		// The query carries the page number plus the platform and version code; the same platform
		// and version pair is sent with the exchange request.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page+"");//当前页数
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendGET("http://appapi2.shop.example/index/scoremall.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loging_progressbar.setVisibility(View.GONE);
				Toast.makeText(ac, "请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					/**
					 * 数据总数
					 */
					total = JSONUtils.getInt(object, "total", 0);
					int status = JSONUtils.getInt(object, "status", 0);
					if(status==1){
						JSONArray ja_detail = object.getJSONArray("detail");
						if(null!=ja_detail){
							for (int j = 0; j < ja_detail.length(); j++) {
								String time = JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", "");
								IntegralStoreDetail detail= new IntegralStoreDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
										JSONUtils.getInt(ja_detail.getJSONObject(j), "redeem_id", 0), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "detail_url", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "product_img", ""), 
										JSONUtils.getInt(ja_detail.getJSONObject(j), "integral", 0), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "worth", ""), 
										JSONUtils.getInt(ja_detail.getJSONObject(j), "surplus", 0), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "show_time", ""), 
										time, 
										JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "introduction", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "quantum", ""));
								detailList.add(detail);
								// Only start times later than the current time in seconds are
								// kept, and each is kept once, so items sharing a start slot are
								// polled once. A start_time that is not numeric makes parseLong
								// throw NumberFormatException, which this catch does not handle.
								if(!timeList.contains(time)&&Long.parseLong(time)>(System.currentTimeMillis()/1000)){
									timeList.add(time);
								}
							}
							Collections.sort(timeList);//将timelist进行排序
							// With nothing pending, isPause is set to false, which ends any
							// polling loop that is running. On the first page that has pending
							// times, isPause is flipped: at that point it is normally false after
							// construction or onPause, so it becomes true and the loop can run.
							if(timeList.size() == 0){
								isPause = false;
							}else if(!isContinue){
								isContinue = true;
								isPause = !isPause;
								startTimer();
							}
							loging_progressbar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * 兑换商品
	 * @param good_id 商品id
	 */
	public void postData(String good_id){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("redeem_id", good_id);//商品id（必须有）
		// The token comes from shared preferences; onClick only reaches this path when that token
		// is not empty.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));//登录后商品返回的凭证
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/scoremall/runexchange.html", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ac,"请求数据失败，稍后重试",Toast.LENGTH_SHORT).show();
			}
			/**
			 * 成功之后
			 */
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonobject = new JSONObject(responseInfo.result);
					/**
					 * 1是兑换成功
					 */
					int status = JSONUtils.getInt(jsonobject, "status", 0);
					// Outcome order: status 1 means success and opens the address screen.
					// Otherwise error_code 601 asks to bind a phone, 606 offers ways to earn
					// points, and any other code shows the server's info text or a default
					// message.
					if(status==1){
						Toast.makeText(ac,JSONUtils.getString(jsonobject, "info", "兑换成功,请确认收货地址"),Toast.LENGTH_LONG).show();
						//跳转至地址页面
						UIHelper.startAddRessActivity(ac);
					}else if(JSONUtils.getInt(jsonobject, "error_code", 0)==601){//601：用户未绑定手机号
						showDialogPhone();
					}else if(JSONUtils.getInt(jsonobject, "error_code", 0)==606){//606：积分不足
						showDialogIngral();
					}else{
						Toast.makeText(ac,JSONUtils.getString(jsonobject, "info", "兑换的商品,权限不够"),Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			}
			
			
		});
	}
	/**
	 * 描述：获取当天24时整的时间（秒）
	 * @return
	 */
	public static long getTimesnight() {
		return AppInfomation.getTimesnight();
	}
	/**
	 * The Timer and its task are reused if they already exist. After stopTimer nulls them, fresh
	 * ones are built, because a cancelled Timer cannot schedule again.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The whole poll runs inside a single timer execution, checking every pending
					// time once per second while isPause stays true. schedule uses fixed delay, so
					// the one-second period only applies after this loop returns.
					while (isPause) {//当为true时就执行
						for (int i = 0; i < timeList.size(); i++) {
							if ((timeList.get(i) != null || "".equals(timeList.get(i)))) {
								// Start times are in epoch seconds, so the current time is divided
								// by 1000 for comparison; for example, 1700000000 is due once
								// currentTimeMillis reaches 1700000000000.
								if(Long.parseLong(timeList.get(i)) <= (System.currentTimeMillis()/1000)){
									Bundle bd = new Bundle();
									bd.putInt("msg", i);
									Message message = new Message();
									message.what = 0;
									hd.sendMessage(message);// 发送消息
								}
							}
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
		}
		// The timer is scheduled with a one-second initial delay, taken from delay.
		if(mTimer != null && mTimerTask != null ) 
		mTimer.schedule(mTimerTask, delay, period);
	}
	/**
	 * 描述：停止定时器
	 */
	public void stopTimer() {
		// Both the Timer and the task are cancelled and nulled, so that a later startTimer call
		// builds new ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	@Override
	public void onPause() {
		// Clearing isPause ends the polling loop on the timer thread. Resetting page means the
		// next onCreateView requests the first page again, matching the cleared detailList.
		isPause = false;
		page = 1;
		MobclickAgent.onPageEnd("积分商城");
		super.onPause();
	}
	@Override
	public void onDestroy() {
		stopTimer();
		isPause = false ;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_right://积分规则
			startIntegralCord();
			break;
		case R.id.bt_integral_store_ex:
			// An account kind of "0" may not redeem. Any other value, including an empty one, goes
			// on to the token check.
			String kind = XSharedPreferencesUtils.getString(ac, "kind", "");
			if(kind.equals("0")){
				Toast.makeText(ac, "只允许买家有兑换商品的权限", Toast.LENGTH_SHORT).show();
			}else{
				// The row comes from the button-to-position map, which is filled only in getView,
				// so only bound buttons resolve here.
				int pos = map.get(v);
				String token = XSharedPreferencesUtils.getString(ac, "token", "");//登录后商品返回的凭证    
				if(!token.equals("")){
					IntegralStoreDetail integralStoreDetail = detailList.get(pos);
					showDialog(integralStoreDetail.getRedeem_id()+"");
					
				}else{
					showDialogs();
				}
			}
		break;
		}
	}
	private void showDialogs() {
		// Each show method replaces the shared alertDialogUtil field. The listeners cancel
		// whatever dialog that field holds when they are clicked.
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("请先登录才能兑换商品");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("isIngral", 1);
						startActivity(intent);
					}
				});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}
	
	private void showDialogIngral() {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("积分兑换积分不足");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("赚更多积分", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
						startIntegralCord();
					}
				});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}
	private void showDialogPhone() {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("请先绑定手机");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("绑定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
						Intent intent = new Intent(getActivity(), ModPhoneCodeActivity.class);
						intent.putExtra("phonetitle", "绑定手机");
						startActivity(intent);
					}
				});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}
	private void showDialog(final String good_id) {
		alertDialogUtil = new AlertDialogUtil(getActivity());
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您是否确定兑换该商品？\n **确定后,将扣除积分** ");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exchange request is sent first and the dialog is then closed; the
						// request outcome is reported by postData's own toasts and dialogs.
						postData(good_id);
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}
	/**
	 * 描述：积分规则
	 */
	private void startIntegralCord() {
		Intent intent = new Intent(getActivity(), CheckActivity.class);
		intent.putExtra("url", "http://www.shop.example/jifen/rules/app.html");
		startActivity(intent);
	}
	class ViewHolder{
		TextView tv_integral_store_title;//标题
		TextView tv_integral_store_integral;//积分
		TextView tv_integral_store_detail;//介绍
		TextView tv_original_prices_layout;//原价
		TextView tv_integral_store_num;//限量件数
		Button bt_integral_store_ex;//兑换
		ImageView img_integral_store_image;//图片
	}
	
	class  IntegralStoreAdapter extends BaseAdapter{
	
		@Override
		public int getCount() {
			// Items are read straight from detailList by position, which is why getItem returns
			// null and getItemId returns 0.
			return detailList.size();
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
		public boolean isEnabled(int position) {//已兑换完的条目不可点击
			//判断集合是否含
			if(list.contains(position)){
				return false;
			}
			return !list.contains(position);
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			if(view == null){
				viewHolder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_integral_store, null);
				viewHolder.tv_integral_store_title = (TextView) view.findViewById(R.id.tv_integral_store_title);
				viewHolder.tv_integral_store_integral = (TextView) view.findViewById(R.id.tv_integral_store_integral);
				viewHolder.tv_integral_store_detail = (TextView) view.findViewById(R.id.tv_integral_store_detail);
				viewHolder.tv_original_prices_layout = (TextView) view.findViewById(R.id.tv_original_prices_layout);
				viewHolder.tv_integral_store_num = (TextView) view.findViewById(R.id.tv_integral_store_num);
				viewHolder.bt_integral_store_ex = (Button) view.findViewById(R.id.bt_integral_store_ex);
				viewHolder.img_integral_store_image = (ImageView) view.findViewById(R.id.img_integral_store_image);
				// The fragment itself is the click listener for every row's button. onClick tells
				// rows apart through the map rather than through the view id.
				viewHolder.bt_integral_store_ex.setOnClickListener(IntegralFragment.this);
				ViewGroup.LayoutParams layoutParams = viewHolder.img_integral_store_image.getLayoutParams();
				layoutParams.height = width/2;
				view.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) view.getTag();
			}
			// Recycled rows rebind here, so the button's entry is moved to the row now being
			// shown.
			map.put(viewHolder.bt_integral_store_ex, position);
			//设置数据
			IntegralStoreDetail integralStoreDetail = detailList.get(position);
			viewHolder.tv_integral_store_title.setText(integralStoreDetail.getGoods_name());
			viewHolder.tv_integral_store_integral.setText(integralStoreDetail.getIntegral()+"");
			viewHolder.tv_integral_store_detail.setText(integralStoreDetail.getIntroduction());
			viewHolder.tv_original_prices_layout.setText(integralStoreDetail.getWorth());
			// The original price is drawn struck through. The paint flags are set on every bind
			// because recycled rows keep their previous paint.
			viewHolder.tv_original_prices_layout.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.tv_integral_store_num.setText("限"+integralStoreDetail.getQuantum()+"件");
			//开始时间
			Long start_time = Long.valueOf(integralStoreDetail.getStart_time());
			//当前时间
			Long current_time = System.currentTimeMillis()/1000;
			//今天截至时间
			long timesnight = IntegralFragment.getTimesnight();
			// Button state depends on the start time (seconds) compared with timesnight, the end
			// of today. For example, with timesnight = T, a start at T+90000 shows "coming soon",
			// a start at T+3600 shows tomorrow's hour, and a start before T is judged against the
			// current time. None of these pre-start states is clickable.
			if(start_time > 86400+timesnight ){//86400秒为一天
				//开始时间在明天之后，即将开抢
				viewHolder.bt_integral_store_ex.setText("即将开抢");
				viewHolder.bt_integral_store_ex.setBackgroundResource(R.drawable.integral_green_button);
				viewHolder.bt_integral_store_ex.setEnabled(false);
			}else if(86400+timesnight > start_time && start_time>=timesnight){//86400秒为一天
				//明天开始
				viewHolder.bt_integral_store_ex.setText("明日"+XTimeUtils.getStrTimeHour(integralStoreDetail.getStart_time()));
				viewHolder.bt_integral_store_ex.setBackgroundResource(R.drawable.integral_green_button);
				viewHolder.bt_integral_store_ex.setEnabled(false);
			}else{
				if(start_time < current_time){
					//立即兑换
					if(integralStoreDetail.getSurplus()==0){
						viewHolder.bt_integral_store_ex.setText("已兑换完");
						viewHolder.bt_integral_store_ex.setBackgroundResource(R.drawable.integral_gray_button);
						viewHolder.bt_integral_store_ex.setEnabled(false);
						list.add(position);
					}else{
						viewHolder.bt_integral_store_ex.setText("立即兑换");
						viewHolder.bt_integral_store_ex.setBackgroundResource(R.drawable.buyer_button);
						viewHolder.bt_integral_store_ex.setEnabled(true);
					}
				}else{
					//今日稍后开始
					viewHolder.bt_integral_store_ex.setText("今日"+XTimeUtils.getStrTimeHour(integralStoreDetail.getStart_time()));
					viewHolder.bt_integral_store_ex.setBackgroundResource(R.drawable.integral_green_button);
					viewHolder.bt_integral_store_ex.setEnabled(false);
				}
			}
			
			// The image URL is built by appending a fixed size-and-quality suffix to product_img.
			// Loading and failure both show the placeholder set up in init.
			bitmapUtils.display(viewHolder.img_integral_store_image, integralStoreDetail.getProduct_img()+"_300x300Q100.jpg");//设置图片
			return view;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with the onPageEnd call in onPause under the same page name.
		MobclickAgent.onPageStart("积分商城");//统计页面
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view,
			int position, long id) {
		// The clicked position is shifted down by one before indexing detailList. The detail page
		// is opened with the item's detail URL and flagged as coming from this points list.
		IntegralStoreDetail integralStoreDetail = detailList.get(position-1);
		if(integralStoreDetail!=null){
			Intent intent = new Intent(getActivity(),DetailsActivity.class);
			intent.putExtra("url", integralStoreDetail.getDetail_url());
			intent.putExtra("is_ingral", 1);
			startActivity(intent);
		}
	}
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {
		// firstVisibleItem + visibleItemCount equals totalItemCount only when the last adapter row
		// is at least partly on screen.
		int lastItem = firstVisibleItem + visibleItemCount;

		if (lastItem == totalItemCount) {//滚动底部
				View lastItemView = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);

				// The next page is loaded only when the last child's bottom lines up with the
				// list's bottom. For example, with total 25 and 20 items loaded, page goes from 1
				// to 2 and is requested. Once detailList.size() reaches total, a "no more data"
				// toast is shown instead.
				if (mAdapterView.getBottom() == lastItemView.getBottom()) {//最后一项已到达底部
					loading_view.setVisibility(View.VISIBLE);
					if(detailList.size()<total){
						shopData(++page);
					}else{
						loading_view.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			
			
		}
	}
}
