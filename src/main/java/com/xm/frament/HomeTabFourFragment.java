/*
 * Shows a paged, two-column grid of product entries fetched over HTTP, with a row of header radio
 * buttons that pick the category sent as "cid". onCreateView inflates the layout once, then
 * initView, findViewById and isWork run in that order: initView must come first because
 * findViewById hands the bitmap loader to the scroll listener. getData appends parsed JSON items
 * to the shared list that GridviewAdapter reads, and turns the list's pull-to-load on or off. The
 * page, isPage, size and total fields are shared between the request callbacks, the pull handlers
 * and the adapter, and a failed page load rolls page back.
 */
package com.xm.frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.TaskHandler;
import com.solbedor.listasgridview_adapter.GridItemClickListener;
import com.solbedor.listasgridview_adapter.ListAsGridBaseAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.bean.TodayAd;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.utils.CommonTools;
import com.xm.myutil.ConnectionUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: top10
 */
public class HomeTabFourFragment extends BaseFragment implements XListView.IXListViewListener, GridItemClickListener, View.OnClickListener {
    /**
     * Root view, built on the first onCreateView call and returned again on later calls so the
     * list and its data survive view recreation.
     */
    private View inflate;
    private View headerView;
    public XListView mListview;
    /**
     * Posts the pull handlers' work 500 ms later on the thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    private BaseApplication ac;
    /**
     * Last page number requested; onLoadMore increments it before the request, and a failed or
     * rejected request decrements it again.
     */
    private int page = 1;
    /**
     * Holds every item loaded so far; the adapter reads it directly, so each change must be
     * followed by notifyDataSetChanged.
     */
    private List<TodayAd> list = new ArrayList<TodayAd>();
    private View nonet;
    private ImageView iv_nonet;
    private TextView tv_nonet;
    private View loging_progressbar;
    private BitmapUtils bitmapUtils;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    /**
     * Screen width minus 30, used to size item images; see initView.
     */
    private int width;
    private GridviewAdapter adapter;
    /**
     * List size before the latest page was appended; the adapter compares positions against it to
     * pick how images are shown.
     */
    private int size;
    /**
     * Item count reported by the server, compared with list.size() to decide whether another page
     * exists.
     */
    private int total;
    /**
     * Category sent with each request; it stays null until a header button is clicked, and
     * RadioButton0 sets it to an empty string.
     */
    private String cid;
    //上下按钮
    private View backToTop;
    private XListView.UpDownListener upDownListener;
    /**
     * Last visibility chosen for backToTop by the scroll listener.
     */
    public int visibility = View.GONE;
    private RadioButton radioButton3;
    private RadioButton radioButton6;

    /**
     * With this constructor upDownListener and backToTop stay null, so no back-to-top view is
     * shown and a null listener is passed to the list.
     */
    public HomeTabFourFragment() {
    }

    //添加上下监听
    public HomeTabFourFragment(XListView.UpDownListener upDownListener, View backToTop) {
        this.upDownListener = upDownListener;
        this.backToTop = backToTop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating once and reusing the view keeps the adapter, header and loaded items when the
        // fragment's view is recreated.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_home_tab_four, container, false);
            initView();
            findViewById();
            isWork();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned for reuse.
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        }
        return inflate;
    }

    /**
     * With no connection it shows the retry panel instead of requesting; tapping iv_nonet later
     * calls getData through onClick.
     */
    private void isWork() {
        if (!ConnectionUtils.isConnected(ac)) {//网络判断
            nonet.setVisibility(View.VISIBLE);
            iv_nonet.setImageResource(R.drawable.nonet);
            tv_nonet.setText("网络不给力,请点击刷新");
            loging_progressbar.setVisibility(View.GONE);
            mListview.setPullLoadEnable(false);
        } else {
            getData(page);
        }
    }

    @Override
    protected void findViewById() {
        nonet = inflate.findViewById(R.id.nonet);
        iv_nonet = (ImageView) inflate.findViewById(R.id.iv_nonet);
        tv_nonet = (TextView) inflate.findViewById(R.id.tv_nonet);
        iv_nonet.setOnClickListener(this);
        loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
        // The header is inflated without a parent because the list attaches it in addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.add_home_tab_four_header, null);
        mListview = (XListView) inflate.findViewById(R.id.mListview);
        ///是否回到顶部
        if (backToTop != null) {
            // The list is stored as the tag of backToTop so code holding only that view can reach
            // this list.
            backToTop.setTag(mListview);
        }
        mListview.setUpDownListener(upDownListener);
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(false);
        mListview.setXListViewListener(this);
        // The header is added before setAdapter; older Android versions reject addHeaderView after
        // an adapter is set.
        mListview.addHeaderView(headerView);
        adapter = new GridviewAdapter(getActivity());
        adapter.setNumColumns(2);
        adapter.setOnGridClickListener(this);//gridview item点击事件
        mListview.setAdapter(adapter);
        // Pauses bitmap loading while the list scrolls or flings; bitmapUtils is already set
        // because initView runs before this method.
        mListview.setOnScrollListener(new ScrollListener(bitmapUtils, true, true));
        radioButton1 = (RadioButton) headerView.findViewById(R.id.RadioButton1);
        radioButton2 = (RadioButton) headerView.findViewById(R.id.RadioButton2);
        radioButton3 = (RadioButton) headerView.findViewById(R.id.RadioButton3);
        radioButton4 = (RadioButton) headerView.findViewById(R.id.RadioButton4);
        radioButton5 = (RadioButton) headerView.findViewById(R.id.RadioButton5);
        radioButton6 = (RadioButton) headerView.findViewById(R.id.RadioButton6);
        radioButton0 = (RadioButton) headerView.findViewById(R.id.RadioButton0);

        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        radioButton5.setOnClickListener(this);
        radioButton6.setOnClickListener(this);
        radioButton0.setOnClickListener(this);

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        ac = (BaseApplication) getActivity().getApplication();
        bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //屏幕宽度
        width = AppInfomation.getScreenWidth(ac) - 30;
    }

    /**
     * Estimates the list's scroll offset by treating every row as tall as the first visible child.
     * For example, with first visible position 10, child height 300 and child top -50, it returns
     * 50 + 3000 = 3050. With no children it returns 0.
     */
    public int getScrollY() {
        int height = 0;
        View c = mListview.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListview.getFirstVisiblePosition();
            int top = c.getTop();

            height = -top + firstVisiblePosition * c.getHeight();

        }
        return height;
    }

    /**
     * One static drawable is the start layer of every fade-in transition.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            android.R.color.transparent);

    /**
     * Fades the bitmap in from the transparent layer over 500 ms instead of swapping it in at
     * once.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)});
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    /**
     * Load callback used only for items past the previous page boundary; on completion it fades
     * the image in, and its loading and failure hooks do nothing.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        }
    }

    /**
     * Keeps the parent class's pause-on-scroll behaviour and, when scrolling starts, stops or
     * flings, shows backToTop only once the estimated offset passes 3000.
     */
    class ScrollListener extends PauseOnScrollListener {

        public ScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
            super(taskHandler, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // This is checked only on scroll state changes, not on every onScroll call, so
            // visibility updates when the user starts or stops scrolling.
            if (getScrollY() > 3000) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            if (backToTop != null) {
                backToTop.setVisibility(visibility);
            }
        }

    }

    /**
     * Requests one page for the current cid and merges the JSON result into list. A status of 1
     * replaces the list on page 1 and appends otherwise. Any other status, or a network failure,
     * leaves the list as it was and rolls back page if this was a load-more request.
     */
    private void getData(final int pages) {
        RequestParams params = new RequestParams();
        AppInfomation.postData(ac, params);
        params.addQueryStringParameter("cid", cid);
        params.addQueryStringParameter("page", pages + "");
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendGET("http://appapi2.store.example/index/topten.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (JSONUtils.getInt(object, "status", 0) == 1) {
                        total = JSONUtils.getInt(object, "total", 0);
                        // Page 1 means a refresh or a category change, so old items are dropped
                        // before the new ones are added.
                        if (pages == 1) {
                            list.clear();
                        }
                        // Recorded before appending so the adapter can tell which positions belong
                        // to the page that just arrived.
                        size = list.size();
                        JSONArray ja_detail = object.getJSONArray("detail");
                        for (int j = 0; j < ja_detail.length(); j++) {
                            // Each missing field defaults to an empty string, so the adapter's
                            // equals checks never see a null from here.
                            TodayAd ta = new TodayAd(JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""), JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
                            list.add(ta);
                        }
                        nonet.setVisibility(View.GONE);
                        mListview.setPullRefreshEnable(true);
                        loging_progressbar.setVisibility(View.GONE);
                        // An empty result reuses the no-network panel as an empty-state message
                        // and disables its click so it cannot trigger a reload.
                        if (list.size() == 0) {
                            mListview.setPullRefreshEnable(false);
                            nonet.setVisibility(View.VISIBLE);
                            iv_nonet.setImageResource(R.drawable.nothings);
                            tv_nonet.setText("暂无商品");
                            iv_nonet.setEnabled(false);
                        }
                        // Load-more is enabled only when list.size() >= pages * 20: on page 1, 20
                        // items enable it and 19 do not; on page 2 it needs 40.
                        if (list.size() > pages * 20 - 1) {
                            mListview.setPullLoadEnable(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        loging_progressbar.setVisibility(View.GONE);
                        if (isPage) {
                            isPage = false;
                            page = page - 1;
                        }
                    }
                    // Called for both status branches so the list's refresh and load-more
                    // indicators stop.
                    onLoad();
                } catch (JSONException e) {
                }
            }

            // Stops the indicators and undoes the page increment from onLoadMore, so the next pull
            // asks for the same page again.
            @Override
            public void onFailure(HttpException error, String msg) {
                onLoad();
                if (isPage) {
                    isPage = false;
                    page = page - 1;
                }
                loging_progressbar.setVisibility(View.GONE);
                CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
            }
        });
    }

    /**
     * Ends both pull animations and sets the refresh-time label.
     */
    private void onLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListview.setPullLoadEnable(false);
                page = 1;
                getData(page);
            }
        }, 500);
    }

    /**
     * True only while a load-more request is in flight; it tells the response handlers whether
     * page was incremented and must be rolled back.
     */
    private boolean isPage;

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListview.setPullLoadEnable(false);
                if (list.size() < total) {
                    isPage = true;
                    getData(++page);
                } else {
                    nonet.setVisibility(View.GONE);
                    CommonTools.showShortToast(ac, "没有更多数据");
                }
            }
        }, 500);
    }
    /***************************gridview	装载*************************/

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        //可以根据点击的gridview的数据定向操作
        TodayAd todayAd = list.get(position);
        // The position indexes list directly; the selected item's price, link, id, title and the
        // is_gai value are passed as extras to DetailsActivity.
        if (todayAd != null) {
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            intent.putExtra("isgai", todayAd.getIs_gai());
            intent.putExtra("promo_price", todayAd.getPromo_price());

            intent.putExtra("url", todayAd.getUrl());
            intent.putExtra("goods_id", todayAd.getGoods_id());
            intent.putExtra("goods_title", todayAd.getGoods_name());

            startActivity(intent);
        }
    }

    /**
     * Caches the item views of a grid cell so recycled cells skip findViewById.
     */
    public class ViewHolder {
        ImageView img_today_image;
        TextView tv_today_price;
        TextView tv_today_sales;
        TextView tv_today_title;
        ImageView img_sell_up;
        ImageView img_inform;
        ImageView iv_tmall_or_taobao;
    }

    /**
     * Two-column grid adapter that reads the fragment's list field directly, so its item count
     * always equals list.size().
     */
    class GridviewAdapter extends ListAsGridBaseAdapter {

        private LayoutInflater inflater;

        public GridviewAdapter(Context context) {
            super(context);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 返回总数
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Builds or recycles a cell and fills it from list.get(position). The image view's tag
         * holds the URL last requested for it, so a recycled cell reloads only when the URL
         * changes.
         */
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            View convertView = view;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gridview_today, parent, false);
                holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
                holder.tv_today_price = (TextView) convertView.findViewById(R.id.tv_today_price);
                holder.tv_today_sales = (TextView) convertView.findViewById(R.id.tv_today_sales);
                holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
                holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
                holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
                holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
                // Image height is half the reduced screen width, as worked through in initView.
                holder.img_today_image.getLayoutParams().height = width / 2;
                // An empty tag lets the first URL comparison below cast and compare without a null
                // check.
                holder.img_today_image.setTag("");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TodayAd todayAd = list.get(position);
            if (todayAd != null) {
                // The img_sell_up marker shows only when is_stock is exactly "1".
                if (todayAd.getIs_stock().equals("1")) {
                    holder.img_sell_up.setVisibility(View.VISIBLE);
                } else {
                    holder.img_sell_up.setVisibility(View.GONE);
                }
                // item_type "1" and "0" pick two badge drawables, and every other value, including
                // "", falls through to the third.
                if (todayAd.getItem_type().equals("1")) {
                    holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
                } else if (todayAd.getItem_type().equals("0")) {
                    holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
                } else {
                    holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
                }
                // A non-empty app_price above 0 replaces the promo price and shows the img_inform
                // marker; "0" or an empty value falls back to promo_price.
                String app_price = todayAd.getApp_price();
                if (!"".equals(app_price)) {
                    if (Float.parseFloat(todayAd.getApp_price()) > 0) {
                        holder.img_inform.setVisibility(View.VISIBLE);
                        holder.tv_today_price.setText("￥" + app_price);
                    } else {
                        holder.img_inform.setVisibility(View.GONE);
                        holder.tv_today_price.setText("￥" + todayAd.getPromo_price());
                    }
                } else {
                    holder.img_inform.setVisibility(View.GONE);
                    holder.tv_today_price.setText("￥" + todayAd.getPromo_price());
                }
                holder.tv_today_title.setText(todayAd.getGoods_name());
                holder.tv_today_sales.setText(todayAd.getSales() + "人已买");
                // Positions greater than the size before the last load get the fading callback,
                // and earlier positions are shown directly.
                if (position > size) {
                    if (todayAd.getItem_type().equals("11")) {//如果是京东	设置京东
                        // item_type "11" uses img as is, while other types get a fixed suffix
                        // appended; the tag stores the exact URL used, so the comparison matches
                        // next time.
                        if (!((String) holder.img_today_image.getTag()).equals(todayAd.getImg())) {
                            bitmapUtils.display(holder.img_today_image, todayAd.getImg(), new CustomBitmapLoadCallBack());
                            holder.img_today_image.setTag(todayAd.getImg());
                        }
                    } else {
                        if (!((String) holder.img_today_image.getTag()).equals(todayAd.getImg() + "_300x300Q100.jpg")) {
                            bitmapUtils.display(holder.img_today_image, todayAd.getImg() + "_300x300Q100.jpg", new CustomBitmapLoadCallBack());
                            holder.img_today_image.setTag(todayAd.getImg() + "_300x300Q100.jpg");
                        }
                    }
                } else {
                    if (todayAd.getItem_type().equals("11")) {//如果是京东	设置京东
                        if (!((String) holder.img_today_image.getTag()).equals(todayAd.getImg())) {
                            bitmapUtils.display(holder.img_today_image, todayAd.getImg());
                            holder.img_today_image.setTag(todayAd.getImg());
                        }
                    } else {
                        if (!((String) holder.img_today_image.getTag()).equals(todayAd.getImg() + "_300x300Q100.jpg")) {
                            bitmapUtils.display(holder.img_today_image, todayAd.getImg() + "_300x300Q100.jpg");
                            holder.img_today_image.setTag(todayAd.getImg() + "_300x300Q100.jpg");
                        }
                    }
                }
            }
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        // The retry image reloads page 1; each category button sets cid, and setCheox then clears
        // all buttons and reloads before the clicked one is checked again.
        switch (v.getId()) {
            case R.id.iv_nonet:
                loging_progressbar.setVisibility(View.VISIBLE);
                page = 1;
                getData(page);
                break;
            // The cid sent by each button does not follow the button numbers: RadioButton3 sends
            // "4" and RadioButton4 sends "3", and RadioButton5 and RadioButton6 are swapped the
            // same way.
            case R.id.RadioButton0:
                cid = "";
                setCheox();
                radioButton0.setChecked(true);
                break;
            case R.id.RadioButton1:
                cid = "1";
                setCheox();
                radioButton1.setChecked(true);
                break;
            case R.id.RadioButton2:
                cid = "2";
                setCheox();
                radioButton2.setChecked(true);
                break;
            case R.id.RadioButton3:
                cid = "4";
                setCheox();
                radioButton3.setChecked(true);
                break;
            case R.id.RadioButton4:
                cid = "3";
                setCheox();
                radioButton4.setChecked(true);
                break;
            case R.id.RadioButton5:
                cid = "6";
                setCheox();
                radioButton5.setChecked(true);
                break;
            case R.id.RadioButton6:
                cid = "5";
                setCheox();
                radioButton6.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all seven buttons so exactly one ends up checked after the caller's setChecked, then
     * restarts from page 1; because the request is asynchronous, the check happens before the
     * response arrives.
     */
    private void setCheox() {
        radioButton0.setChecked(false);
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        radioButton4.setChecked(false);
        radioButton5.setChecked(false);
        radioButton6.setChecked(false);
        page = 1;
        getData(page);
    }

    /**
     * Starts the "Top10" page timing in both analytics agents; onPause ends it under the same
     * name, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Top10");
        StatService.onPageStart(getActivity(), "Top10");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Top10");
        StatService.onPageEnd(getActivity(), "Top10");
    }
}
