/*
 * Shows the signed-in seller's message list, loaded page by page from the server, with
 * pull-to-refresh, load-more, a confirmed delete per row and a details link that opens
 * ApplyQueryActivity for the row's product. Each server item is split into two parallel lists,
 * detailList for header fields and dataDetailList for the parsed extend_params, and both are
 * always read, added and removed at the same index. onResume reloads page 1, onRefresh reloads
 * page 1, and onLoadMore asks for the next page. The adapter records which row each recycled
 * button currently shows, so the shared onClick can find the right item.
 */
package com.xm.yzw;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.MessageDataDeatial;
import com.xm.bean.MessageDeatial;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, switching on view id, serves the back button, the retry image, and every row's
 * delete and details views.
 */
public class SellerUserMessageActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

	private ImageView iv_nonet;//没有网络的按钮
	private TextView tv_nonet;//没有网络的描述
	private View nonet;//没有网络
	private BaseApplication ac;
	private XListView mListview;
	private MessageAdapter adapter;
	private View loging_progressbar;
	private AlertDialogUtil alertDialogUtil;
	private Handler mHandler = new Handler();
	/**
	 * Keys are recycled row views, not items; getView overwrites the value on each bind, so a
	 * details view maps to the row it currently displays.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	/**
	 * Same scheme as map, for each row's delete button.
	 */
	private HashMap<View, Integer> map_delete = new HashMap<View, Integer>();
	/**
	 * Parallel to dataDetailList: entry i of both lists comes from the same JSON element.
	 */
	private List<MessageDeatial> detailList = new ArrayList<MessageDeatial>();
	private List<MessageDataDeatial>dataDetailList = new ArrayList<MessageDataDeatial>();
	/**
	 * Advanced by onLoadMore and rolled back by the response handlers when a load-more request
	 * fails.
	 */
	private int page = 1;//默认页
	/**
	 * Total message count reported by the server; onLoadMore compares the loaded size against it
	 * to decide whether another page exists.
	 */
	private int count;
	/**
	 * True only while a load-more request is outstanding; it tells the callbacks to undo the page
	 * increment on failure.
	 */
	private boolean isPage;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_user_message);
		// init must run first because later requests read ac. findView must come before isWork
		// because isWork changes those views.
		init();
		findView();
		isWork();
		setPageContext(this);
	}
	
	
	/**
	 * Only changes the UI when there is no connection: it shows the no-network panel and hides the
	 * spinner. The list is still requested from onResume, and tapping iv_nonet retries.
	 */
	private void isWork()
	{
		if (!ConnectionUtils.isConnected(this)) {
			nonet.setVisibility(View.VISIBLE);
			iv_nonet.setImageResource(R.drawable.nonet);
			tv_nonet.setText("网络不给力,请点击刷新");
			loging_progressbar.setVisibility(View.GONE);
			mListview.setPullLoadEnable(false);
		}
	}

	private void findView()
	{
		nonet = findViewById(R.id.nonet);
		iv_nonet = (ImageView)findViewById(R.id.iv_nonet);
		tv_nonet = (TextView)findViewById(R.id.tv_nonet);
		iv_nonet.setOnClickListener(this);
		
		loging_progressbar = findViewById(R.id.loging_progressbar);
		View seller_user_message_back = findViewById(R.id.seller_user_message_back);
		seller_user_message_back.setOnClickListener(this);
		mListview = (XListView)findViewById(R.id.list);
		mListview.setPullLoadEnable(false);
		mListview.setXListViewListener(this);
		adapter = new MessageAdapter();
		mListview.setAdapter(adapter);
		mListview.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
	}

	private void init()
	{
		ac = (BaseApplication)getApplication();
	}
	
	/**
	 * Finds the first whitespace followed by name, then returns the text between the next two
	 * double quotes. For example, in `go <a href="p/1">here</a>` with name "href" it returns
	 * "p/1". It returns "" when there is no match.
	 */
	public String getValue(String str, String name) {
		Pattern p = Pattern.compile("\\s" + name + ".*");
		Matcher m = p.matcher(str);
		String s;
		if (m.find()) {
			String stmp = m.group();
			int begin = stmp.indexOf("\"");
			int end = stmp.indexOf("\"", begin + 1);
			// end is negative both when no quote exists (begin is -1, so the search starts at 0
			// and fails) and when the opening quote is never closed. Either case yields "".
			s = end < 0 ? "" : stmp.substring(begin + 1, end);
		} else {
			s = "";
		}
		return s;
	}
	
	/**
	 * Returns the inner text of the first <a ...>...</a> in str, for example "here" for the string
	 * above, or "" when there is no anchor.
	 */
	private String RegexA(String str) {
		Pattern p = Pattern.compile("<a[^>]*>(.*?)</a>");
		Matcher ms = p.matcher(str);
		if (!ms.find()) {
			str = "";
		} else {
			str = ms.group(1);
		}
		return str;
	}
	
	/**
	 * Requests one page with the stored token, platform and version code. Page 1 replaces both
	 * lists; later pages append to them.
	 */
	private void shopData(final int pages)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", pages + "");
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendGET("https://appapi.example/message/list.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 1 is treated as data. Any other status goes to the else branch,
					// which rolls back the page.
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						count = JSONUtils.getInt(object, "count", 0);//总数量
						if (pages == 1) {
							detailList.clear();
							dataDetailList.clear();
						} 
						JSONArray ja_detail = object.getJSONArray("detail");
						if (ja_detail != null) {
							for (int j = 0; j < ja_detail.length(); j++) {
								MessageDeatial detail = new MessageDeatial(
										JSONUtils.getString(ja_detail.getJSONObject(j), "nid", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "userid", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "typeid", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "title", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "sendname", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "senduid", ""),
										JSONUtils.getString(ja_detail.getJSONObject(j), "is_read", ""), 
										JSONUtils.getString(ja_detail.getJSONObject(j), "datetime", ""));
								detailList.add(detail);
								// extend_params holds a JSON string that is parsed a second time.
								// If it is missing or malformed, the JSONException takes the catch
								// path below.
								JSONObject jb = new JSONObject(ja_detail.getJSONObject(j).getString("extend_params"));
								MessageDataDeatial dataDetail = new MessageDataDeatial(
										JSONUtils.getString(jb, "goods_id", ""),
										JSONUtils.getString(jb, "product_id", ""),
										JSONUtils.getString(jb, "product_img", ""), 
										JSONUtils.getString(jb, "goods_name", ""),
										JSONUtils.getString(jb, "status", ""),
										JSONUtils.getString(jb, "add_time", ""), 
										JSONUtils.getInt(jb, "start_time", 0), 
										JSONUtils.getInt(jb, "end_time", 0),
										JSONUtils.getInt(jb, "admin_id", 0),
										JSONUtils.getString(jb, "uid", ""),
										JSONUtils.getString(jb, "notice", ""),
										JSONUtils.getString(jb, "phone", ""),
										JSONUtils.getString(jb, "email", ""),
										JSONUtils.getString(jb, "title", ""),
										JSONUtils.getString(jb, "content", ""));
								dataDetailList.add(dataDetail);
							}
						}
						nonet.setVisibility(View.GONE);
						loging_progressbar.setVisibility(View.GONE);
						
						// Load-more is enabled only when at least 20 items per requested page have
						// arrived. For pages=2, 40 items gives 40 > 39 and enables it, while 35
						// items leaves it off.
						if (detailList.size() > (20 * pages - 1)) {
							mListview.setPullLoadEnable(true);
						} 
						// With nothing loaded, the panel switches to an empty-state image and
						// iv_nonet is disabled, so tapping it no longer retries.
						if (detailList.size() == 0) {
							nonet.setVisibility(View.VISIBLE);
							iv_nonet.setImageResource(R.drawable.nothings);
							tv_nonet.setText("暂无消息记录");
							iv_nonet.setEnabled(false);
						}
						adapter.notifyDataSetChanged();
					} else {
						if (isPage) {
							isPage = false;
							page--;
						} 
						// For error_code 406 the login dialog is shown, and the return skips
						// onLoad.
						if (JSONUtils.getInt(object, "error_code", 0) == 406) {
							loging_progressbar.setVisibility(View.GONE);
							AppInfomation.showDialogLogin(SellerUserMessageActivity.this);
							return;
						} 
					} 
					// Reached after success and after non-406 errors, so the pull header and
					// footer stop spinning.
					onLoad();
				} catch (JSONException e) {
					e.printStackTrace();
					if (isPage) {
						isPage = false;
						page--;
					}
					loging_progressbar.setVisibility(View.GONE);
					onLoad();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rolls back the page increment of a failed load-more, so the next attempt asks
				// for the same page again.
				onLoad();
				if(isPage){
					isPage = false;
					page--;
				}
				loging_progressbar.setVisibility(View.GONE);
				CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
			}
		});
	}

	class MessageAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_listview_seller_message, null);
				holder.view_status = convertView.findViewById(R.id.view_status);
				holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
				holder.bt_message_deleted = (ImageView) convertView.findViewById(R.id.bt_message_deleted);
				holder.img_message_image = (ImageView) convertView.findViewById(R.id.img_message_image);
				holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
				holder.tv_message_content = (TextView)convertView.findViewById(R.id.tv_message_content);
				holder.tv_message_details = (TextView)convertView.findViewById(R.id.tv_message_details);
				holder.tv_message_details.setOnClickListener(SellerUserMessageActivity.this);
				holder.bt_message_deleted.setOnClickListener(SellerUserMessageActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			map.put(holder.tv_message_details, position);
			map_delete.put(holder.bt_message_deleted, position);
			holder.tv_message_details.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			MessageDeatial messageDeatial = detailList.get(position);
			MessageDataDeatial messageDataDeatial = dataDetailList.get(position);
			if (messageDeatial != null) {
				holder.tv_message_time.setText(XTimeUtils.getStrTimeOne(messageDeatial.getDatetime()));
				// An is_read value of "0" draws a filled dot; any other value, including "", draws
				// an empty one.
				if ("0".equals(messageDeatial.getIs_read())) {
					holder.view_status.setBackgroundResource(R.drawable.solid_circle);
				} else {
					holder.view_status.setBackgroundResource(R.drawable.empty_circle);
				}
				// A typeid of "0" shows a text message that may contain one link, with no image or
				// details link. Every other typeid shows the notice, the product image and the
				// details link.
				if ("0".equals(messageDeatial.getTypeid())) {
					holder.tv_message_content.setText(messageDataDeatial.getContent());
					holder.tv_message_title.setText(messageDataDeatial.getTitle());
					holder.img_message_image.setVisibility(View.GONE);
					holder.tv_message_details.setVisibility(View.GONE);
					final String regexA = RegexA(messageDataDeatial.getContent());
					final String value = getValue(messageDataDeatial.getContent(), "href");
					if (!("".equals(value))) {
						// The anchor tags are stripped from the displayed text so the link text
						// can be found in the plain string. For example, `go <a
						// href="p/1">here</a>` becomes "go here", and "here" is spanned starting
						// at index 3.
						String string = holder.tv_message_content.getText().toString().trim().replaceAll("<a href[^>]*>", "").replaceAll("</a>", "");
						int indexOf = string.indexOf(regexA);
						SpannableString ss = new SpannableString(string);
						ss.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (!("".equals(value))) {
									// The raw href passes through AppInfomation.getUrl before it
									// opens, with the link text used as the title.
									String url = AppInfomation.getUrl(ac, value);
									UIHelper.startAdActivity(ac, regexA,url);
								}
							}
						}, indexOf, indexOf + regexA.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.tv_message_content.setText(ss);
						// LinkMovementMethod is required for the ClickableSpan to receive taps.
						holder.tv_message_content.setMovementMethod(LinkMovementMethod.getInstance());
					}
				} else {
					holder.tv_message_title.setText(messageDataDeatial.getTitle());
					holder.tv_message_content.setText(messageDataDeatial.getNotice());
					holder.img_message_image.setVisibility(View.VISIBLE);
					holder.tv_message_details.setVisibility(View.VISIBLE);
					UILUtils.displayImage(messageDataDeatial.getProduct_img(), holder.img_message_image);
				}
			} 
			return convertView;
		}
	}
	
	class ViewHolder
	{
		View view_status;
		ImageView img_message_image, bt_message_deleted;
		TextView tv_message_time, tv_message_title, tv_message_content, tv_message_details;
	}
	
	/**
	 * Deletes the message by nid and shows the server's info text whatever the status. The item at
	 * pos_delete is removed from both lists only when the status is 1.
	 */
	private void postData(String nid,final int pos_delete)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("nid", nid);
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
		HttpUtil.getInstance().sendPOST("https://appapi.example/message/delete.html", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", ""));
					if (JSONUtils.getInt(object, "status", 0) == 1) {
						detailList.remove(pos_delete);
						dataDetailList.remove(pos_delete);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonTools.showShortToast(ac, "删除失败,请检查网络设置");
			}
			
		});
	}
	
	/**
	 * The nid is read from detailList when Confirm is tapped, using the position captured when the
	 * dialog opened.
	 */
	private void showDeleteDialog(final int pos_delete)
	{
		alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("确认删除信息?");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDeatial messageDeatial = detailList.get(pos_delete);
				postData(messageDeatial.getNid(), pos_delete);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_user_message_back:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_nonet:
			loging_progressbar.setVisibility(View.VISIBLE);
			// Retry always restarts from page 1, which replaces the lists.
			page = 1;
			shopData(page);
			break;
		case R.id.bt_message_deleted:
			// The position is the one last bound to this button in getView.
			int pos_delete = map_delete.get(v);
			showDeleteDialog(pos_delete);
			break;
		case R.id.tv_message_details://查看详情
			int pos = map.get(v);
			Intent intent = new Intent(this, ApplyQueryActivity.class);
			// The product_id comes from the parallel dataDetailList entry for the same row.
			intent.putExtra("product_id", dataDetailList.get(pos).getProduct_id());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends both the refresh and load-more animations and stamps the header with "刚刚".
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until a response re-enables it, which keeps a page-1 reload and a
		// next-page request from overlapping.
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
				// For example, with count 45 and 40 items loaded, page goes from 2 to 3. isPage is
				// set first so a failure can undo the increment.
				if (detailList.size() < count) {//还有未加载的消息
					isPage = true;
					page++;
					shopData(page);
				} else {
					nonet.setVisibility(View.GONE);
					mListview.setPullLoadEnable(false);
					CommonTools.showShortToast(ac, "没有更多数据");
				}
			}
		}, 500);
	}
	
	/**
	 * Also serves as the first load, because onCreate makes no request. Each return to this screen
	 * reloads page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		shopData(page);
	}
}
