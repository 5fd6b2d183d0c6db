/*
 * Builds a store tab: a pull-to-refresh XListView with three entry tiles in its header and rows of
 * redeemable goods below, loaded twenty per page. shopData fills detailList, and
 * IntegralStoreAdapter draws each row, picking the button label and enabled state by comparing the
 * item's start time with the clock. The distinct future start times are kept sorted in timeList,
 * and a TimeCount timer counts down to the earliest one. When it ends, timeHandler redraws the
 * list and starts the timer for the next time; onPause stops the timer and onResume restarts it.
 * One onClick handles every tap and checks account kind and token before a confirmed exchange runs
 * postData.
 */
package com.xm.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseFragment;
import com.xm.bean.EntryData;
import com.xm.bean.IntegralStoreDetail;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.xm.yzw.BuyerIntegralActivity;
import com.xm.yzw.CheckActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.GuaguakaActivity;
import com.xm.yzw.LoginActivity;
import com.xm.yzw.ModPhoneCodeActivity;
import com.xm.yzw.StartAdActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.YaoQianShuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFourFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * Application object taken from the host activity; used as the context for preferences,
     * connectivity checks, toasts and intents.
     */
    private BaseApplication ac;
    private XListView mListView;
    private IntegralStoreAdapter adapter;
    /**
     * Header entries in server order; index 0, 1 and 2 feed the three tiles. Only entryData adds
     * to it.
     */
    private ArrayList<EntryData> list_entry = new ArrayList<EntryData>();
    // put sold out items into this array
    private ArrayList<Integer> soldOutPositions = new ArrayList<Integer>();
    // put the exchange button here, and match with its position in the list
    private HashMap<Button, Integer> exButtonPositions = new HashMap<Button, Integer>();
    // put the buyLayout here, and match with its position in the list
    private HashMap<View, Integer> layoutPositions = new HashMap<View, Integer>();

    /**
     * Backing rows for the adapter. Adapter position p is detailList.get(p), but list positions
     * count the header, so onItemClick subtracts the header count.
     */
    private List<IntegralStoreDetail> detailList = new ArrayList<IntegralStoreDetail>();
    /**
     * Set by onLoadMore so that a failed or non-1 status response can undo its page increment.
     */
    private boolean isPage;
    private ImageView img_integral_yaoqianshu, img_integral_guaguaka,
            img_integral_youbi;
    private TextView tv_integral_yaoqianshu, tv_integral_guaguaka,
            tv_integral_youbi;
    private ImageView iv_top;
    /**
     * Screen width minus 80, set in initView and used to size the header tiles and row images.
     */
    private int width;
    private View nonet;
    private ImageView iv_nonet;
    private TextView tv_nonet;
    /**
     * Server-reported item count; onLoadMore compares it with detailList.size() to decide whether
     * another page exists.
     */
    private int total;
    private int size;
    private View loging_progressbar;
    /**
     * 1-based number of the last requested page; refresh and reload reset it to 1.
     */
    private int page = 1;
    /**
     * Used only to delay refresh and load-more work by 500 ms.
     */
    private Handler mHandler = new Handler();

    /**
     * getView sets up the exchange button only when this is 1.
     */
    private int isStatus = 1;
    /**
     * The single countdown in use. shopData cancels it before replacing it, and onPause cancels
     * it.
     */
    private TimeCount time;
    /**
     * Distinct start_time strings, in seconds, that were still in the future when parsed, kept
     * sorted ascending. Index 0 is the target of the running timer.
     */
    private ArrayList<String> timeList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached in rootView, so when the fragment's view is recreated the list,
        // adapter and loaded data survive. Only the first call inflates the layout and starts the
        // requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_four, container, false);
            // initView must run before findViewById because it sets ac and width, which
            // findViewById uses to size the header images.
            initView();
            findViewById();
            isWork();
            setPageName(getActivity(),"活动中心");
        } else {
            // A cached view can still be attached to its old container, and Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached here first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void isWork() {
        // When offline no request is sent. The placeholder is shown instead, and tapping its image
        // (iv_nonet) calls shopData again.
        if (ConnectionUtils.isConnected(ac)) {
            entryData();// 获取头部入口数据
            shopData(page);// 获取商品数据
        } else {
            nonet.setVisibility(View.VISIBLE);
            iv_nonet.setImageResource(R.drawable.nonet);
            tv_nonet.setText("网络不给力,请点击刷新");
            loging_progressbar.setVisibility(View.GONE);
            // Load-more stays off, so the empty list cannot try to fetch page 2.
            mListView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void findViewById() {
        View iv_top_right = rootView.findViewById(R.id.iv_top_right);
        loging_progressbar = rootView.findViewById(R.id.loging_progressbar);
        nonet = rootView.findViewById(R.id.nonet);
        iv_nonet = (ImageView) rootView.findViewById(R.id.iv_nonet);
        tv_nonet = (TextView) rootView.findViewById(R.id.tv_nonet);
        // The header is inflated with no parent and added through addHeaderView, so list position
        // 0 is the header and goods start at getHeaderViewsCount().
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.add_head_integral_listview, null);
        View layout_yaoqianshu = headerView.findViewById(R.id.layout_yaoqianshu);
        View layout_guaguaka = headerView.findViewById(R.id.layout_guaguaka);
        View layout_youbi = headerView.findViewById(R.id.layout_youbi);
        img_integral_yaoqianshu = (ImageView) headerView.findViewById(R.id.img_integral_yaoqianshu);
        tv_integral_yaoqianshu = (TextView) headerView.findViewById(R.id.tv_integral_yaoqianshu);
        img_integral_guaguaka = (ImageView) headerView.findViewById(R.id.img_integral_guaguaka);
        tv_integral_guaguaka = (TextView) headerView.findViewById(R.id.tv_integral_guaguaka);
        img_integral_youbi = (ImageView) headerView.findViewById(R.id.img_integral_youbi);
        tv_integral_youbi = (TextView) headerView.findViewById(R.id.tv_integral_youbi);
        // Sets the tile height to 5/4 of a third of width, using integer division: screen 1080
        // gives width 1000, then 1000/3=333, 333*5=1665, 1665/4=416 px.
        img_integral_yaoqianshu.getLayoutParams().height = width / 3 * 5 / 4;
        img_integral_guaguaka.getLayoutParams().height = width / 3 * 5 / 4;
        img_integral_youbi.getLayoutParams().height = width / 3 * 5 / 4;
        mListView = (XListView) rootView.findViewById(R.id.list);
        // Load-more stays off until shopData sees a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.addHeaderView(headerView);
        adapter = new IntegralStoreAdapter();
        mListView.setAdapter(adapter);
        // Passing false then true pauses image loading only during a fling, not during a slow
        // drag.
        mListView.setOnScrollListener(new ScrollListener(ImageLoader.getInstance(), false, true));
        iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
        mListView.setOnItemClickListener(this);

        iv_top_right.setOnClickListener(this);
        layout_yaoqianshu.setOnClickListener(this);
        layout_guaguaka.setOnClickListener(this);
        layout_youbi.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        iv_nonet.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ac = (BaseApplication) getActivity().getApplication();
        // For example, a 1080 px wide screen gives width 1000.
        width = AppInfomation.getScreenWidth(ac) - 80;
    }

    /**
     * 设置三个控件的属性
     */
    private void setViews() {
        // Tiles are matched by index, and entries beyond index 2 are ignored. Only an entry with a
        // non-empty url replaces its tile's title and image; an entry with an empty url keeps the
        // layout's default content and opens a native screen in onClick.
        for (int i = 0; i < list_entry.size(); i++) {
            EntryData entryData = list_entry.get(i);
            if (!"".equals(entryData.getUrl())) {
                if (i == 0) {
                    tv_integral_yaoqianshu.setText(entryData.getTitle());
                    UILUtils.displayImage(entryData.getImg(), img_integral_yaoqianshu);
                } else if (i == 1) {
                    tv_integral_guaguaka.setText(entryData.getTitle());
                    UILUtils.displayImage(entryData.getImg(), img_integral_guaguaka);
                } else if (i == 2) {
                    tv_integral_youbi.setText(entryData.getTitle());
                    UILUtils.displayImage(entryData.getImg(), img_integral_youbi);
                }
            }
        }
    }

    /**
     * 商品数据
     */
    public void shopData(final int pages) {
        // AppInfomation.postData fills params first, and the paging and platform parameters are
        // added after it.
        RequestParams params = new RequestParams();
        AppInfomation.postData(ac, params);
        // 请求商品数据
        params.addQueryStringParameter("page", pages + "");
        // The page size of 20 must match the pages * 20 check that turns on load-more.
        params.addQueryStringParameter("limit", "20");
        params.addQueryStringParameter("is_lottery", "1");
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version",
                AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendGET("http://appapi2.shop.example/index/scoremall.html", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject object;
                        try {
                            object = new JSONObject(responseInfo.result);
                            // total is read before the status check, so it is updated even when
                            // status is not 1.
                            total = JSONUtils.getInt(object, "total", 0);
                            int status = JSONUtils.getInt(object, "status", 0);
                            if (status == 1) {
                                // 1.JSON解析
                                JSONArray ja_detail = object
                                        .getJSONArray("detail");
                                // Page 1 replaces the rows and the timer times. Any later page
                                // appends to them.
                                if (pages == 1) {
                                    detailList.clear();
                                    timeList.clear();
                                }

                                // Records the row count before this page is appended.
                                size = detailList.size();
                                for (int j = 0; j < ja_detail.length(); j++) {
                                    // The start time is read once here because it feeds both the
                                    // item and timeList.
                                    String time = JSONUtils.getString(
                                            ja_detail.getJSONObject(j),
                                            "start_time", "");
                                    // Every field has a default, so a missing key gives an empty
                                    // string, 0 or "0" rather than an exception.
                                    IntegralStoreDetail detail = new IntegralStoreDetail(
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "goods_name", ""),
                                            JSONUtils.getInt(
                                                    ja_detail.getJSONObject(j),
                                                    "redeem_id", 0),
                                            JSONUtils
                                                    .getString(ja_detail
                                                                    .getJSONObject(j),
                                                            "detail_url", ""),
                                            JSONUtils
                                                    .getString(ja_detail
                                                                    .getJSONObject(j),
                                                            "product_img", ""),
                                            JSONUtils.getInt(
                                                    ja_detail.getJSONObject(j),
                                                    "integral", 0),
                                            JSONUtils
                                                    .getString(ja_detail
                                                            .getJSONObject(j),
                                                            "worth", ""),
                                            JSONUtils.getInt(
                                                    ja_detail.getJSONObject(j),
                                                    "surplus", 0),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "show_time", ""), time,
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "end_time", ""),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "introduction", ""),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "quantum", ""),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "group_id", ""),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "item_type", ""),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "is_lottery", "0"),
                                            JSONUtils.getString(
                                                    ja_detail.getJSONObject(j),
                                                    "partake", "0"));
                                    detailList.add(detail);
                                    // Precondition: start_time is a numeric string of seconds,
                                    // because parseLong runs here with no guard. A time is added
                                    // only once, and only if it is still in the future. For
                                    // example, items starting at S, S and a past P add just S.
                                    if (!timeList.contains(time) && Long.parseLong(time) * 1000 > System.currentTimeMillis()) {
                                        timeList.add(time);
                                    }
                                }
                                // Strings are sorted by text, which matches numeric order when the
                                // timestamps have the same number of digits, so index 0 is the
                                // earliest.
                                Collections.sort(timeList);

                                // With no future start left, any running timer is stopped and no
                                // new one is created.
                                if (timeList.size() == 0) {
                                    if (time != null) {
                                        time.cancel();
                                    }
                                } else {
                                    if (time != null) {
                                        time.cancel();
                                    }
                                    Log.e("", "timeiList = " + timeList.size());
                                    // Milliseconds until the earliest start. A start 90 seconds
                                    // ahead gives l ≈ 90000, so the timer fires once at that
                                    // moment.
                                    long l = Long.parseLong(timeList.get(0))
                                            * 1000 - System.currentTimeMillis();
                                    time = new TimeCount(l, 1000);
                                    time.start();
                                }
                                // 2. 数据更新,改变UI
                                nonet.setVisibility(View.GONE);
                                loging_progressbar.setVisibility(View.GONE);
                                // An empty result shows a "no goods" image and disables iv_nonet,
                                // so tapping it no longer sends a request.
                                if (detailList.size() == 0) {
                                    nonet.setVisibility(View.VISIBLE);
                                    iv_nonet.setImageResource(R.drawable.nothings);
                                    tv_nonet.setText("暂无商品");
                                    iv_nonet.setEnabled(false);
                                }
                                // Load-more turns on only when the list holds at least pages*20
                                // rows. On page 2, 40 rows gives 40 > 39, so it turns on; 35 rows
                                // leaves it off.
                                if (detailList.size() > pages * 20 - 1) {
                                    mListView.setPullLoadEnable(true);
                                }
                                adapter.notifyDataSetChanged();

                            } else {// status != 1
                                // The page counter is rolled back only for a load-more request, so
                                // the next pull asks for the same page again.
                                if (isPage) {
                                    {
                                        isPage = false;
                                        page--;
                                    }
                                }
                            }

                            // Stops the refresh and load-more animations for both status branches.
                            // A JSONException skips this call.
                            onLoad();

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, any load-more increment is undone and the spinners are
                        // stopped.
                        onLoad();
                        if (isPage) {
                            isPage = false;
                            page--;
                        }
                        loging_progressbar.setVisibility(View.GONE);
                        CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
                    }
                });
    }

    /**
     * 兑换商品
     *
     * @param good_id
     */
    public void postData(String good_id) {
        // Sends the redemption for one redeem_id along with the saved login token.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("redeem_id", good_id);
        params.addQueryStringParameter("token",
                XSharedPreferencesUtils.getString(ac, "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version",
                AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/scoremall/runexchange.html", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject object;
                        try {
                            object = new JSONObject(responseInfo.result);
                            int status = JSONUtils.getInt(object, "status", 0);
                            // On success, the server's info text is shown, or the fallback text if
                            // info is missing, and then the address page opens.
                            if (status == 1) {
                                CommonTools.showShortToast(
                                        ac,
                                        JSONUtils
                                                .getString(object, "info",
                                                        "兑换成功,请确认收货地址"));
                                // 跳转到地址页面
                                UIHelper.startAddRessActivity(ac);
                            } else {
                                // Error code 601 opens the phone-binding dialog and 606 opens the
                                // not-enough-balance dialog. Any other error shows the server's
                                // info text.
                                if (JSONUtils.getInt(object, "error_code", 0) == 601) {
                                    showDialogPhone();
                                } else if (JSONUtils.getInt(object, "error_code", 0) == 606) {
                                    showDialogIngral();
                                } else {
                                    CommonTools.showShortToast(ac,
                                            JSONUtils.getString(object, "info", "兑换的商品,权限不够"));
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every click is dispatched by view id. Row buttons from the adapter arrive here too and
        // are matched to their rows through position maps.
        switch (v.getId()) {
            case R.id.iv_top:// 回到顶部
                // Selecting position 0 scrolls back to the header; the button hides itself until
                // the scroll listener shows it again.
                mListView.setSelection(0);
                iv_top.setVisibility(View.GONE);
                break;
            case R.id.iv_nonet:// 重新加载
                loging_progressbar.setVisibility(View.VISIBLE);
                // Resetting page to 1 makes shopData clear the old rows and times before refilling
                // them.
                page = 1;
                shopData(page);
                break;
            case R.id.layout_yaoqianshu:// 商品摇钱树
                yaoQianShu();
                break;
            case R.id.layout_guaguaka:// 刮刮卡抽奖
                // Precondition: a non-empty list_entry has at least two entries, because index 1
                // is read. An empty url opens the native screen only when is_whoes is 2; otherwise
                // the tap does nothing. A non-empty url opens it as a web page. With no entries
                // loaded, the native screen opens.
                if (list_entry.size() != 0) {
                    EntryData entryData = list_entry.get(1);
                    if (entryData != null) {
                        if ("".equals(entryData.getUrl())) {
                            if (entryData.getIs_whoes() == 2) {
                                startActivity(new Intent(ac, GuaguakaActivity.class));
                            }
                        } else {
                            // 进入活动详情页面
                            Intent intent = new Intent(getActivity(), StartAdActivity.class);
                            intent.putExtra("url", entryData.getUrl());
                            intent.putExtra("title", entryData.getTitle());
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(new Intent(ac, GuaguakaActivity.class));
                }
                break;
            case R.id.layout_youbi:// 优币空间
                // Works like the tile above but reads index 2 and needs is_whoes 3 for the native
                // screen, which also requires login. With no entries, the login check alone picks
                // the screen.
                if (list_entry.size() != 0) {
                    EntryData entryData = list_entry.get(2);
                    if (entryData != null) {
                        if ("".equals(entryData.getUrl())) {
                            if (AppInfomation.isLoging(ac)) {
                                if (entryData.getIs_whoes() == 3) {
                                    startActivity(new Intent(ac, BuyerIntegralActivity.class));
                                }
                            } else {
                                startActivity(new Intent(ac, LoginActivity.class));
                            }
                        } else {
                            // 进入活动详情页面
                            Intent intent = new Intent(getActivity(), StartAdActivity.class);
                            intent.putExtra("url", entryData.getUrl());
                            intent.putExtra("title", entryData.getTitle());
                            startActivity(intent);
                        }
                    }
                } else {
                    if (AppInfomation.isLoging(ac)) {
                        startActivity(new Intent(ac, BuyerIntegralActivity.class));
                    } else {
                        startActivity(new Intent(ac, LoginActivity.class));
                    }
                }
                break;
            case R.id.iv_top_right:// 进入积分规则界面
                startIntegralCord();
                break;
            case R.id.bt_integral_store_layout:
                // An account whose saved kind is "0" cannot exchange and gets only a toast.
                if (XSharedPreferencesUtils.getString(ac, "kind", "").equals("0")) {
                    CommonTools.showShortToast(ac, "只允许买家有兑换商品的权限");
                } else {
                    // The row index comes from layoutPositions, which is keyed by the clicked
                    // view.
                    int posi = layoutPositions.get(v);
                    if (XSharedPreferencesUtils.getString(ac, "token", "").equals("")) {
                        showDialogs();
                    } else {
                        IntegralStoreDetail integralStoreDetail = detailList.get(posi);
                        showDialog(integralStoreDetail.getRedeem_id() + "");
                    }
                }
                break;
            case R.id.bt_integral_store_ex:// 商品兑换
                if (XSharedPreferencesUtils.getString(ac, "kind", "").equals("0")) {
                    CommonTools.showShortToast(ac, "只允许买家有兑换商品的权限");
                } else {
                    // getView rewrites exButtonPositions each time it binds a row, so a recycled
                    // button always maps to the row it currently shows.
                    int pos = exButtonPositions.get(v);
                    // 1. 判断是否登陆
                    if (XSharedPreferencesUtils.getString(ac, "token", "").equals("")) {
                        showDialogs();
                    } else {
                        IntegralStoreDetail integralStoreDetail = detailList
                                .get(pos);
                        // is_lottery "0" means a direct exchange after a confirmation. Any other
                        // value opens the lottery screen for a result.
                        if (integralStoreDetail.getIs_lottery().equals("0")) {
                            showDialog(integralStoreDetail.getRedeem_id() + "");
                        } else {
                            startFragment2Activity("优币抽奖", detailList.get(pos));
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    // 返回结果为1时刷新商品数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 triggers a reload of page 1, and requestCode is not checked. The
        // activity started by startFragment2Activity uses request code 0.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                shopData(1);
                break;
            default:
                break;
        }
    }

    /**
     * The item travels as a Serializable extra, so IntegralStoreDetail must implement
     * Serializable.
     */
    private void startFragment2Activity(String name, IntegralStoreDetail StoreDetail) {
        Intent intent = new Intent(ac, Fragment2__Activity.class);
        intent.putExtra("FragmentName", name);
        Bundle bundle = new Bundle();
        bundle.putSerializable("StoreDetail", StoreDetail);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 登录对话框
     */
    private void showDialog() {
        // Login prompt used by yaoQianShu. Each dialog is built fresh, and it is cancelled before
        // navigating away.
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("要先登录才能签到哦！");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                UIHelper.startLoginActivity(getActivity());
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
     * 进入商品摇钱树
     */
    private void yaoQianShu() {
        // A logged-out user gets the login dialog instead of the activity.
        if (AppInfomation.isLoging(ac)) {
            startActivity(new Intent(ac, YaoQianShuActivity.class));
        } else {
            showDialog();// 提示登录的对话框
        }
    }

    /**
     * 获取头部入口数据
     */
    public void entryData() {
        // Sends only platform and version. Results are appended to list_entry, and a failure is
        // ignored, so the tiles keep their layout defaults.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version",
                AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendPOST("http://appapi2.shop.example/guest/entry.html", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject object;
                        try {
                            object = new JSONObject(responseInfo.result);
                            int status = JSONUtils.getInt(object, "status", 0);
                            if (status == 1) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    EntryData ed = new EntryData(JSONUtils.getString(jsonArray.getJSONObject(j), "title", ""),
                                            JSONUtils.getString(jsonArray.getJSONObject(j), "img", ""),
                                            JSONUtils.getString(jsonArray.getJSONObject(j), "url", ""),
                                            JSONUtils.getInt(jsonArray.getJSONObject(j), "is_whoes", 0));
                                    list_entry.add(ed);
                                }
                            }
                            // 显示头部入口的图片和标题
                            setViews();
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * 请先登录才能兑换商品
     */
    private void showDialogs() {
        // Unlike showDialog(), this prompt passes isIngral=1 to LoginActivity.
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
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

    /**
     * 请先赚取优币 或积分
     */
    private void showDialogIngral() {
        // Shown for error code 606; confirming opens the rules page through startIntegralCord.
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("优币兑换优币不足");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("赚更多优币", new View.OnClickListener() {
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

    /**
     * 请先绑定手机
     */
    private void showDialogPhone() {
        // Shown for error code 601; confirming opens ModPhoneCodeActivity with its title passed as
        // an extra.
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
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

    /**
     * Confirmation step before a direct exchange. The redeem_id arrives as a string and goes
     * unchanged to postData only if the user confirms.
     */
    private void showDialog(final String good_id) {
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("您是否确定兑换该商品？\n **确定后,将扣除优币** ");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                postData(good_id);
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

    // 获取列表的当前位置
    public int getScrollY() {
        // Estimates scroll distance by assuming every row is as tall as the first visible child.
        // First visible position 10, child height 400 and top -150 give 150 + 4000 = 4150. The
        // header counts as a row.
        int height = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();
            height = -top + firstVisiblePosition * c.getHeight();
        }
        return height;
    }

    /**
     * 进入积分规则界面
     */
    private void startIntegralCord() {
        // Opens the rules page in CheckActivity by passing its address as the url extra.
        Intent intent = new Intent(getActivity(), CheckActivity.class);
        intent.putExtra("url", "http://www.shop.example/jifen/rules/app.html");
        startActivity(intent);
    }

    /******************** 刷新 加载 ***********************/
    private void onLoad() {
        // Resets both the header and footer states so neither spinner stays visible.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 500 ms, load-more is turned off and page 1 is reloaded; shopData turns load-more
        // back on if a full page arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setPullLoadEnable(false);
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
                mListView.setPullLoadEnable(false);
                // Another page is requested only while fewer rows than total are loaded. page is
                // increased before the request and isPage marks it so a failure can undo it.
                if (detailList.size() < total) {
                    isPage = true;
                    page++;
                    shopData(page);
                } else {
                    nonet.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);
                    CommonTools.showShortToast(ac, "没有更多数据");
                }
            }
        }, 500);
    }

    /**
     * 显示积分数据
     **/
    class IntegralStoreAdapter extends BaseAdapter {
        /**
         * The adapter reads the fragment's fields directly: detailList for data, width for sizes
         * and soldOutPositions for enabled state.
         */
        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; click handlers read rows from detailList by index instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids carry no meaning here.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows getView marked as sold out cannot be clicked. ListView adjusts for the header
            // before calling this.
            return !soldOutPositions.contains(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a row view is inflated only when no convertView is offered,
            // and its ViewHolder is kept in the view's tag.
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.item_listview_integral_store, null);
                holder.img_integral_store_image = (ImageView) view
                        .findViewById(R.id.img_integral_store_image);
                holder.tv_integral_store_title = (TextView) view
                        .findViewById(R.id.tv_integral_store_title);
                holder.tv_integral_store_integral = (TextView) view
                        .findViewById(R.id.tv_integral_store_integral);
                holder.tv_original_prices_layout = (TextView) view
                        .findViewById(R.id.tv_original_prices_layout);
                holder.tv_integral_store_num = (TextView) view
                        .findViewById(R.id.tv_integral_store_num);
                holder.bt_integral_store_ex = (Button) view
                        .findViewById(R.id.bt_integral_store_ex);
                holder.tv_integral_store_describe = (TextView) view
                        .findViewById(R.id.tv_integral_store_describe);
                holder.tv_integral_munber = (TextView) view
                        .findViewById(R.id.tv_integral_munber);
                holder.tv_integral_store_num_bt = (TextView) view
                        .findViewById(R.id.tv_integral_store_num_bt);
                holder.bt_integral_store_layout = view
                        .findViewById(R.id.bt_integral_store_layout);
                // Listeners are attached once per inflated view. The fragment's onClick finds the
                // row later through the position maps.
                holder.bt_integral_store_ex.setOnClickListener(TabFourFragment.this);
                holder.bt_integral_store_layout.setOnClickListener(TabFourFragment.this);

                // A square image of width/2: 500 px when width is 1000.
                holder.img_integral_store_image.getLayoutParams().height = width / 2;
                holder.img_integral_store_image.getLayoutParams().width = width / 2;
                holder.tv_integral_munber.getLayoutParams().width = width / 2;
                // 给converyView添加一个tag,为viewHoder,用于复用
                view.setTag(holder);
            } else {
                // 复用viewHoder
                holder = (ViewHolder) view.getTag();
            }
            // 赋值给item里面的控件
            IntegralStoreDetail integralStoreDetail = detailList.get(position);
            holder.tv_integral_store_title.setText(integralStoreDetail
                    .getGoods_name());
            holder.tv_integral_munber.setText("V"
                    + integralStoreDetail.getGroup_id() + "以上会员可兑换");
            holder.tv_integral_store_integral.setText(integralStoreDetail
                    .getIntegral() + "");
            holder.tv_integral_store_describe.setText(integralStoreDetail
                    .getIntroduction());

            holder.tv_original_prices_layout.setText("价格:¥"
                    + integralStoreDetail.getWorth());
            // Strikes through the original price. The flags replace the paint's existing flags
            // rather than adding to them.
            holder.tv_original_prices_layout.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tv_integral_store_num.setText("限量"
                    + integralStoreDetail.getQuantum() + "件");
            holder.tv_integral_store_num_bt.setText("限量"
                    + integralStoreDetail.getQuantum() + "件");

            // Both values are Unix seconds; current_time is the millisecond clock divided by 1000.
            Long start_time = Long.valueOf(integralStoreDetail.getStart_time());
            // 现在的时间戳
            Long current_time = System.currentTimeMillis() / 1000;
            // A boundary in the same seconds unit as start_time, returned by
            // AppInfomation.getTimesnight. The branches below compare against it.
            long timesnight = AppInfomation.getTimesnight();

            // Shows the exchange button and hides the alternate layout.
            if (isStatus == 1) {
                holder.tv_integral_munber.setVisibility(View.GONE);
                holder.bt_integral_store_layout.setVisibility(View.GONE);
                holder.tv_integral_store_num.setVisibility(View.VISIBLE);
                holder.bt_integral_store_ex.setVisibility(View.VISIBLE);
                // Maps this button to its current row, replacing whatever row it showed before
                // being recycled.
                exButtonPositions.put(holder.bt_integral_store_ex, position);
                // The branches are checked in order. If start > timesnight+86400, the button reads
                // "coming soon". If timesnight ≤ start < timesnight+86400, it reads "tomorrow"
                // plus the hour. If start ≤ now, it is open or sold out. Anything else, between
                // now and timesnight, reads the hour plus "starts". For example, start =
                // timesnight+3600 hits the second branch.
                if (start_time > 86400 + timesnight) {// 未来24小时后开抢
                    if (integralStoreDetail.getIs_lottery().equals("0")) {
                        holder.bt_integral_store_ex.setText("即将开抢");
                    } else {
                        holder.bt_integral_store_ex.setText("即将抽奖");
                    }
                    holder.bt_integral_store_ex
                            .setBackgroundResource(R.drawable.integral_green_button);
                    holder.bt_integral_store_ex.setEnabled(false);
                } else if (86400 + timesnight > start_time
                        && start_time >= timesnight) {
                    holder.bt_integral_store_ex.setText("明日"
                            + XTimeUtils.getStrTimeHour(integralStoreDetail
                            .getStart_time()));
                    holder.bt_integral_store_ex
                            .setBackgroundResource(R.drawable.integral_green_button);
                    holder.bt_integral_store_ex.setEnabled(false);
                } else if (start_time <= current_time) {// 已到开抢时间
                    if (integralStoreDetail.getSurplus() == 0) {// "已兑完",卖完
                        if (integralStoreDetail.getIs_lottery().equals("0")) {
                            holder.bt_integral_store_ex.setText("已兑换完");
                        } else {
                            holder.bt_integral_store_ex.setText("已抽奖完");
                        }
                        holder.bt_integral_store_ex
                                .setBackgroundResource(R.drawable.integral_gray_button);
                        holder.bt_integral_store_ex.setEnabled(false);
                        // A position can be added again on each rebind. isEnabled only checks
                        // contains, so duplicates do no harm.
                        soldOutPositions.add(position);
                    } else {
                        if (integralStoreDetail.getIs_lottery().equals("0")) {
                            holder.bt_integral_store_ex.setText("立即兑换");
                        } else {
                            holder.bt_integral_store_ex.setText("立即抽奖");
                        }
                        holder.bt_integral_store_ex
                                .setBackgroundResource(R.drawable.buyer_button);
                        holder.bt_integral_store_ex.setEnabled(true);
                    }
                } else {// 今日稍后开抢
                    // Start is later than now but before timesnight: the button shows the hour,
                    // stays disabled and is redrawn by timeHandler once the time comes.
                    holder
                            .bt_integral_store_ex.setText(XTimeUtils.getStrTimeHour(integralStoreDetail
                            .getStart_time())
                            + "开抢");
                    holder.bt_integral_store_ex
                            .setBackgroundResource(R.drawable.integral_green_button);
                    holder.bt_integral_store_ex.setEnabled(false);
                }
            }

            // 显示商品图片
            if (integralStoreDetail.getProduct_img() != null && !integralStoreDetail.getProduct_img().equals("")) {
                // A url already containing "_300x300", in any case, is shown as is.
                if (integralStoreDetail.getProduct_img().toLowerCase().contains("_300x300".toLowerCase())) {
                    UILUtils.displayImage(integralStoreDetail.getProduct_img(), holder.img_integral_store_image);
                } else {
                    String url = integralStoreDetail.getProduct_img();
                    if (url.toLowerCase().contains("shop.example".toLowerCase())) {
                        // On the matched host, everything from "@" on is replaced with a fixed
                        // 300x300 suffix: "a.jpg@x" becomes "a.jpg@1e_300w…". An "@" at index 0
                        // counts as absent, so the suffix is simply appended.
                        int place = url.indexOf("@");
                        if (place > 0) {
                            url = url.substring(0, place)
                                    + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        } else {
                            url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        }
                        UILUtils.displayImage(url, holder.img_integral_store_image);
                    } else {
                        // On any other host, "_300x300Q100.jpg" is appended to the original url.
                        UILUtils.displayImage(integralStoreDetail
                                .getProduct_img() + "_300x300Q100.jpg", holder.img_integral_store_image);
                    }
                }
            } else {
                // A null or empty url is passed to UILUtils unchanged.
                UILUtils.displayImage(integralStoreDetail.getProduct_img(), holder.img_integral_store_image);
            }


            return view;
        }
    }

    /* 滚动监听 */
    class ScrollListener extends PauseOnScrollListener {
        /**
         * Pass-through constructor; the flags choose when the image loader pauses.
         */
        public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                              boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Only delegates, so scrolling keeps the parent's behaviour.
            super.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The parent is called first so image loading still pauses and resumes. Then the
            // back-to-top button shows once the estimated scroll passes 5000 px.
            super.onScrollStateChanged(view, scrollState);
            int currentscrollY = getScrollY();// 滑动的距离
            if (currentscrollY > 5000) {
                iv_top.setVisibility(View.VISIBLE);
            } else {
                iv_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        ImageView img_integral_store_image;// 商品图片
        TextView tv_integral_store_title;// 标题
        TextView tv_integral_store_integral;// 优币数
        TextView tv_original_prices_layout;// 原价值
        TextView tv_integral_store_num;// 限量件
        TextView tv_integral_store_num_bt;// 限量件
        TextView tv_integral_store_describe;// 描述
        TextView tv_integral_munber;// V2以上会员可兑换
        View bt_integral_store_layout;// 兑换布局
        Button bt_integral_store_ex;// 兑换
    }

    /**
     * A shared static first layer for fade-ins, used as the start of every transition.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

    /**
     * An xUtils bitmap callback that fades a loaded bitmap in and leaves failures and progress
     * without action.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
            // Cross-fades from the transparent layer to the bitmap over 500 ms.
            final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(),
                    bitmap) });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header are ignored, and goods positions are shifted back by the header
        // count.
        int headerViewsCount = mListView.getHeaderViewsCount(); // 获取头部数量
        if (position >= headerViewsCount) {
            IntegralStoreDetail integralStoreDetail = detailList.get(position
                    - headerViewsCount);
            // Opens the detail page for the row, passing its url and is_ingral=1.
            if (integralStoreDetail != null) {
                // 进入详情界面
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("url", integralStoreDetail.getDetail_url());
                intent.putExtra("is_ingral", 1);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown to the earliest saved time. If that time has already passed, l is
        // negative, and CountDownTimer then calls onFinish right after start, so timeHandler drops
        // the entry and redraws.
        if (timeList.size() > 0) {
            if (Long.parseLong(timeList.get(0)) * 1000 > System
                    .currentTimeMillis()) {
                adapter.notifyDataSetChanged();
            }
            long l = Long.parseLong(timeList.get(0)) * 1000
                    - System.currentTimeMillis();
            time = new TimeCount(l, 1000);
            time.start();
        }
    }

    @Override
    public void onPause() {
        // Stops the countdown while the fragment is paused; onResume builds a new one.
        if (time != null) {
            time.cancel();
        }
        super.onPause();
    }

    /**
     * Fired when a countdown ends: it redraws the rows, drops the reached time and chains the
     * timer to the next one.
     */
    Handler timeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int i = 0;
            switch (msg.what) {
                case 0:
                    // getData() on a message with no data returns an empty Bundle, so i is 0 here,
                    // the earliest time, which was just reached.
                    i = msg.getData().getInt("msg");
                    // Redraws so that rows whose start has passed switch their button label and
                    // enabled state.
                    adapter.notifyDataSetChanged();
                    // 移除已到的开抢时间
                    timeList.remove(i);
                    // Starts the next timer only if more future times remain, so the countdowns
                    // run one after another in sorted order.
                    if (timeList.size() != 0) {
                        long l = Long.parseLong(timeList.get(0)) * 1000
                                - System.currentTimeMillis();
                        time = new TimeCount(l, 1000);
                        time.start();
                    }
                    break;
            }

        }
    };

    /**
     * Only the end of the countdown matters; ticks every second do nothing.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        /**
         * Cancels the fragment's current timer and then posts what=0 so timeHandler updates the
         * list.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            // 关闭定时器
            time.cancel();
            Bundle date = new Bundle();
            date.putInt("msg", 0);
            Message m = new Message();
            m.what = 0;
            timeHandler.sendMessage(m);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
