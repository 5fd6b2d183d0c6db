/*
 * Shows a swipeable card stack of recommended goods. Pages of goods are fetched from a server and
 * queued in detailList, and the head of the queue is drawn on the front card. Dragging the front
 * card (or tapping one of the two buttons) slides it off the screen. A left swipe records the item
 * as dismissed, both in a local database table and in a shared-preferences id list. A right swipe
 * posts the item to the favorites endpoint. When each slide animation ends, the head is removed
 * from the queue, the next page is prefetched once two items remain, and the cards are redrawn.
 */
package com.xm.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.GuessLikeDetail;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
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

public class GuessLikeActivity extends BaseActivity implements Animation.AnimationListener,View.OnClickListener,View.OnTouchListener{
	private LinearLayout layout1,layout2,layout3,layout4;
	private ImageView image1,image2,cancel,collect,thefork_Button,peach_Button,iv_nonet;
	private TextView  textView1_1,textView1_2,textView2_1,textView2_2,tv_nonet;
	private BaseApplication ac;
	private DbUtils db;
	private boolean push;
	private View nonet,loging_progressbar;
	/**
	 * Goods ids read from the local database during cancelMove; it is never cleared, so it keeps
	 * growing across calls.
	 */
	private ArrayList<String> list_cancel=new ArrayList<String>();
	/**
	 * Dismissed ids parsed from the "goodId" preference; shopData filters incoming goods against
	 * it.
	 */
	private ArrayList<String> list_cache=new ArrayList<String>();
	/**
	 * Ids dismissed in this activity instance, merged with list_cache before they are written back
	 * to "goodId".
	 */
	private ArrayList<String> list= new ArrayList<String>();
	private ArrayList<GuessLikeDetail> cancelList=new ArrayList<GuessLikeDetail>();
	/**
	 * Queue of goods still to show; index 0 is the front card and index 1 is the back card.
	 */
	private ArrayList<GuessLikeDetail> detailList=new ArrayList<GuessLikeDetail>();
	private int pages=1;
	/**
	 * Drag state: 0 is centred, 1 is past the left threshold, 2 is past the right threshold. It
	 * stops the selector updates from repeating on every move event.
	 */
	private int position;
	/**
	 * Set to 1 while a button-triggered slide is running, which blocks further button slides.
	 * onAnimationEnd sets it to 2.
	 */
	private int doClick;
	private int screenWidth,lastX,lastY,left,right,top,bottom,bLeft,bRight,bTop,bBottom;
	
	/**
	 * setPageContext runs before super.onCreate. initView must run before isWork, because the
	 * network check and the "goodId" reset both read ac.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageContext(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_guess_like);
		initView();
		findViewById();
		isWork();
		clearTime();
		setPageContext(this);
	}

	/**
	 * Clears the dismissed-id list once the current time, in seconds, passes the stored deadline,
	 * then stores a new deadline from AppInfomation.getTimesnight().
	 */
	private void clearTime() {
		long goodId_time=XSharedPreferencesUtils.getLong(ac, "goodId_time", 0);
		if ((System.currentTimeMillis()/1000)>goodId_time) {
			XSharedPreferencesUtils.putLong(ac, "goodId_time", AppInfomation.getTimesnight());
			XSharedPreferencesUtils.putString(ac, "goodId", "");
		}
	}

	/**
	 * Loads the first page when connected. Otherwise it hides the spinner and shows the no-network
	 * view, whose image reloads page 1 when clicked.
	 */
	private void isWork() {
		boolean networkAvailable = ConnectionUtils.isConnected(ac);
		 if(networkAvailable){
			shopData(pages);
		}else{
			loging_progressbar.setVisibility(View.GONE);
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
		}
		
	}

	/**
	 * Only layout1, the front card, gets the touch listener. screenWidth is what the swipe
	 * thresholds are measured against.
	 */
	protected void findViewById() {
		TextView title = (TextView) findViewById(R.id.actionbar).findViewById(R.id.tv_actionbar_title);
		title.setText("逛好货");
		loging_progressbar = findViewById(R.id.loging_progressbar);
		nonet = findViewById(R.id.nonet);
		iv_nonet=(ImageView) findViewById(R.id.iv_nonet);
		tv_nonet=(TextView) findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		layout1=(LinearLayout) this.findViewById(R.id.layout1);
		layout2=(LinearLayout) this.findViewById(R.id.layout2);
		layout3=(LinearLayout) this.findViewById(R.id.layout3);
		layout4=(LinearLayout) this.findViewById(R.id.layout4);
		
		image1=(ImageView) this.findViewById(R.id.imageView1);
		image2=(ImageView) this.findViewById(R.id.imageView2);
		
		textView1_1=(TextView) this.findViewById(R.id.text1);
		textView1_2=(TextView) this.findViewById(R.id.text2);
		textView2_1=(TextView) this.findViewById(R.id.text3);
		textView2_2=(TextView) this.findViewById(R.id.text4);
		
		cancel=(ImageView) this.findViewById(R.id.cancel);
		collect=(ImageView) this.findViewById(R.id.collect);
		thefork_Button=(ImageView) this.findViewById(R.id.theFork);
		peach_Button=(ImageView) this.findViewById(R.id.peach);
		
		layout1.setOnTouchListener(this);
		this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		 
		thefork_Button.setOnClickListener(this);
		peach_Button.setOnClickListener(this);
		cancel.setOnClickListener(this);
		collect.setOnClickListener(this);
		findViewById(R.id.image_back).setOnClickListener(this);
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

	/**
	 * push marks a launch from a push receiver, so going back opens the main activity before
	 * finishing.
	 */
	protected void initView() {
		ac=(BaseApplication) getApplication();
		db = XDBHelper.getDbUtils(ac);
		push=getIntent().getBooleanExtra("PushDemoReceiver", false);
	}

	private long time;
	private boolean isAddTime;
	/**
	 * Returning true consumes ACTION_DOWN, which is required for the MOVE and UP events of the
	 * same gesture to reach this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		// Records the start time and the card's resting bounds. left and right are reset here, so
		// a touch with no move still tests the original bounds on UP.
		case MotionEvent.ACTION_DOWN:
			time=SystemClock.elapsedRealtime();
			lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
            lastY = (int) event.getRawY();
            bLeft=v.getLeft();
    		bRight=v.getRight();
    		left=bLeft;
    		right=bRight;
    		bTop=v.getTop();
    		bBottom=v.getBottom();
    		break;
		case MotionEvent.ACTION_MOVE:
			
             int dx =(int) (event.getRawX() - lastX);
             int dy =(int) (event.getRawY() - lastY);
             
             // The card follows the finger by raw-coordinate deltas. lastX and lastY are updated
             // after each move, so each step is incremental.
             left = v.getLeft() + dx;
    		 right = v.getRight() + dx;
    		 top = v.getTop() + dy;
    		 bottom = v.getBottom() + dy;
             v.layout(left, top, right, bottom);
             // The thresholds sit 100 px past the screen edges. For example, with screenWidth 1080
             // and a card at 40..1040, dragging left by 150 gives left -110, which sets position 1
             // and highlights the cancel controls.
             if(position!=1&&left < -100){
            	 position=1;
				 thefork_Button.setVisibility(View.VISIBLE);
				 peach_Button.setVisibility(View.INVISIBLE);
            	 setCancelSelector();
             }
             else if(position!=2&&right > screenWidth+100){
            	 position=2;
				 peach_Button.setVisibility(View.VISIBLE);
				 thefork_Button.setVisibility(View.INVISIBLE);
            	 setCollectSelector();
             }else if(position!=0&&left>0&&right<screenWidth){
            	 position=0;
            	 setBackSelector();
             }
             lastX = (int) event.getRawX();
             lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A release beyond a threshold slides the card off if the user is logged in. Otherwise
			// it opens login and snaps the card back to the bounds saved on DOWN.
			if(left < -100){		
				if (AppInfomation.isLoging(ac)) {
					moveToLeft();
					cancelMove();
				}else{
					setBackSelector();
					Intent intent=new Intent(ac, LoginActivity.class);
					startActivity(intent);
					v.layout(bLeft, bTop, bRight, bBottom);
					thefork_Button.setVisibility(View.VISIBLE);
					peach_Button.setVisibility(View.VISIBLE);
				}
            } 
			else if(right > screenWidth+100){
				if (AppInfomation.isLoging(ac)) {
					moveToRight();
				}else{
					setBackSelector();
					Intent intent=new Intent(ac, LoginActivity.class);
					startActivity(intent);
					v.layout(bLeft, bTop, bRight, bBottom);
					thefork_Button.setVisibility(View.VISIBLE);
					peach_Button.setVisibility(View.VISIBLE);
				}
            }else{
            	thefork_Button.setVisibility(View.VISIBLE);
				peach_Button.setVisibility(View.VISIBLE);
            	setBackSelector();
            	v.layout(bLeft, bTop, bRight, bBottom);
            }
			// A short touch without much movement counts as a tap: open the details page
			if ((SystemClock.elapsedRealtime()-time<150)&&(left>50)&&(right<screenWidth-50)) {
				GuessLikeDetail gd=detailList.get(0);
				if (gd!=null) {
					Intent in=new Intent(this, DetailsActivity.class);
					in.putExtra("isgai", gd.getIs_gai());
					in.putExtra("promo_price", gd.getPromo_price());
					in.putExtra("url", gd.getUrl());
					in.putExtra("goods_id", gd.getGoods_id());
					in.putExtra("goods_title", gd.getGoods_name());
					startActivity(in);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * The right-side button and the collect icon are highlighted together; setCancelSelector
	 * mirrors this for the left side.
	 */
	private void setCollectSelector() {
		peach_Button.setSelected(true);
		thefork_Button.setSelected(false);
		cancel.setSelected(false);
		collect.setSelected(true);
	}
	private void setCancelSelector() {
		peach_Button.setSelected(false);
		thefork_Button.setSelected(true);
		cancel.setSelected(true);
		collect.setSelected(false);
	}
	private void setBackSelector() {
		peach_Button.setSelected(false);
		thefork_Button.setSelected(false);
		cancel.setSelected(false);
		collect.setSelected(false);
	}


	/**
	 * Keeps up to five dismissed goods in the database, newest first. It reads all rows, prepends
	 * the head item if its id is not already stored, drops the element at index 5, then replaces
	 * the table contents with the new list.
	 */
	void cancelMove(){
		try {
			if (detailList.size()>0) {
				cancelList.clear();
				List <GuessLikeDetail> all = db.findAll(GuessLikeDetail.class);
				cancelList.addAll(all);
				GuessLikeDetail gd = detailList.get(0);
				if (gd != null) {
					for (int i = 0; i <cancelList.size(); i++) {
						list_cancel.add(cancelList.get(i).getGoods_id());
					}
					if (!list_cancel.contains(gd.getGoods_id())) {
						cancelList.add(0, gd);
						// At most one item was added, so a single removal brings a list of five
						// stored items back to five.
						if (cancelList.size()>5) {
							cancelList.remove(5);
						}
					}
				}
				db.deleteAll(all);
				db.saveAll(cancelList);
			}
        } catch (DbException e) {
                    e.printStackTrace();
        }
	}
	/**
	 * Slides the front card one screen width to the left over 200 ms. fillAfter keeps it off
	 * screen until onAnimationEnd clears the animation.
	 */
	void moveToLeft(){
		TranslateAnimation ainimtionL=new TranslateAnimation(0.1f,-screenWidth, 0.1f, 0.1f);
		ainimtionL.setDuration(200);//动画的执行时间
		ainimtionL .setFillAfter(true);  
        ainimtionL .setAnimationListener(this);//监听动画的状态  
        layout1.startAnimation(ainimtionL);
        // list.toString() is stored, producing text like "[12, 34]", which getCollectData parses
        // back into ids. The deadline is written at most once per activity instance, guarded by
        // isAddTime.
        if(detailList.get(0)!=null&&!list.contains(detailList.get(0).getGoods_id())){
        	for (String cachedId : list_cache) {
        		if (!list.contains(cachedId)) {
        			list.add(cachedId);
        		}
        	}
        	list.add(detailList.get(0).getGoods_id());
	        	XSharedPreferencesUtils.putString(ac, "goodId", list.toString());
	        	if(!isAddTime){
	        		isAddTime=true;
	        		XSharedPreferencesUtils.putLong(ac, "goodId_time", AppInfomation.getTimesnight());
	        	}
        }
	}
	/**
	 * Same slide toward the right, followed by a favorite request for the head item.
	 */
	void moveToRight(){
    	
    	TranslateAnimation ainimation=new TranslateAnimation(0.1f,screenWidth, 0.1f, 0.1f);
		ainimation.setDuration(200);//动画的执行时间
		ainimation.setFillAfter(true);  
		ainimation.setAnimationListener(this);//监听动画的状态  
		layout1.startAnimation(ainimation);
		if (detailList.get(0)!=null) {
			addData(detailList.get(0).getGoods_id());
		}
	}
	/**
	 * With one item left, the back card shows a placeholder. With none, all cards are hidden and
	 * the empty view is disabled so tapping it does not trigger a reload.
	 */
	void refreshLayout() {
		if (detailList.size()!=0) {
			UILUtils.displayImage(detailList.get(0).getImg(), image1);
			textView1_1.setText(detailList.get(0).getGoods_name());
			textView1_2.setText("¥"+detailList.get(0).getPromo_price());
			if (detailList.size()>1) {
				UILUtils.displayImage(detailList.get(1).getImg(), image2);
				textView2_1.setText(detailList.get(1).getGoods_name());
				textView2_2.setText("¥"+detailList.get(1).getPromo_price());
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
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * Runs after each slide: drops the head item and redraws the cards. Bounds are restored only
	 * for drags (doClick is not 1), since a button slide never moved the layout.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		thefork_Button.setVisibility(View.VISIBLE);
		peach_Button.setVisibility(View.VISIBLE);
		if (detailList.size()>0) {
			if (doClick!=1) {
				layout1.layout(bLeft, bTop, bRight, bBottom);
			}
			layout1.clearAnimation();
			detailList.remove(0);
			// Fetches the next page when exactly two items remain, so the queue refills before it
			// runs out. The new results are appended behind the current items.
			if(detailList.size()==2){
				shopData(++pages);
			}
			refreshLayout();
		}
		doClick=2;
		setBackSelector();
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	/**
	 * The back control works without login. Every other control first requires login, and iv_nonet
	 * resets paging to page 1.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.image_back) {
			if (push) {
				UIHelper.startMainActivity(this);
			}
			this.finish();
		} else {
			if (AppInfomation.isLoging(ac)) {
				switch (v.getId()) {
				case R.id.iv_nonet:
					loging_progressbar.setVisibility(View.VISIBLE);
					pages=1;
					shopData(pages);
					break;

				case R.id.cancel:
					Intent mIntent3 = new Intent(ac, CancelActivity.class);
					startActivity(mIntent3);
					break;

				case R.id.collect:
					if (AppInfomation.isLoging(ac)) {
						Intent mIntent2 = new Intent(ac, FavoriteActivity.class);
						startActivity(mIntent2);
					} else {
						Intent mIntent = new Intent(ac, LoginActivity.class);
						startActivity(mIntent);
					}
					break;

				case R.id.theFork:
					if (doClick!=1) {
						doClick=1;
						if (AppInfomation.isLoging(ac)) {
							moveToLeft();
							cancelMove();
							
						}else{
							Intent intent=new Intent(ac, LoginActivity.class);
							startActivity(intent);
						}
					}
					break;
				case R.id.peach:
					if (doClick!=1) {
						doClick=1;
						if (AppInfomation.isLoging(ac)) {
							moveToRight();
							
						}else{
							Intent intent=new Intent(ac, LoginActivity.class);
							startActivity(intent);
						}
					}
					break;
				
				}
			}else{
				Intent mIntent = new Intent(ac, LoginActivity.class);
				startActivity(mIntent);
			}
		}
	}
	/**
	 * Finishes the activity on the back key, but still passes the event on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	     case KeyEvent.KEYCODE_BACK:
	     	if (push) {
				UIHelper.startMainActivity(this);
			}
	    	 this.finish();
	       break;
		}
	     return super.onKeyDown(keyCode, event);
	}

	/**
	 * Splits on commas and keeps only digit and parenthesis characters. For example, "[12, 34]"
	 * becomes "[12" and " 34]", which reduce to "12" and "34". Empty pieces are skipped.
	 */
	private void getCollectData() {
		// The stored value is a List.toString() like "[1, 2, 3]"; strip everything but the digits
		String string = XSharedPreferencesUtils.getString(ac, "goodId", "");
		if (!"[]".equals(string)) {
			String[] tempStr = string.split(",");
			for (int i = 0; i < tempStr.length; i++) {
				String tempId = tempStr[i].replaceAll("[^(0-9)]", "");
				if (!"".equals(tempId)) {
					list_cache.add(tempId);
				}
			}
		}
	}
	/**
	 * Requests one page of goods. Only a response with status 1 updates the queue and the UI; any
	 * other status or a JSON parse error changes nothing.
	 */
	private void shopData(int pages){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("page", pages+"");
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendGET("http://api.shop.example/guest/index.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (JSONUtils.getInt(obj, "status", 0)==1) {
						getCollectData();
						JSONArray jsonArray = obj.getJSONArray("detail");
	
						for (int j = 0; j < jsonArray.length(); j++) {
							String goods_id=JSONUtils.getString(jsonArray.getJSONObject(j),"goods_id","");
							GuessLikeDetail data=new GuessLikeDetail(goods_id,
												JSONUtils.getString(jsonArray.getJSONObject(j),"goods_name",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"product_id",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"is_new",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"item_type",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"sales",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"promo_price",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"origin_price",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"app_price",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"img",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"url",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"is_stock",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"start_time",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"end_time",""),
												JSONUtils.getString(jsonArray.getJSONObject(j),"is_gai",""));
							// Skip goods the user already dismissed today
							if(!list_cache.contains(goods_id)){
								detailList.add(data);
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
	
			// On failure the spinner is hidden and a toast is shown, but the no-network view is
			// left as it was.
			@Override
			public void onFailure(HttpException error, String msg) {
				if (this!=null) {
					loging_progressbar.setVisibility(View.GONE);
					CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
				}
			}
		});
	}
	/**
	 * Posts the item to favorites with the stored token. An error_code of 406 in the response
	 * opens the login dialog.
	 */
	private void addData(String goods_id){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendPOST("https://api.shop.example/user/favoriteadd.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					int error_code = JSONUtils.getInt(jsonObject, "error_code", 0);
					if (error_code==406) {
						AppInfomation.showDialogLogin(GuessLikeActivity.this);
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
}
