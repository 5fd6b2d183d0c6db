/*
 * Shows the user's won items in a pull-to-refresh list, with a radio group switching between
 * physical prizes and cash red packets. The shared field type picks the request parameter, the
 * list a response fills, the list the adapter counts and draws, and the empty-state text. Tab
 * changes, the retry image, refresh and load-more each set page and call shopData. Its callbacks
 * update the list, the panel that doubles as no-network and empty view, and whether load-more is
 * allowed. Page 1 replaces the current kind's list and later pages append to it.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.PrizeDetail;
import com.xm.bean.RedPacketDetail;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的奖品
 *
 */
public class PrizeCentreActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		android.widget.AdapterView.OnItemClickListener {
	private BaseApplication app;
	private XListView mListview;
	private IntegralStoreAdapter adapter;
	private Handler mHandler = new Handler();
	/**
	 * Each kind keeps its own list, so switching tabs leaves the other kind's loaded rows in
	 * memory until its page-1 response clears them.
	 */
	private List<PrizeDetail> prize_List = new ArrayList<PrizeDetail>();
	private List<RedPacketDetail> red_List = new ArrayList<RedPacketDetail>();
	/**
	 * page is the last requested page number; total is the server's item count from the latest
	 * response, which onLoadMore compares with the loaded list size.
	 */
	private int page = 1, total;
	/**
	 * Set only by onLoadMore, so a failed or rejected load-more can undo its page increment; e.g.
	 * page 2 fails, page returns to 1, and the next pull asks for 2 again.
	 */
	private boolean isPage;
	private View nonet, loging_progressbar;
	private ImageView iv_top, iv_nonet;
	private TextView tv_nonet;
	/**
	 * Starts at 2, so the first load and the first list shown are physical prizes, matching
	 * RadioButton0.
	 */
	private int type = 2;// 1代表现金，2代表奖品


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_centre);
		// initView must run first because isWork and shopData use app as their context.
		initView();
		findViewById();
		
		isWork();// 网络
		setPageContext(this);

	}
	  /**
	   * Without a connection no request is made; the panel's image stays clickable, and onClick
	   * retries page 1 from it.
	   */
	  private void isWork() {
	        if (ConnectionUtils.isConnected(app)) {
	            shopData(page);
	        } else {
	            nonet.setVisibility(View.VISIBLE);
	            iv_nonet.setImageResource(R.drawable.nonet);
	            tv_nonet.setText("网络不给力,请点击刷新");
	            loging_progressbar.setVisibility(View.GONE);
	            mListview.setPullLoadEnable(false);
	            
	        }
	    }

	protected void findViewById() {
		ImageView iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
		iv_top_left.setOnClickListener(this);
		loging_progressbar = findViewById(R.id.loging_progressbar);
		nonet = findViewById(R.id.nonet);
		iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);
		mListview = (XListView) findViewById(R.id.list);
		// Load-more stays off until a response shows a full page.
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new IntegralStoreAdapter();
		mListview.setAdapter(adapter);
		// Image loading pauses only during flings, not slow scrolls; the subclass also toggles the
		// back-to-top button.
		mListview.setOnScrollListener(new ScrollListener(ImageLoader
				.getInstance(), false, true));
		mListview.setOnItemClickListener(this);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		iv_nonet.setOnClickListener(this);
		RadioGroup m_radioGroup = (RadioGroup) findViewById(R.id.integral_radiogroup);
		m_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Both tabs hide the panel, disable load-more and reload page 1; the
						// chosen kind's list is cleared only when that page-1 response succeeds.
						switch (checkedId) {
						case R.id.RadioButton0:
							mListview.setPullLoadEnable(false);
							nonet.setVisibility(View.GONE);
							type = 2;
							page = 1;
							shopData(page);
							break;
						case R.id.RadioButton1:
							mListview.setPullLoadEnable(false);
							nonet.setVisibility(View.GONE);
							type = 1;
							page = 1;
							shopData(page);
							break;

						default:
							break;
						}
					}
				});
	}
	


	/**
	 * Caches the application object, used as context for connectivity checks, preferences and
	 * toasts.
	 */
	protected void initView() {
		app = (BaseApplication) getApplication();
	}

	/*
	 * 获取数据
	 */
	public void shopData(final int pages) {
		// pages is captured as final so the callback checks the page this request asked for, not
		// the page field, which may change meanwhile.
		RequestParams params = new RequestParams();
		AppInfomation.postData(app, params);
		params.addQueryStringParameter("type", type + "");// 1：现金，2：实物
		params.addQueryStringParameter("page", pages + "");
		// The stored login token is sent as an empty string when none is saved.
		params.addQueryStringParameter("token",
				XSharedPreferencesUtils.getString(app, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version",
				AppInfomation.getVersionCode(app) + "");
		HttpUtil.getInstance().sendGET(
				"https://appapi2.example/user/prizecenter.html", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// total is read before the status check, so a rejected response still
							// overwrites it, with 0 when absent.
							total = JSONUtils.getInt(object, "total", 0);
							if (JSONUtils.getInt(object, "status", 0) == 1) {
								JSONArray ja_detail = object
										.getJSONArray("data");

								// A first-page response replaces only the list of the current
								// kind; later pages append.
								if (pages == 1) {
									if (type == 2)
										prize_List.clear();
									else
										red_List.clear();
								}
								for (int j = 0; j < ja_detail.length(); j++) {
									// add_time sits on each entry while the details are nested
									// under "prize"; missing string fields become empty strings.
									String add_time = JSONUtils.getString(
											ja_detail.getJSONObject(j),
											"add_time", "");
									JSONObject jsonObject = (ja_detail
											.getJSONObject(j))
											.getJSONObject("prize");

									if (type == 2) {
										PrizeDetail pd = new PrizeDetail(
												JSONUtils.getString(jsonObject,
														"title", ""),
												JSONUtils.getString(jsonObject,
														"img", ""),
												JSONUtils.getString(jsonObject,
														"value", ""),
												JSONUtils.getString(jsonObject,
														"note", ""), add_time);
										prize_List.add(pd);
									} else if (type == 1) {
										RedPacketDetail pd = new RedPacketDetail(
												JSONUtils.getString(jsonObject,
														"title", ""),
												JSONUtils.getString(jsonObject,
														"account", ""),
												JSONUtils.getString(jsonObject,
														"password", ""),
												JSONUtils.getString(jsonObject,
														"cash", ""), add_time);

										red_List.add(pd);
									} 
								}
								// Panel, load-more and spinner are reset first, then the branches
								// below decide the empty state and whether more pages exist.
								nonet.setVisibility(View.GONE);
								mListview.setPullLoadEnable(false);
								loging_progressbar.setVisibility(View.GONE);
								if (type == 2) {
									if (prize_List.size() == 0) {
										nonet.setVisibility(View.VISIBLE);
										iv_nonet.setImageResource(R.drawable.nothings);
										tv_nonet.setText("您没有实物奖品噢");
										// Disabling the image stops a tap on the empty-state
										// picture from triggering the retry in onClick.
										iv_nonet.setEnabled(false);
									}
									// Pages hold 20 items, so load-more is enabled only when the
									// list reaches pages×20; e.g. page 2 with 40 items gives 40 >
									// 39 and enables it, while 35 leaves it off.
									if (prize_List.size() > (pages * 20) - 1) {
										mListview.setPullLoadEnable(true);
									}
								} else {
									if (red_List.size() == 0) {
										nonet.setVisibility(View.VISIBLE);
										iv_nonet.setImageResource(R.drawable.nothings);
										tv_nonet.setText("您没有现金红包噢");
										iv_nonet.setEnabled(false);
									}
									if (red_List.size() > (pages * 20) - 1) {
										mListview.setPullLoadEnable(true);
									}
								} 
								adapter.notifyDataSetChanged();
							} else {
								// A non-1 status leaves the list and adapter unchanged and only
								// rolls back a load-more page increment.
								if (isPage) {
									isPage = false;
									page--;
								}
								loging_progressbar.setVisibility(View.GONE);
								CommonTools.showShortToast(app, "加载失败");
							}
							// Ends both the pull-to-refresh header and the load-more footer for
							// either status branch.
							onLoad();
						} catch (JSONException e) {
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures get the same page rollback as a rejected status, plus a
						// toast asking the user to check the network.
						onLoad();
						if (isPage) {
							isPage = false;
							page--;
						}
						adapter.notifyDataSetChanged();
						loging_progressbar.setVisibility(View.GONE);
						CommonTools.showShortToast(app, "加载失败,请检查网络设置");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The top button scrolls to the first row and hides itself, the panel image reloads page 1
		// with the spinner shown, and the top-left image closes the activity through AppManager.
		switch (v.getId()) {
		case R.id.iv_top:
			mListview.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			page = 1;
			shopData(page);
			break;
		case R.id.iv_top_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Estimates pixel scroll offset from the first visible row, assuming all rows share its
	 * height; e.g. position 10, height 300, top -50 gives 50 + 3000 = 3050. It returns 0 when no
	 * rows are laid out.
	 */
	public int getScrollY() {
		int i = 0;
		View c = mListview.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListview.getFirstVisiblePosition();
			int top = c.getTop();

			i = -top + firstVisiblePosition * c.getHeight();
		}

		return i;
	}

	/**
	 * Closes any running refresh or load-more animation and labels the refresh time.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, refresh reloads page 1 of the current kind with load-more disabled
		// until the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				page = 1;
				shopData(page);

			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListview.setPullLoadEnable(false);
				// More exists while the current kind's loaded count is below total; e.g. total 45
				// with 40 loaded requests page 3.
				if ((type == 1 ? red_List.size() : prize_List.size()) < total) {
					isPage = true;
					// The pre-increment updates the field before sending, so page matches the
					// request and can be undone on failure.
					shopData(++page);
				} else {
					nonet.setVisibility(View.GONE);
					mListview.setPullLoadEnable(false);
					CommonTools.showShortToast(app, "没有更多数据");
				}

			}
		}, 500);
	}

	/**
	 * One row layout holds both a prize section and a red-packet section; tv_prize_time serves
	 * both, and the holder lets recycled rows skip lookups.
	 */
	class ViewHolder {
		View layout_prize_centre;
		View layout_red_packet;
		ImageView img_prize_image;
		TextView tv_prize_title;
		TextView tv_discount_price;
		TextView tv_prize_time;
		TextView original_price_packet, tv_packet_title, tv_packet_account,
				tv_packet_password;
	}

	/**
	 * Reads type on every call, so the count and rows always follow the current tab's list.
	 */
	class IntegralStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return type == 1 ? red_List.size() : prize_List.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.item_listview_prize_centre, null);
				holder.layout_prize_centre = view
						.findViewById(R.id.layout_prize_centre);
				holder.layout_red_packet = view
						.findViewById(R.id.layout_red_packet);
				holder.img_prize_image = (ImageView) view
						.findViewById(R.id.img_prize_image);
				holder.tv_prize_title = (TextView) view
						.findViewById(R.id.tv_prize_title);
				holder.tv_discount_price = (TextView) view
						.findViewById(R.id.tv_discount_price);
				holder.tv_prize_time = (TextView) view
						.findViewById(R.id.tv_prize_time);
				holder.original_price_packet = (TextView) view
						.findViewById(R.id.original_price_packet);
				holder.tv_packet_title = (TextView) view
						.findViewById(R.id.tv_packet_title);
				holder.tv_packet_account = (TextView) view
						.findViewById(R.id.tv_packet_account);
				holder.tv_packet_password = (TextView) view
						.findViewById(R.id.tv_packet_password);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Rows are recycled across tabs, so each bind sets both sections' visibility instead
			// of relying on the previous state.
			if (type == 1) {
				if (red_List.size() != 0) {
					holder.layout_prize_centre.setVisibility(View.GONE);
					holder.layout_red_packet.setVisibility(View.VISIBLE);
					RedPacketDetail redPacketDetail = (RedPacketDetail) red_List
							.get(position);
					if (redPacketDetail != null) {
						holder.tv_packet_title.setText(redPacketDetail
								.getTitle());
						holder.tv_packet_account.setText(redPacketDetail
								.getAccount());
						holder.tv_packet_password.setText(redPacketDetail
								.getPassword());
						// Cash is shown as a yuan amount by prefixing the ¥ sign to the raw
						// string.
						holder.original_price_packet.setText("¥"
								+ redPacketDetail.getCash());
						holder.tv_prize_time.setText("获奖时间："
								+ XTimeUtils.getStrTimeLine(redPacketDetail
										.getAdd_time()));
					}
				}
			} else {
				if (prize_List.size() != 0) {
					holder.layout_red_packet.setVisibility(View.GONE);
					holder.layout_prize_centre.setVisibility(View.VISIBLE);
					PrizeDetail prizeDetail = (PrizeDetail) prize_List
							.get(position);
					if (prizeDetail != null) {
						holder.tv_prize_title.setText(prizeDetail.getTitle());
						holder.tv_discount_price.setText(prizeDetail.getValue());
						holder.tv_prize_time.setText("获奖时间："
								+ XTimeUtils.getStrTimeLine(prizeDetail
										.getAdd_time()));
						// UILUtils loads the prize image into the row by its URL string.
						UILUtils.displayImage(prizeDetail.getImg(),
								holder.img_prize_image);
					}
				}
			}
			return view;
		}

	}

	class ScrollListener extends PauseOnScrollListener {

		public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
				boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);

			// The back-to-top button appears once the estimated offset passes 5000 px, checked
			// only when the scroll state changes, not on every scroll frame.
			if (getScrollY() > 5000) {
				iv_top.setVisibility(View.VISIBLE);
			} else {
				iv_top.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

	}

}
