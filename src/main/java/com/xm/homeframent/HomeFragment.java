/*
 * Builds the home screen: a pull-to-refresh list whose header holds a looping banner pager, a row
 * of four category shortcuts and an optional embedded web page, followed by paged product rows.
 * When the view is created, or when the host activity pushes a request, the fragment checks
 * connectivity. Offline, it restores banner and product JSON from a disk cache. Online, it fetches
 * banners, the promoted goods named by the launching intent's dataList extra, and the current page
 * of products, and writes the first successful responses to the cache. Results are merged into
 * detailList, which the adapter reads on every call. Refresh resets page to 1, load-more advances
 * it while fewer than total rows are shown, and isPage lets a failed page roll the counter back.
 */
package com.xm.homeframent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseFragment;
import com.xm.bean.BannerDetail;
import com.xm.bean.HomeWebview;
import com.xm.bean.homepagedetail.HomePageBean;
import com.xm.bean.homepagedetail.HomePageDetail;
import com.xm.custom.AlertDialogUtil;
import com.xm.custom.IndicatorView;
import com.xm.frament.GuessLikeActivity;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.LogUtil;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XJsonUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.port.JsForAndroid;
import com.xm.utils.ACache;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.MainActivity;
import com.xm.yzw.MipcaActivityCapture;
import com.xm.yzw.SeekActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.YaoQianShuActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MainActivity.SpredShopDataListener {
    /**
     * Banner pager inside the list header; its adapter reports COUNT pages and maps each position
     * onto bannerList by modulo.
     */
    private ViewPager pager_ad;
    /**
     * Updated from onPageScrolled with the pager position reduced to a banner index.
     */
    private IndicatorView mIndicatorView;

    private WebSettings settings;
    private PagerAdapter pagerAdapter;

    private int size;//数据的大小
    /**
     * Product count reported by the server; onLoadMore requests another page only while detailList
     * is shorter than this.
     */
    private int total;//数据总大小

    private MyAdapter adapter;
    private View headerView;
    private WebView public_webview;

    private Context context;

    private JsForAndroid jsForAndroid;
    /**
     * Backing list of MyAdapter. Offline it is replaced from the cache, online it is cleared and
     * refilled by shopData, and promoted goods are inserted at its front.
     */
    private ArrayList<HomePageDetail> detailList = new ArrayList<>();//首页商品信息
    /**
     * Promoted goods returned by spredShopData. A failed request sets it to null, and shopData
     * checks for null before prepending them to page one.
     */
    private ArrayList<HomePageDetail> spreadList = new ArrayList<>();// 传递过来的商品信息
    private ArrayList<BannerDetail> bannerList = new ArrayList<>();
    private int width;
    private View home_default_layout;
    /**
     * False while detailList holds cached rows, so the first network page clears them before
     * appending.
     */
    private boolean isNet;

    /**
     * Incremented before a load-more request and decremented again when that request fails or
     * returns a non-success status.
     */
    private int page = 1;// 当前页码

    private XListView mListview;

    /**
     * True while the user drags the banner; the auto-scroll runnable neither advances nor reposts
     * itself while it is set.
     */
    private boolean isScroll;
    private ImageView iv_top;
    private View home_default_webview;

    /**
     * Describes the page for the header web view; isWebView falls back to the default layout when
     * this is null or its html is empty.
     */
    private HomeWebview homeWebview;

    private LinearLayout home_classify;
    /**
     * onRefresh refetches banners only while this is false.
     */
    private boolean isBanner;
    private View iv_topbg;
    private View home_top;
    /**
     * Marks a load-more request in flight, so a failed or non-success response can undo the page
     * increment.
     */
    private boolean isPage;
    private AlertDialogUtil alertDialogUtil;
    private ImageView iv_scanner;
    private ACache aCache;
    /**
     * Cleared after the first successful product response; while it is set, banner and product
     * responses are written to aCache.
     */
    private boolean isFirst = true;
    /**
     * Set by the first successful product response; promoted goods that arrive after this are
     * prepended at once instead of waiting for page one.
     */
    private boolean shopDataLoaded;
    /**
     * Root view kept across onCreateView calls, so the layout is built once and only reattached
     * later.
     */
    private View inflate;
    private LayoutInflater layoutInflater;
    /**
     * initPager sets both values to 1 when there is at most one banner, so the pager neither loops
     * nor auto-scrolls.
     */
    private int COUNT = 1000000;      // 总页数 100w
    /**
     * Starting far from both ends lets the user swipe left for a long way. The first banner shown
     * is 480000 % size: with 3 banners that is index 0, with 7 banners it is index 3.
     */
    private int COUNT_CENTRE = 480000;//起始页数 48w


    private static final String FRAGMENT_NAME = "FragmentName";
    /**
     * Runs the banner auto-scroll ticks; setAutoScroll and onDestroy remove its queued runnable.
     */
    Handler handler = new Handler();
    /**
     * Delays the refresh and load-more work by 500 ms.
     */
    Handler mHandler = new Handler();
    /**
     * Request code passed when the scanner activity is started for a result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * These three arrays are parallel: index i gives the icon, label and view id of the i-th
     * shortcut built by initClassify.
     */
    private int[] classifyRes = new int[]{R.drawable.top_ten, R.drawable.youpinhui, R.drawable.taoyoupin, R.drawable.guanghaohuo};
    private String[] classifyText = new String[]{"TOP10", "优品汇", "淘优品", "逛好货"};
    private int[] classifyTextID = new int[]{256, 257, 258, 259};
    /**
     * These constants must stay equal to the entries of classifyTextID, or shortcut clicks fall to
     * the default branch of onClick.
     */
    private static final int id1 = 256;
    private static final int id2 = 257;
    private static final int id3 = 258;
    private static final int id4 = 259;

    public HomeFragment() {

    }


    /**
     * Inflates and wires the layout only on the first call. Later calls reuse the cached root,
     * refresh the adapter and detach the root from its old parent, because a view that still has a
     * parent cannot be attached again. The order matters: initView sets context and
     * layoutInflater, findViewById then creates mListview and the adapter, and only then can
     * isWork and initClassify use them. The host must be MainActivity, because it is cast in order
     * to register this fragment for data pushes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_home, container, false);
            initView();
            findViewById();
            setPageName(getActivity(), "首页");
            isWork();
            initClassify();
            MainActivity activity = (MainActivity) getActivity();
            activity.setSpredShopDataListener(this);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes the rows 200 ms after it is called and then reposts itself every 60 seconds, so
     * the remaining-time text computed in getView is redrawn; the loop continues for as long as
     * the root view keeps it queued.
     */
    private void notifyListView() {
        inflate.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                inflate.postDelayed(this, 60 * 1000);
            }
        }, 200);
    }

    /**
     * Creates one TextView per entry of classifyRes with its icon drawn above the label. The equal
     * weight of 1.0 spreads the four items evenly across home_classify. It needs context and
     * home_classify, so it runs after initView and findViewById.
     */
    private void initClassify() {
        for (int i = 0; i < classifyRes.length; i++) {
            TextView item = new TextView(context);
            item.setId(classifyTextID[i]);
            item.setText(classifyText[i]);
            item.setOnClickListener(this);
            item.setTextSize(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            item.setGravity(Gravity.CENTER);
            Drawable top = getActivity().getResources().getDrawable(classifyRes[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            home_classify.addView(item, params);
        }
    }

    /**
     * Called by MainActivity when it pushes spread-shop data; this reruns the full
     * connectivity-dependent load.
     */
    @Override
    public void PushGetSpredShopData() {
        isWork();
    }

    /**
     * Offline, it shows cached banners and products and disables load-more, since no further page
     * can be fetched. Online, it starts the banner, promoted-goods and product requests together,
     * and their callbacks merge results in whatever order they arrive.
     */
    private void isWork() {
        if (!ConnectionUtils.isConnected(getActivity())) {
            getCache();
            getCacheShop();
            mListview.setPullLoadEnable(false);
            Toast.makeText(getActivity(), "访问失败， 请检查网络连接！", Toast.LENGTH_SHORT).show();
        } else {
            initData("http://appapi2.shop.example/public/youbanner.html");
            startSpredShopData();
            shopData(page);
        }
    }


    /**
     * Reads the '|'-separated goods ids from the host activity's intent; a missing or empty extra
     * sends no request.
     */
    public void startSpredShopData() {
        String dataList = getActivity().getIntent().getStringExtra("dataList");
        if (dataList != null && !dataList.equals("")) {// 如果dataList为空就不访问
            spredShopData(dataList, true);
        }
    }


    /**
     * Runs first. Context, screen width, the cache named homeObject and layoutInflater are read by
     * every later setup step and by the adapter.
     */
    @Override
    protected void initView() {
        context = getActivity();
        width = AppInfomation.getScreenWidth(context);
        aCache = ACache.get(context, "homeObject");
        layoutInflater = getActivity().getLayoutInflater();
    }

    /**
     * Shows the web view and loads it only when homeWebview has non-empty html; otherwise the
     * default layout takes its place.
     */
    private void isWebView() {
        if (homeWebview == null) {
            home_default_layout.setVisibility(View.VISIBLE);
            home_default_webview.setVisibility(View.GONE);
        } else {
            if ("".equals(homeWebview.getHtml())) {
                home_default_layout.setVisibility(View.VISIBLE);
                home_default_webview.setVisibility(View.GONE);
            } else {
                initWebview();
                home_default_layout.setVisibility(View.GONE);
                home_default_webview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the list and its header. The header is added before the adapter is set, and load-more
     * stays off until a page of data arrives.
     */
    @Override
    protected void findViewById() {
        home_top = inflate.findViewById(R.id.home_top);
        iv_topbg = inflate.findViewById(R.id.iv_topbg);

        mListview = (XListView) inflate.findViewById(R.id.mListview);
        mListview.setPullLoadEnable(false);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(this);
        // AbsListView keeps a single scroll listener, so the ScrollListener set a few lines below
        // replaces this one.
        mListview.setOnScrollListener(this);

        // Inflated with no root, so its layout params are supplied by the list when it is added as
        // a header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_listheadview, null);
        headerView.setVisibility(View.VISIBLE);
        home_classify = (LinearLayout) headerView.findViewById(R.id.home_classify);

        adapter = new MyAdapter();
        mListview.addHeaderView(headerView);
        mListview.setAdapter(adapter);
        mListview.setDivider(null); // 去掉分割线

        // 优化 ListView
        mListview.setOnScrollListener(new ScrollListener(ImageLoader.getInstance(), false, false));

        pager_ad = (ViewPager) headerView.findViewById(R.id.banner_pager);
        mIndicatorView = (IndicatorView) headerView.findViewById(R.id.indicatorView);

        home_default_webview = headerView.findViewById(R.id.home_default_webview);
        public_webview = (WebView) headerView.findViewById(R.id.public_webview);

        // Decides on every move which view owns the gesture. A mostly vertical move lets the list
        // intercept and scroll, while a mostly horizontal one blocks interception so the page can
        // scroll sideways. Returning false leaves every event to the web view.
        public_webview.setOnTouchListener(new View.OnTouchListener() {

            private float y;
            private float x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float actionY = event.getY();
                        float actionX = event.getX();
                        // Example: a move from (100,100) to (110,160) has dy 60 and dx 10, so the
                        // list may intercept it.
                        if (Math.abs(y - actionY) > Math.abs(x - actionX)) {
                            mListview.requestDisallowInterceptTouchEvent(false);
                        } else {
                            mListview.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }
        });
        home_default_layout = headerView.findViewById(R.id.home_default_layout);

        // Bridge object exposed to page scripts as myObj in initWebview; onDestroy unregisters the
        // receiver it holds in mbc.
        jsForAndroid = new JsForAndroid(getActivity(), (BaseApplication) getActivity().getApplication(), public_webview);

        // 搜素
        inflate.findViewById(R.id.tv_home_seek).setOnClickListener(this);
        // 签到
        inflate.findViewById(R.id.iv_top_right_sign).setOnClickListener(this);
        // 扫描
        iv_scanner = (ImageView) inflate.findViewById(R.id.iv_top_left_scanner);
        iv_scanner.setOnClickListener(this);


        // Each of these three header images opens Fragment2__Activity with its own name through
        // onClick.
        ImageView img_app = (ImageView) headerView.findViewById(R.id.img_app);
        ImageView img_ten = (ImageView) headerView.findViewById(R.id.img_ten);
        ImageView img_next = (ImageView) headerView.findViewById(R.id.img_next);

        img_app.setOnClickListener(this);
        img_ten.setOnClickListener(this);
        img_next.setOnClickListener(this);

        // Back-to-top button; ScrollListener shows it once the list has scrolled past about a
        // screen of rows.
        iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
    }


    /**
     * 加载webview
     */
    private void initWebview() {
        // Enables JavaScript and UTF-8 decoding. From API 19 images load at once; on older
        // versions they are held back until onPageFinished turns the setting on.
        settings = public_webview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }


        // myObj is added here, then re-added or removed on each navigation depending on the target
        // host.
        public_webview.addJavascriptInterface(jsForAndroid, "myObj");
        settings.setUserAgentString(settings.getUserAgentString() + " yzwmobile");
        // Cached content is used when it exists, whether or not it has expired; the network is
        // used otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Loading is posted so that it runs after the current setup finishes. Only http or https
        // values are loaded, after AppInfomation.getUrl has processed them.
        public_webview.post(new Runnable() {
            @Override
            public void run() {
                String url = homeWebview.getHtml();
                if (URLUtil.isNetworkUrl(url)) {
                    String html = AppInfomation.getUrl(context, url);
                    public_webview.loadUrl(html);
                }
            }
        });

        // Handles every navigation itself. The bridge stays attached only when the new URL's host
        // matches the host of homeWebview's html, ignoring case. A link to another host, or any
        // link when the home URL has no host, removes myObj before loading. The load is posted and
        // true is returned, so the web view does not load the URL a second time.
        public_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                String host = Uri.parse(homeWebview.getHtml()).getHost();
                if (host == null || !host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.removeJavascriptInterface("myObj");
                } else {
                    view.addJavascriptInterface(jsForAndroid, "myObj");
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(url);
                    }
                });
                return true;
            }

            // On versions below 19, images are turned on here once the page text has rendered.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            // Any load error hides the web view and shows the default layout instead.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                home_default_layout.setVisibility(View.VISIBLE);
                home_default_webview.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 读取缓存的首页banner数据
     */
    private void getCache() {
        // Restores banners from the cached homeObj object; only a status of 1 replaces bannerList
        // and restarts the pager. A JSONException after the clear leaves bannerList partly filled
        // and skips the pager rebuild.
        try {
            JSONObject object = aCache.getAsJSONObject("homeObj");
            if (object != null && object.getInt("status") == 1) {
                bannerList.clear();
                JSONArray ja_detail = object.getJSONArray("banner");
                for (int j = 0; j < ja_detail.length(); j++) {
                    BannerDetail detail = new BannerDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
                            JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
                            JSONUtils.getString(ja_detail.getJSONObject(j), "title", "活动详情"));
                    bannerList.add(detail);
                }
                initPager();
                setAutoScroll();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any queued tick before scheduling a new one, so repeated loads do not stack several
     * auto-scroll loops.
     */
    private void setAutoScroll() {
        handler.removeCallbacks(runnable);
        autoScroll();
    }

    /**
     * Restores products from the cached homeShop string. detailList is replaced by the parsed list
     * rather than filled, which works because the adapter reads the field on each call. isNet is
     * reset so the first network page clears these cached rows. onLoad runs whenever a cached
     * string exists, ending any pull animation.
     */
    private void getCacheShop() {
        String object = aCache.getJSONString("homeShop");
        if (object != null && !object.equals("")) {
            HomePageBean detail = GsonUtils.parseJSON(object, HomePageBean.class);
            if (detail.getStatus() == 1) {
                total = detail.getTotal();
                detailList.clear();
                detailList = detail.getDetail();
                isNet = false;
                mListview.setPullLoadEnable(true);
                adapter.notifyDataSetChanged();
            } else if (isPage) {// 判断是否是翻页
                isPage = false;
                page--;
            }
            onLoad();
        }
    }

    /**
     * Sends platform, the shared parameters from AppInfomation.postData and the version code as
     * query parameters. The pager is rebuilt and auto-scroll restarted after both success and
     * failure, so a failed request still shows whatever bannerList held before.
     */
    private void initData(String url) {
        RequestParams params = new RequestParams();
        // 平台
        params.addQueryStringParameter("platform", "Android");
        AppInfomation.postData(context, params);
        // 版本号
        params.addQueryStringParameter("version", "" + AppInfomation.getVersionCode(context));
        HttpUtil.getInstance().sendGET(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("status") == 1) {
                        bannerList.clear();
                        // The raw response is cached only until the first successful product
                        // response clears isFirst.
                        if (isFirst) {
                            aCache.put("homeObj", object);
                        }
                        JSONArray ja_detail = object.getJSONArray("banner");
                        for (int j = 0; j < ja_detail.length(); j++) {
                            BannerDetail detail = new BannerDetail(JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
                                    JSONUtils.getString(ja_detail.getJSONObject(j), "title", "活动详情"));
                            bannerList.add(detail);
                        }

                        LogUtil.e(context, responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initPager();
                setAutoScroll();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                initPager();
                setAutoScroll();
            }
        });
    }


    /**
     * 根据传递过来的商品ID（以“|”分隔）请求推广商品数据
     */
    private void spredShopData(String data, boolean IsList) {
        Map<String, String> params = AppManager.setPTVParams(getActivity(), false);
        String[] strData = data.split("\\|");
        SpredBean spredBean = new SpredBean();
        spredBean.setGoods_id(strData);
        params.put("data", XJsonUtil.toJson(spredBean));
        new OkHttpRequest.Builder().url("http://appapi2.shop.example/index/getInfo.html").params(params).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Setting null makes shopData skip prepending promoted goods.
                spreadList = null;
            }

            @Override
            public void onResponse(String response) {
                HomePageBean banner = GsonUtils.parseJSON(response, HomePageBean.class);
                if (banner.getStatus() == 1) {
                    spreadList = banner.getDetail();
                    if (shopDataLoaded && spreadList != null) {
                        detailList.addAll(0, spreadList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * 首页数据请求
     */
    private void shopData(final int pages) {
        Map<String, String> params = AppManager.setPTVParams(getActivity(), false);
        params.put("page", pages + "");
        new OkHttpRequest.Builder().url("http://appapi2.shop.example/index/index.html").params(params).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Views are left untouched once the fragment is detached from its activity.
                if (getActivity() != null) {
                    onLoad();
                    if (isPage) {//判断是否是翻页
                        isPage = false;
                        page--;
                    }
                }
            }

            @Override
            public void onResponse(String response) {

                HomePageBean banner = GsonUtils.parseJSON(response, HomePageBean.class);
                if (banner.getStatus() == 1) {
                    if (!shopDataLoaded) {
                        shopDataLoaded = true;
                        detailList.clear();
                        // Only the first successful response is cached, and clearing isFirst also
                        // stops initData from caching banners.
                        if (isFirst) {
                            aCache.put("homeShop", response);
                            detailList.clear();
                            isFirst = false;
                        }
                    }

                    total = banner.getTotal();
                    if (!isNet) {//首次拿到网络数据时清掉缓存数据
                        detailList.clear();
                        isNet = true;
                    }
                    // Example: after a refresh, page 1 clears the list; with 2 promoted goods and
                    // 20 returned rows the list becomes 22 rows, promoted goods first.
                    if (pages == 1) {
                        detailList.clear();
                    }
                    if (banner.getDetail() != null) {
                        detailList.addAll(banner.getDetail());
                    }

                    if (pages == 1 && spreadList != null) {
                        detailList.addAll(0, spreadList);
                    }
                    // Re-enables load-more, which onLoadMore disables while a page is pending.
                    mListview.setPullLoadEnable(true);
                    adapter.notifyDataSetChanged();
                } else if (isPage) {//判断是否是翻页
                    isPage = false;
                    page--;
                }
                onLoad();
            }
        });
    }

    /**
     * The shortcut views created in initClassify carry ids 256 to 259 and match the id constants;
     * the other cases are layout ids. Signing in requires a non-empty stored token, otherwise a
     * login prompt is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case id1:
                startFragment2Activity("TOP10");
                break;
            case id2:
                startFragment2Activity("优品汇");
                break;
            case id3:
                startFragment2Activity("淘优品");
                break;
            case id4:
                startActivity(new Intent(context, GuessLikeActivity.class));
                break;
            // 返回头部
            case R.id.iv_top:
                mListview.setSelection(0);
                iv_top.setVisibility(View.GONE);
                break;
            // 开启APP专享价Activity
            case R.id.img_app:
                startFragment2Activity("APP专享价");
                break;
            // 开启每日10件Activity
            case R.id.img_ten:
                startFragment2Activity("每日10件");
                break;
            // 开启下期预告Activity
            case R.id.img_next:
                startFragment2Activity("下期预告");
                break;
            //扫描
            case R.id.iv_top_left_scanner:
                // CLEAR_TOP removes activities above an existing scanner instance, and the request
                // code identifies the result.
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            // 跳转到搜索页面
            case R.id.tv_home_seek:
                startActivity(new Intent(getActivity(), SeekActivity.class));
                break;
            // 签到
            case R.id.iv_top_right_sign:
                if (XSharedPreferencesUtils.getString(context, "token", "").equals("")) {
                    showDialog("请先登录才能签到", "提示", "登录", "取消");
                } else {
                    startActivity(new Intent(context, YaoQianShuActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到别的Activity
     *
     * @param name 要显示的Fragment名称
     */
    private void startFragment2Activity(String name) {
        // The chosen name is passed under the FragmentName key.
        Intent intent = new Intent(context, Fragment2__Activity.class);
        intent.putExtra(FRAGMENT_NAME, name);
        startActivity(intent);
    }


    /*****************************************************
     * @function ViewPager Adapter
     *****************************************************/
    class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept between getItem calls, so with an empty bannerList a page receives the url and
         * title from the previous call, or null if there was none.
         */
        private String url;
        private String title;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BannerFragment imageFragment = new BannerFragment();
            String img = "";
            if (bannerList.size() > 0) {
                BannerDetail detail = bannerList.get(position % bannerList.size());
                img = detail.getImg();
                title = detail.getTitle();
                url = detail.getUrl();
            }

            imageFragment.setImageURL(img, url, title);
            return imageFragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }


    /*****************************************************
     * @function 初始滚动
     *****************************************************/
    private void initPager() {
        if (bannerList.size() <= 1) {
            COUNT = 1;
            COUNT_CENTRE = 1;
        } else {
            COUNT = 1000000;
            COUNT_CENTRE = 480000;
        }
        FragmentManager fm = getFragmentManager();
        pagerAdapter = new PagerAdapter(fm);
        pager_ad.setAdapter(pagerAdapter);
        if (bannerList.size() > 1) {
            pager_ad.setOnPageChangeListener(this);
            pager_ad.setCurrentItem(COUNT_CENTRE);
        }
    }

    /**
     * .设置ViewPager自动回滚
     */
    public void autoScroll() {
        if (bannerList.size() > 1) {
            handler.postDelayed(runnable, 4000);
        }
    }

    /**
     * Advances one page and reschedules itself every 4 s. During a drag it neither advances nor
     * reschedules, and onPageScrollStateChanged restarts it afterwards.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isScroll) {
                int currentItem = pager_ad.getCurrentItem();
                pager_ad.setCurrentItem(currentItem + 1);
                handler.postDelayed(this, 4000);
            }
        }
    };

    /**
     * Converts the virtual position into a banner index. On the last banner the offset is forced
     * to 0, so the indicator does not slide past the end while wrapping to the first. Example with
     * 3 banners: position 480002 gives index 2, the last, so the offset becomes 0.
     */
    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        if (bannerList.size() > 0) {
            int i = (position) % bannerList.size();
            if (i >= bannerList.size() - 1) {
                offset = 0;
            }
            mIndicatorView.setPositionOffset(i, offset, bannerList.size());
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * States 0, 1 and 2 are idle, dragging and settling. A drag cancels the queued tick, and
     * settling after a drag restarts the 4 s timer. Settling caused by the runnable itself finds
     * isScroll false and does nothing, because the runnable has already rescheduled.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        switch (position) {
            case 0:
                //session 结束
                isScroll = false;
                break;
            case 1:
                //session 开始
                handler.removeCallbacks(runnable);
                //手动滑动
                //停止自动滚动
                isScroll = true;
                break;
            case 2:
                //手动滑动结束后恢复自动滚动
                if (isScroll) {
                    autoScroll();
                }
                isScroll = false;
                break;
        }
    }

    /**
     * Builds and shows a two-button dialog. A confirm label of 赐好评 colors the text and, when
     * tapped, reports type 2 if a token exists and then opens the market: details URI for this
     * package. A label of 登录 opens login instead.
     */
    private void showDialog(String content, String title, final String btn_ok, final String btn_cancel) {
        alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle(title);
        if ("赐好评".equals(btn_ok)) {
            alertDialogUtil.setTextColor(getActivity().getResources().getColor(R.color.action_bar_bg_color));
        }
        alertDialogUtil.setContent(content);
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener(btn_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                if ("赐好评".equals(btn_ok)) {
                    if (!XSharedPreferencesUtils.getString(context, "token", "").equals("")) {
                    /*点击评论按钮 type为2*/
                        shareData("2");
                    }
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("登录".equals(btn_ok)) {
                    UIHelper.startLoginActivity(getActivity());
                }
            }
        });
        alertDialogUtil.setCancelClickListener(btn_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
            }
        });
        alertDialogUtil.show();
    }

    /**
     * 上报操作类型，结果不做处理
     */
    private void shareData(String type) {
        // type is the only extra parameter; the shown caller sends 2 for a rating tap.
        Map<String, String> params = AppManager.setPTVParams(getActivity(), true);
        params.put("type", type);
        new OkHttpRequest.Builder().url("https://appapi2.shop.example/vendor/newnum.html").params(params).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }


    /**
     * Request body for spredShopData, holding the id array that Gson writes under goods_id.
     */
    class SpredBean {
        @SerializedName("goods_id")
        @Expose
        private String[] goods_id;

        public String[] getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String[] goods_id) {
            this.goods_id = goods_id;
        }


    }

    /*******************************
     * @function ListView
     *******************************/
    class MyAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            int size = detailList.size();
            if (size <= 0) {
                size = 0;
            }
            return size;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in each view's tag, and inflates a
         * new row only when none is recycled.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = findListViews(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            HomePageDetail homePageDetail = detailList.get(position);
            if (homePageDetail != null) {
                // The sold-out marker appears only when isStock is exactly "1".
                if (homePageDetail.getIsStock().equals("1")) {
                    holder.img_sell_up.setVisibility(View.VISIBLE);
                } else {
                    holder.img_sell_up.setVisibility(View.GONE);
                }

                // Item type "1" and "0" each pick their own badge, and any other value picks the
                // third badge.
                int band;
                String item_type = homePageDetail.getItemType();
                if (item_type.equals("1")) {
                    band = R.drawable.tmall;
                } else if (item_type.equals("0")) {
                    band = R.drawable.taobao;
                } else {
                    band = R.drawable.jd;
                }

                // A positive appPrice becomes the displayed price and shows img_inform; otherwise
                // the promo price is shown. The discount is the shown price divided by the
                // original price, times 10, rounded to one decimal: 39 against 100 gives
                // 39/100×100 = 39, rounded and divided by 10, which is 3.9折. With an empty
                // appPrice the discount stays 0.
                String promoPrice = "";
                float discount_one = 0;
                String appPrice = homePageDetail.getAppPrice();
                if (!"".equals(appPrice)) {
                    float appPrice_float = Float.parseFloat(appPrice);
                    float originPrice_float = Float.parseFloat(homePageDetail.getOriginPrice());
                    float promoPrice_float = Float.parseFloat(homePageDetail.getPromoPrice());
                    if (appPrice_float > 0) {
                        holder.img_inform.setVisibility(View.VISIBLE);
                        promoPrice = "¥" + appPrice;
                        discount_one = Math.round(appPrice_float / originPrice_float * 10 * 10) / 10f;

                    } else {
                        holder.img_inform.setVisibility(View.GONE);
                        promoPrice = "¥" + homePageDetail.getPromoPrice();
                        discount_one = Math.round(promoPrice_float / originPrice_float * 10 * 10) / 10f;
                    }
                } else {
                    holder.img_inform.setVisibility(View.GONE);
                    promoPrice = "¥" + homePageDetail.getPromoPrice();
                }

                // The leading ¥ is drawn at 12sp and the last two characters at 16sp; for ¥19.90,
                // "90" is enlarged.
                SpannableString msp = new SpannableString(promoPrice);
                msp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new AbsoluteSizeSpan(16, true), promoPrice.length() - 2, promoPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_discount_price.setText(msp);

                holder.tv_discount.setText(discount_one + "折");
                holder.tv_shop_title.setText(homePageDetail.getGoodsName());
                holder.tv_shop_title.setCompoundDrawablesWithIntrinsicBounds(band, 0, 0, 0);
                holder.tv_shop_title.setCompoundDrawablePadding(5);

                holder.tv_original_price.setText("¥" + homePageDetail.getOriginPrice());
                holder.tv_sales.setText("已售" + homePageDetail.getSales() + "件");

                // Text other than 已下架 is colored in three spans: from index 2 up to 天, the two
                // characters after it, then two more after skipping one. The countdown text
                // therefore has to keep that fixed layout.
                String time = homePageDetail.getEnd_time();
                if (!TextUtils.isEmpty(time)) {
                    time = XTimeUtils.subTimeToNow(homePageDetail.getEnd_time());
                    if (time.equals("已下架")) {
                        holder.tv_remainingTime.setText(time);
                    } else {
                        int indexOfDay = time.indexOf("天");
                        SpannableString msp1 = new SpannableString(time);
                        msp1.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.homelist_time_color)), 2, indexOfDay, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp1.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.homelist_time_color)), indexOfDay + 1, indexOfDay + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp1.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.homelist_time_color)), indexOfDay + 4, indexOfDay + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_remainingTime.setText(msp1);
                    }
                }

                // Strikes through the original price and keeps its text anti-aliased.
                holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Requests a 300×300 image. URLs already containing _300x300 are used as they are.
                // URLs on the app's API domain get a fixed resize suffix, which replaces anything
                // from an '@' onward. Any other URL gets _300x300Q100.jpg appended. An empty or
                // null URL is passed through unchanged.
                String img = homePageDetail.getImg();
                if (img != null && !img.equals("")) {
                    if (img.toLowerCase().contains("_300x300".toLowerCase())) {
                        UILUtils.displayImage(img, holder.img_home_image);
                    } else {
                        String url = img;
                        if (url.toLowerCase().contains("shop.example".toLowerCase())) {
                            int place = url.indexOf("@");
                            // An '@' at index 0 is treated like no '@', so the suffix is appended
                            // to the whole URL.
                            if (place > 0) {
                                url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                            } else {
                                url += "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                            }
                            UILUtils.displayImage(url, holder.img_home_image);
                        } else {
                            UILUtils.displayImage(img + "_300x300Q100.jpg", holder.img_home_image);
                        }
                    }
                } else {
                    UILUtils.displayImage(img, holder.img_home_image);
                }

            }
            return view;
        }

        /**
         * Inflates the row with no parent, then fills the holder and stores it as the row's tag
         * for reuse.
         */
        private View findListViews(ViewHolder holder) {
            View view = layoutInflater.inflate(R.layout.item_listview_home, null);
            holder.img_home_image = (ImageView) view.findViewById(R.id.img_home_image);
            holder.img_inform = (ImageView) view.findViewById(R.id.img_inform);
            holder.img_sell_up = (ImageView) view.findViewById(R.id.img_sell_up);
            holder.tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);
            holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            holder.tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
            holder.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            holder.tv_sales = (TextView) view.findViewById(R.id.tv_sales);
            holder.iv_tmall_or_taobao = (ImageView) view.findViewById(R.id.iv_tmall_or_taobao);
            holder.tv_remainingTime = (TextView) view.findViewById(R.id.tv_remainingTime);
            view.setTag(holder);
            return view;
        }

    }

    /**
     * Caches a row's child views so that getView does not search for them again on each bind.
     */
    class ViewHolder {
        ImageView img_home_image, img_inform, img_sell_up, iv_tmall_or_taobao;
        TextView tv_shop_title, tv_discount_price, tv_original_price, tv_discount, tv_sales;
        public TextView tv_remainingTime;
    }

    /**
     * Unregisters the receiver held by the JavaScript bridge and removes the queued banner tick,
     * so the handler stops touching the pager after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jsForAndroid.mbc != null) {
            getActivity().unregisterReceiver(jsForAndroid.mbc);

        }
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Passes both pause flags to ImageLoader's listener while also driving the back-to-top button
     * and the top bar's fade.
     */
    class ScrollListener extends PauseOnScrollListener {

        public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // The back-to-top button shows once the first visible position exceeds the number of
            // visible rows, for example 12 against 8.
            if (firstVisibleItem > visibleItemCount) {
                iv_top.setVisibility(View.VISIBLE);
            } else {
                iv_top.setVisibility(View.GONE);
            }
            // Hides the top bar whenever the XListView reports a nonzero header height.
            if (mListview.getHeaderViewHeight() != 0) {
                home_top.setVisibility(View.GONE);
            } else {
                home_top.setVisibility(View.VISIBLE);
            }
            // At position 0 the bar background is fully transparent.
            if (firstVisibleItem == 0) {
                ViewHelper.setAlpha(iv_topbg, 0);
            } else {
                iv_topbg.setBackgroundColor(getResources().getColor(R.color.appTheme));
            }

            // Example: with a 300 px banner, a header scrolled 150 px gives alpha 0.5, and 290 px
            // gives 0.967, which is capped at 0.95.
            if (firstVisibleItem == 1) {
                // 按头部的偏移量与广告栏高度之比设置顶部栏的透明度，最高0.95
                float i = getBinnerHeight();

                float per = i / pager_ad.getHeight();
                if (per > 0.95) {
                    per = 0.95f;
                }
                iv_topbg.setBackgroundColor(getResources().getColor(R.color.appTheme));
                ViewHelper.setAlpha(iv_topbg, per);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }


    }


    //获得当前的滚动的距离
    public int getScrollY() {
        int i = 0;
        View c = mListview.getChildAt(0);
        if (c != null) {
            int fvp = mListview.getFirstVisiblePosition();
            int top = c.getTop();
            i = -top + c.getHeight() * fvp;
        }
        return i;

    }

    //获得第一个可见条目的滚出距离
    private int getBinnerHeight() {
        int i = 0;
        View c = mListview.getChildAt(0);
        if (c != null) {
            return i = -c.getTop();
        }
        return i;

    }

    private boolean isUnfold;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Subtracts the header count so that header taps are ignored. A tap past the data, such as on
     * a footer, throws IndexOutOfBoundsException, which is caught.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = mListview.getHeaderViewsCount();
        if (position >= pos) {
            int dataPosition = position - pos;
            try {
                HomePageDetail homeDetail = detailList.get(dataPosition);
                if (homeDetail != null) {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("isgai", homeDetail.getIs_gai());
                    intent.putExtra("promo_price", homeDetail.getPromoPrice());
                    intent.putExtra("url", homeDetail.getUrl());
                    intent.putExtra("goods_id", homeDetail.getGoodsId());
                    intent.putExtra("goods_title", homeDetail.getGoodsName());
                    startActivity(intent);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends both the refresh and the load-more animations and sets the refresh time label.
     */
    private void onLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    /**
     * After 500 ms, an offline device only ends the animation and disables load-more. Online, it
     * refetches banners while isBanner is false and reloads page 1, which shopData treats as a
     * replacement.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListview.setPullLoadEnable(true);
                if (!ConnectionUtils.isConnected(getActivity())) {
                    onLoad();
                    Toast.makeText(getActivity(), "加载失败， 请检查网络连接！", Toast.LENGTH_SHORT).show();
                    mListview.setPullLoadEnable(false);
                } else {
                    if (!isBanner) {
                        initData("http://appapi2.shop.example/public/youbanner.html");
                    }
                    page = 1;
                    shopData(page);
                }
            }
        }, 500);
    }

    /**
     * Disables load-more until shopData re-enables it on success, so a second pull cannot request
     * the same page twice. Example: with total 45, 40 rows and page 2, page 3 is requested; with
     * 45 rows a toast reports that there is no more data.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListview.setPullLoadEnable(false);
                if (detailList.size() < total) {
                    isPage = true;
                    shopData(++page);
                } else {
                    CommonTools.showShortToast(context, "没有更多数据");
                }
            }
        }, 500);
    }
}
