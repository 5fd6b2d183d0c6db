/*
 * Lists goods records read once from the local database table for GuessLikeDetail and shows them
 * in an XListView with pull refresh and pull load turned off. getData fills detailList in
 * onCreate, and both the adapter and the item click handler read that shared list. Each row shows
 * title, struck-through original price, image, a sale-time status, a platform badge and the
 * current price. Tapping a row opens DetailsActivity with that record's fields.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.GuessLikeDetail;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XTimeUtils;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 展示本地数据库中保存的商品列表
 */
public class CancelActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private BaseApplication ac;
	private View loging_progressbar;
	private XListView mListView;
	private View nonet;
	/**
	 * Filled once by getData and never cleared; backs getCount, getView and onItemClick.
	 */
	private ArrayList<GuessLikeDetail> detailList = new ArrayList<GuessLikeDetail>();
	private IntegralRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel);
		init();
		findView();
		getData();
		setPageContext(this);
	}


	private void init() {
		ac = (BaseApplication) getApplication();
	}

	private void findView() {
		nonet =  findViewById(R.id.nonet);
		
		View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
		iv_top_left_choose.setOnClickListener(this);	
		loging_progressbar = findViewById(R.id.loging_progressbar);
		mListView = (XListView)findViewById(R.id.mListView);
		// With both pull gestures off, the list only ever holds what getData loaded when the
		// activity was created.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		adapter = new IntegralRecordAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		DbUtils db = XDBHelper.getDbUtils(ac);
		try {
			List<GuessLikeDetail> findAll = db.findAll(GuessLikeDetail.class);
			// After the read, the progress bar hides; an empty table shows the nonet view, and
			// otherwise the adapter is told to redraw.
			detailList.addAll(findAll);
			loging_progressbar.setVisibility(View.GONE);
			if(detailList.size()== 0){
				nonet.setVisibility(View.VISIBLE);
			}else{
				nonet.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
			
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_choose:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}


	class IntegralRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {// 得到item的总数
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick indexes detailList directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 得到Item的View视图

			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered; the ViewHolder kept in the
			// tag saves repeated findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.item_listview_favorite, null);
				holder.img_favorite_image = (ImageView) convertView
						.findViewById(R.id.img_favorite_image);
				holder.img_inform = (ImageView) convertView
						.findViewById(R.id.img_inform);
				holder.img_sell_up = (ImageView) convertView
						.findViewById(R.id.img_sell_up);
				holder.tv_shop_title = (TextView) convertView
						.findViewById(R.id.tv_shop_title);
				holder.tv_discount_price = (TextView) convertView
						.findViewById(R.id.tv_discount_price);
				holder.tv_original_price = (TextView) convertView
						.findViewById(R.id.tv_original_price);
				holder.tv_favorite_time = (TextView) convertView
						.findViewById(R.id.tv_favorite_time);
				holder.iv_tmall_or_taobao = (ImageView) convertView
						.findViewById(R.id.iv_tmall_or_taobao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GuessLikeDetail favoriteData = detailList.get(position);
			if (favoriteData != null) {
				holder.tv_shop_title.setText(favoriteData.getGoods_name());
				holder.tv_original_price.setText(favoriteData.getOrigin_price()+"元");
				Paint mPaint = holder.tv_original_price.getPaint();
				mPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				// Item type "21" uses the stored image URL as is, while every other type gets the
				// "_300x300Q100.jpg" suffix appended.
				if (favoriteData.getItem_type().equals("21")) {
					UILUtils.displayImage(favoriteData.getImg(), holder.img_favorite_image);
				} else {
					UILUtils.displayImage(favoriteData.getImg()+"_300x300Q100.jpg", holder.img_favorite_image);
				}

				// Epoch seconds, compared against the start and end times stored as numeric
				// strings.
				long current_time = System.currentTimeMillis() / 1000;
				// Only when both times are non-empty are the status, badge and price views set;
				// otherwise they keep whatever a recycled row last showed.
				if (!"".equals(favoriteData.getEnd_time())
						&& !"".equals(favoriteData.getStart_time())) {
					long startTime = Long.parseLong(favoriteData.getStart_time());
					long endTime = Long.parseLong(favoriteData.getEnd_time());
					// Three states: past the end shows sales and the finished tip; strictly
					// between start and end shows sales with no tip; anything else shows the
					// will-start tip. For example, with now 1000, start 900 and end 1000, neither
					// strict test passes, so the row reads as not yet started.
					if (current_time > endTime) {
						holder.tv_favorite_time.setText(favoriteData.getSales() + "人已买");
						holder.img_sell_up.setImageResource(R.drawable.ic_selltip_finish);
						holder.img_sell_up.setVisibility(View.VISIBLE);
					} else if (current_time > startTime
							&& current_time < endTime) {
						holder.tv_favorite_time.setText(favoriteData.getSales() + "人已买");
						holder.img_sell_up.setVisibility(View.GONE);
					} else {
						holder.img_sell_up.setImageResource(R.drawable.ic_selltip_will_start);
						holder.img_sell_up.setVisibility(View.VISIBLE);

						// The start time is compared with AppInfomation.getTimesnight(): earlier
						// reads "today", up to 24*60*60 = 86400 seconds later reads "tomorrow",
						// and otherwise the full date is shown. A start exactly equal to that
						// value takes the last branch.
						if(startTime < AppInfomation.getTimesnight()){
							holder.tv_favorite_time.setText("今日"+ XTimeUtils.getStrTimeHour(favoriteData.getStart_time())+"开抢");
						}else if(startTime > AppInfomation.getTimesnight() && startTime < AppInfomation.getTimesnight()+24*60*60L){
							holder.tv_favorite_time.setText("明日"+ XTimeUtils.getStrTimeHour(favoriteData.getStart_time())+"开抢");
						}else{
							holder.tv_favorite_time.setText(XTimeUtils.getStrTimeCollect(favoriteData.getStart_time())+"开抢");
						}
					}
					
					// Type "1" and type "0" each pick their own badge drawable, and every other
					// code gets the third badge.
					if(favoriteData.getItem_type().equals("1")){
						holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_tmall);
					}else if(favoriteData.getItem_type().equals("0")){
						holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_taobao);
					}else{
						holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.img_jd);
					}

					
					// This runs after the time branches, so an is_stock of "1" replaces any time
					// tip with the sell-up image.
					if(favoriteData.getIs_stock().equals("1")){
						holder.img_sell_up.setVisibility(View.VISIBLE);
						holder.img_sell_up.setImageResource(R.drawable.img_sell_up);
					}
					String app_price = favoriteData.getApp_price();
						// A positive app price is shown with the inform icon; an empty, zero or
						// negative app price falls back to the promo price, for example "0" shows
						// the promo price.
						if(!"".equals(app_price)){
							if (Float.parseFloat(favoriteData.getApp_price())>0) {
								holder.img_inform.setVisibility(View.VISIBLE);
								holder.tv_discount_price.setText(app_price);
							} else {
								holder.img_inform.setVisibility(View.GONE);
								holder.tv_discount_price.setText(favoriteData.getPromo_price());
							}
						} else {
							holder.img_inform.setVisibility(View.GONE);
							holder.tv_discount_price.setText(favoriteData.getPromo_price());
						}
				}
			}

			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_favorite_image, img_inform, img_sell_up,iv_tmall_or_taobao;
		TextView tv_shop_title, tv_discount_price, tv_original_price,
				tv_favorite_time;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 never opens anything, and position n maps to detailList index n - 1, so
		// tapping position 1 opens the first record.
		if(position>=1){
			GuessLikeDetail favoriteData = detailList.get(position - 1);
			if (favoriteData != null) {
				Intent intent = new Intent(ac, DetailsActivity.class);
				intent.putExtra("isgai", favoriteData.getIs_gai());
				intent.putExtra("promo_price", favoriteData.getPromo_price());
				intent.putExtra("url", favoriteData.getUrl());
				intent.putExtra("goods_id", favoriteData.getGoods_id());
				intent.putExtra("goods_title", favoriteData.getGoods_name());
				startActivity(intent);
			}
		}
	}
}
