/*
 * Shows a paged list of question records fetched by GET from a remote endpoint and rendered in a
 * pull-to-refresh XListView. Every load goes through shopData, whose callback appends parsed items
 * to detailList, the list the inner adapter reads from, and then refreshes the list. The fields
 * page, isNet and isPage are set by the refresh, load-more and retry handlers before they call
 * shopData, and the callback reads them to decide whether to clear the list or roll the page back.
 * One placeholder view is reused for three states: no network, an empty result and a retry button.
 * Tapping a row opens CharQuestionActivity for that row's goods_id.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.QuestinDetail;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener, XListView.IXListViewListener {
    private XListView mListView;
    private QuestionAdapter adapter;
    private Handler mHandler = new Handler();
    /**
     * Application object, used as the Context for preferences, the version code, toasts and the
     * detail Intent.
     */
    private BaseApplication ac;
    /**
     * Placeholder shown for no network or no records; iv_noner inside it doubles as the retry
     * button.
     */
    private View nonet; //没有网络   
    private ArrayList<QuestinDetail> detailList = new ArrayList<QuestinDetail>();
    private View loging_progressbar;
    /**
     * False until a response succeeds, and reset to false by a retry. While false, a network
     * failure shows the placeholder. After it becomes true, later failures only toast.
     */
    private boolean isnet;/*标记没网络*/
    /**
     * Taken from the last successful response; onLoadMore compares detailList.size() against it to
     * decide whether another page exists.
     */
    private int total;//提问记录总条数
    private int page = 1;/*分页*/
    /**
     * Set only by onLoadMore, so a failed or rejected page request can undo its page increment.
     */
    private boolean isPage;
    /**
     * Set only by onRefresh; a successful response clears detailList before appending, so
     * refreshed data replaces the old rows instead of duplicating them.
     */
    private boolean isNet;
    private ImageView iv_noner;
    private TextView tv_noner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        init();
        findView();
        // Must run after findView, because it touches nonet, iv_noner and mListView.
        isWork();
        shopData(page);
        setPageContext(this);
    }

    /*判断当前是否有网络*/
    private void isWork() {
        if (!ConnectionUtils.isConnected(this)) {/*没网络*/
            nonet.setVisibility(View.VISIBLE);
            iv_noner.setImageResource(R.drawable.nonet);
            // Load-more stays off here and from findView onward until a response brings in more
            // than 19 rows.
            mListView.setPullLoadEnable(false);
        }
    }

    private void init() {

        ac = (BaseApplication) getApplication();
    }

    private void findView() {

        nonet = findViewById(R.id.nonet);
        iv_noner = (ImageView) findViewById(R.id.iv_noner);
        tv_noner = (TextView) findViewById(R.id.tv_noner);
        iv_noner.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_question);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        loging_progressbar = findViewById(R.id.loging_progressbar);
        adapter = new QuestionAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false, true));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // 返回键监听
        View seller_user_integral_back = findViewById(R.id.seller_user_integral_back);
        seller_user_integral_back.setOnClickListener(this);
    }

    /*提问记录详情数据*/
    private void shopData(final int pages) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", "" + pages);//第几页
        // The token is read from shared preferences on every call, so a fresh login takes effect
        // on the next request without restarting the screen.
        params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(ac));
        HttpUtil.getInstance().sendGET("https://appapi2.shop.example/vendor/qalist.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // total is parsed before status is checked, so it updates even on a rejected
                    // response. A missing value defaults to 0.
                    total = Integer.parseInt(JSONUtils.getString(object, "total", "0"));
                    if (1 == JSONUtils.getInt(object, "status", 0)) {
                        JSONArray ja_detail = object.getJSONArray("list");
                        if (isNet) {
                            // Only a pull-to-refresh clears the list. Load-more and retry append
                            // to it.
                            detailList.clear();//下拉刷新清空集合
                        }
                        for (int j = 0; j < ja_detail.length(); j++) {
                            QuestinDetail detail = new QuestinDetail(
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "product_img", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "cause", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "is_admin", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "add_time", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "note", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""));
                            detailList.add(detail);
                        }
                        isnet = true;
                        // All three flags are reset only on this success path.
                        isNet = false;
                        isPage = false;
                        loging_progressbar.setVisibility(View.GONE);
                        if (detailList.size() == 0) {
                            nonet.setVisibility(View.VISIBLE);
                            iv_noner.setImageResource(R.drawable.nothings);
                            tv_noner.setText("暂无提问记录");
                            // The placeholder is disabled so an empty result cannot be
                            // re-requested by tapping it.
                            iv_noner.setEnabled(false);
                        } else {
                            nonet.setVisibility(View.GONE);
                        }
                        // Load-more is turned on only once the list holds 20 or more rows; the
                        // code never turns it back off on a later refresh.
                        if (detailList.size() > 19) {
                            mListView.setPullLoadEnable(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (isPage) {
                            isPage = false;
                            // Undoes the ++page from onLoadMore. For example, with page 3
                            // rejected, page goes back to 2 so the next load-more asks for 3
                            // again.
                            page--;
                        }
                        loging_progressbar.setVisibility(View.GONE);
                        // Error code 406 is treated as an expired login; the method returns here,
                        // before onLoad runs.
                        if (JSONUtils.getInt(object, "error_code", 0) == 406) {
                            loging_progressbar.setVisibility(View.GONE);
                            //登录失效
                            AppInfomation.showDialogLogin(QuestionActivity.this);
                            return;
                        }
                    }
                    onLoad();
                } catch (JSONException e) {
                    onLoad();
                    loging_progressbar.setVisibility(View.GONE);
                    CommonTools.showShortToast(ac, "加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onLoad();
                if (isPage) {
                    isPage = false;
                    page--;
                }
                loging_progressbar.setVisibility(View.GONE);
                // Placeholder on failure only for the first load or a retry, both of which leave
                // isnet false.
                if (!isnet) {/*没网络*/
                    isnet = true;
                    nonet.setVisibility(View.VISIBLE);
                }
                if (isNet) {
                    isNet = false;
                    // isNet is cleared on failure so a later load-more success does not wipe the
                    // list.
                    adapter.notifyDataSetChanged();
                }
                loging_progressbar.setVisibility(View.GONE);
                CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 belongs to the list's header row, so data starts at 1. For example, tapping
        // position 1 opens detailList.get(0).
        if (position >= 1) {
            QuestinDetail questinDetail = detailList.get(position - 1);
            if (questinDetail != null) {
                //跳转详情
                Intent intent = new Intent(ac, CharQuestionActivity.class);
                intent.putExtra("goods_id", questinDetail.getGoods_id());
                startActivity(intent);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_noner:
                nonet.setVisibility(View.GONE);
                loging_progressbar.setVisibility(View.VISIBLE);
                // A retry restarts at page 1. Resetting isnet makes a repeated failure show the
                // placeholder again. isNet is not set, so rows are appended rather than replaced.
                page = 1;
                isnet = false;
                shopData(page);
                break;
            case R.id.seller_user_integral_back:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }

    class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; onItemClick reads detailList directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // views skip the findViewById lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_listview_question, null);
                holder.tv_question_title = (TextView) view.findViewById(R.id.tv_question_title);
                holder.tv_question_cause = (TextView) view.findViewById(R.id.tv_question_cause);
                holder.tv_question_time = (TextView) view.findViewById(R.id.tv_question_time);
                holder.tv_questio_note = (TextView) view.findViewById(R.id.tv_questio_note);
                holder.img_question_image = (ImageView) view.findViewById(R.id.img_question_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            QuestinDetail questinDetail = detailList.get(position);
            if (questinDetail != null) {
                holder.tv_question_title.setText(questinDetail.getGoods_name());
                holder.tv_question_cause.setText(questinDetail.getCause());
                // add_time is passed to XTimeUtils as a timestamp string for display formatting.
                holder.tv_question_time.setText(XTimeUtils.getStrTimeOne(questinDetail.getAdd_time()));//时间戳
                holder.tv_questio_note.setText(questinDetail.getNote());
                if (questinDetail.getProduct_img() != null && !questinDetail.getProduct_img().equals("")) {
                    //新图标300
                    if (questinDetail.getProduct_img().toLowerCase().contains("_300x300".toLowerCase())) {
                        UILUtils.displayImage(questinDetail.getProduct_img(), holder.img_question_image);
                    } else {
                        String url = questinDetail.getProduct_img();
                        if (url.toLowerCase().contains("shop.example".toLowerCase())) {
                            int place = url.indexOf("@");
                            if (place > 0) {
                                url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                            } else {
                                url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                            }

                            UILUtils.displayImage(url, holder.img_question_image);
                        } else {
                            // Hosts other than shop.example get _300x300Q100.jpg appended to the
                            // full URL.
                            UILUtils.displayImage(questinDetail.getProduct_img() + "_300x300Q100.jpg", holder.img_question_image);
                        }

                    }
                } else {
                    // A null or empty image URL is passed straight to the image loader.
                    UILUtils.displayImage(questinDetail.getProduct_img(), holder.img_question_image);
                }


            }

            return view;

        }

        class ViewHolder {
            TextView tv_question_title;//标题
            TextView tv_question_cause;//原因
            TextView tv_question_time;//时间
            TextView tv_questio_note;//状态
            ImageView img_question_image;//图片
        }
    }

    /**
     * Called on every path that finishes a request except the 406 return. It stops both the
     * refresh and load-more indicators and stamps the header time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The fetch is posted 500 ms later on the main-thread handler. The flags and page are set
        // inside the Runnable, just before shopData, so they match that request.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isNet = true;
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
                // Another page is requested only while fewer rows are loaded than total. For
                // example, with total 45, 40 rows loaded and page 2, page becomes 3.
                if (detailList.size() < total) {

                        isPage = true;
                        shopData(++page);

                } else {
                    nonet.setVisibility(View.GONE);
                    // Once everything is loaded, load-more is switched off. Only a later response
                    // with more than 19 rows turns it back on.
                    mListView.setPullLoadEnable(false);
                    CommonTools.showShortToast(ac, "没有更多数据");
                }
            }
        }, 500);
    }

}
