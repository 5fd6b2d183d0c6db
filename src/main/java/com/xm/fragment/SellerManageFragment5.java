/*
 * Shows a paged list of the seller's goods, fetched with label 4, and loads more pages as the user
 * scrolls to the end. onCreateView builds the view only once and requests page 1. The shopData
 * callback parses each returned item into detailList, hides the spinner and footer, and refreshes
 * the adapter. The fragment's own scroll listener asks for the next page while detailList is
 * shorter than the server's total, and isLoading keeps it from starting a request while one is
 * pending. The adapter stores each row's question button in map with its position, so onClick can
 * find the matching item and open CharQuestionActivity with its goods_id.
 */
package com.xm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.beam.SellerManagePageDetail;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.yzw.CharQuestionActivity;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家管理商品列表页（label=4）
 */
public class SellerManageFragment5 extends Fragment implements AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout and the loaded rows survive when the
     * fragment's view is recreated.
     */
    private View inflate;
    /**
     * One layer serves both the no-network state and the empty-list state; iv_noner's image is
     * switched to tell them apart.
     */
    private View nonet;
    private ImageView iv_noner;
    private ImageView iv_top;
    private ListView lv_seller_manage;
    private View loging_progressbar;       //加载圈
    private View loading_view;             //上拉加载
    private SellerManageAdapter adapter;
    /**
     * Server-reported item count from the latest response; onScroll compares it with
     * detailList.size() to decide whether another page exists.
     */
    private int total;                     //总条数
    private BitmapUtils bitmapUtils;       //图片管理
    private AppContext ac;
    /**
     * Keyed by button view, so a recycled row overwrites its own entry and the map never holds
     * more entries than there are inflated rows.
     */
    private HashMap<View, Integer> map = new HashMap<View, Integer>();
    /**
     * Gathers the items from every page in the order they arrive; nothing in this class removes
     * them.
     */
    private ArrayList<SellerManagePageDetail> detailList = new ArrayList<SellerManagePageDetail>();
    /**
     * Last requested page number; only onScroll increments it, just before it requests the next
     * page.
     */
    private int page = 1;                  //页码
    /**
     * Set from the start of shopData until either callback runs; onScroll does nothing while it is
     * set.
     */
    private boolean isLoading;             //是否正在请求

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The first call inflates the layout and fetches page 1; later calls reuse the view and
        // detach it from its old parent first, because a View with a parent cannot be added to
        // another container.
        if (this.inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_seller_manage, container, false);
            // init must run before findView, because the scroll listener needs bitmapUtils, and
            // before shopData, because ac is used to read the token.
            init();
            findView();
            isWork();
            shopData(page);
        } else {
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        }
        return inflate;
    }

    /**
     * 是否联网
     */
    private void isWork() {
        // Only reveals the no-network layer; the request at the next step is still sent, and
        // onFailure handles it if it fails.
        if (!ConnectionUtils.isConnected(getActivity())) {
            nonet.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // The Application object is used as a long-lived context for the shared BitmapUtils, for
        // preferences and for the version code.
        ac = (AppContext) getActivity().getApplication();
        //初始化BitmapUtils
        bitmapUtils = BitmapHelp.getBitmapUtils(ac);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_error);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_error);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
        // each decoded image needs.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    private void findView() {
        //没网时的页面
        nonet = inflate.findViewById(R.id.nonet);
        iv_noner = (ImageView) inflate.findViewById(R.id.iv_noner);
        lv_seller_manage = (ListView) inflate.findViewById(R.id.lv_seller_manage);
        lv_seller_manage.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        loging_progressbar = inflate.findViewById(R.id.loging_progressbar);
        //上拉加载
        loading_view = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
        loading_view.setVisibility(View.GONE);
        adapter = new SellerManageAdapter();
        // The footer is added before setAdapter because older platform versions reject a footer
        // added after the adapter is set.
        lv_seller_manage.addFooterView(loading_view);
        lv_seller_manage.setAdapter(adapter);
        // The fragment's own onScroll and onScrollStateChanged drive loading the next page and
        // showing the back-to-top arrow.
        lv_seller_manage.setOnScrollListener(this);

        iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
    }

    /**
     * 请求指定页的商品数据
     */
    public void shopData(int page) {

        // Set before sending the request, so a scroll event during the request cannot start a
        // second one.
        isLoading = true;
        RequestParams params = new RequestParams();
        // The page parameter shadows the field of the same name; the value sent is the argument.
        params.addQueryStringParameter("page", page + "");//页码
        params.addQueryStringParameter("label", "4");
        // The token comes from shared preferences, with an empty string when none is stored.
        params.addQueryStringParameter("token", XSharedPreferencesUtils
                .getString(ac, "token", ""));//登录令牌
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendGET("https://appapi2.shop.example/vendor/bmgoods.html", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        isLoading = false;
                        JSONObject jo;
                        try {
                            jo = new JSONObject(responseInfo.result);
                            //总条数
                            total = JSONUtils.getInt(jo, "total", 0);
                            int status = JSONUtils.getInt(jo, "status", 0);
                            if (status == 1) {
                                // getJSONArray throws JSONException if "return" is missing or is
                                // not an array; control then goes to the catch, and nothing is
                                // appended.
                                JSONArray ja_detail = jo.getJSONArray("return");
                                if (ja_detail != null) {
                                    for (int i = 0; i < ja_detail.length(); i++) {
                                        // Each field falls back to an empty string when its key is
                                        // absent; the argument order has to match the
                                        // SellerManagePageDetail constructor.
                                        SellerManagePageDetail detail = new SellerManagePageDetail(
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "product_id", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "goods_id", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "add_time", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "product_img", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "detail_url", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "start_time", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "end_time", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "single_name", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "single_sn", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "is_bail", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "is_delivery", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "goods_name", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "promo_price", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "catname", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "cause", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "status", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "service_fees", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "caution_money", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "is_servicefees", ""),
                                                JSONUtils.getString(ja_detail.getJSONObject(i), "is_caution_money", ""));
                                        detailList.add(detail);
                                    }
                                }
                                //加载数据完成，隐藏圆圈
                                loging_progressbar.setVisibility(View.GONE);
                                //上拉加载完成
                                loading_view.setVisibility(View.GONE);

                                // The list can only be empty when the first page returned nothing,
                                // since items are never removed; the no-network layer is reused
                                // with the "nothing" image.
                                if (detailList.size() == 0) {
                                    //无数据时的页面
                                    nonet.setVisibility(View.VISIBLE);
                                    iv_noner.setImageResource(R.drawable.nothings);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                // Only error code 406 gets a response, which opens the login
                                // dialog; any other failure status is ignored.
                                int error_code = JSONUtils.getInt(jo, "error_code", 0);
                                if (error_code == 406) {
                                    //重新登陆
                                    AppInfomation.showDialogLogin(getActivity());
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        isLoading = false;
                        // getActivity() returns null once the fragment is detached, so the view
                        // updates and the Toast run only while it is attached.
                        if (getActivity() != null) {
                            loging_progressbar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "请求数据失败，稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * listView滚动的距离
     */
    public int getScrollY() {
        // Estimates the scroll offset by assuming every row is as tall as the first visible child.
        // For example, with firstVisiblePosition 20, a row height of 250 and a top of -100, the
        // result is 100 + 5000 = 5100. It returns 0 when the list has no children.
        int height = 0;
        View c = lv_seller_manage.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = lv_seller_manage.getFirstVisiblePosition();
            int top = c.getTop();
            height = -top + firstVisiblePosition * c.getHeight();
        }
        return height;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Runs only when the scroll state changes (starting, flinging or stopping), not on every
        // frame. With 250-pixel rows, the 5000-pixel threshold is passed about 20 rows down.
        int scrollY = getScrollY();
        //回到顶部的箭头是否显示
        if (scrollY > 5000) {
            iv_top.setVisibility(View.VISIBLE);
        } else {
            iv_top.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so rest equals it only when the footer row is on
        // screen.
        int rest = firstVisibleItem + visibleItemCount;
        if (rest == totalItemCount && !isLoading) {
            //判断最后一个条目是否可见
            View bottomView = lv_seller_manage.getChildAt(lv_seller_manage.getChildCount() - 1);
            // A second check on top of the count check: the bottom of the last child must match
            // the list's bottom before any loading starts.
            if (lv_seller_manage.getBottom() == bottomView.getBottom()) {
                //可以加载新的数据
                loading_view.setVisibility(View.VISIBLE);
                // For example, with total 45 and 40 items loaded, the next page is requested; once
                // 45 are held, every later arrival at the bottom shows the no-more-data toast
                // instead.
                if (detailList.size() < total) {
                    //去加载新的数据
                    page++;
                    //请求新数据
                    shopData(page);
                } else {
                    loading_view.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // setSelection(0) jumps straight to the first row with no scroll animation.
                lv_seller_manage.setSelection(0);
                break;
            case R.id.bt_seller_manage_cancel:   //我要提问
                // The position stored when getView last bound this button, so it matches the row
                // the button shows now, even after recycling.
                int pos = map.get(view).intValue();
                SellerManagePageDetail sellerManagePageDetail = detailList.get(pos);
                Intent intent = new Intent(ac, CharQuestionActivity.class);
                intent.putExtra("goods_id", sellerManagePageDetail.getGoods_id());
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads detailList directly, so every change to the list has to be followed by
     * notifyDataSetChanged, as onSuccess does.
     */
    class SellerManageAdapter extends BaseAdapter {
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
            View view = convertView;
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated; a recycled row gets
            // them back from its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_seller_manage, null);
                holder.tv_seller_manage_id = (TextView) view.findViewById(R.id.tv_seller_manage_id);
                holder.tv_seller_manage_bm_time = (TextView) view.findViewById(R.id.tv_seller_manage_bm_time);
                holder.tv_seller_manage_title = (TextView) view.findViewById(R.id.tv_seller_manage_title);
                holder.tv_seller_manage_price = (TextView) view.findViewById(R.id.tv_seller_manage_price);
                holder.tv_seller_manage_category = (TextView) view.findViewById(R.id.tv_seller_manage_category);
                holder.tv_seller_manage_info = (TextView) view.findViewById(R.id.tv_seller_manage_info);
                holder.bt_seller_manage_cancel = (Button) view.findViewById(R.id.bt_seller_manage_cancel);
                holder.img_seller_manage_image = (ImageView) view.findViewById(R.id.img_seller_manage_image);

                //按钮设置点击事件
                holder.bt_seller_manage_cancel.setOnClickListener(SellerManageFragment5.this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //我要提问
            holder.bt_seller_manage_cancel.setVisibility(View.VISIBLE);
            holder.bt_seller_manage_cancel.setText("我要提问");
            // Updated on every bind, because a recycled button may last have shown a different
            // position.
            map.put(holder.bt_seller_manage_cancel, position);

            // position is always below detailList.size(), since getCount returns that size; the
            // footer row is not passed to this adapter.
            SellerManagePageDetail detail = detailList.get(position);
            holder.tv_seller_manage_id.setText("商品ID：" + detail.getProduct_id());
            String bm_time = XTimeUtils.getStrTimeTwo(detail.getAdd_time());
            holder.tv_seller_manage_bm_time.setText("报名时间：" + bm_time);
            holder.tv_seller_manage_title.setText(detail.getGoods_name());
            holder.tv_seller_manage_price.setText("￥" + detail.getPromo_price());
            holder.tv_seller_manage_category.setText(detail.getCatname());
            holder.tv_seller_manage_info.setText("审核员建议: " + detail.getCause());
            // A fixed suffix appended to product_img forms the URL that is loaded; the loading and
            // failure placeholders come from init.
            bitmapUtils.display(holder.img_seller_manage_image, detail.getProduct_img() + "_300x300Q100.jpg");
            return view;
        }
    }

    /**
     * Caches one row's child views, so scrolling does not repeat findViewById.
     */
    class ViewHolder {
        TextView tv_seller_manage_id;          //商品ID
        TextView tv_seller_manage_bm_time;     //报名时间
        TextView tv_seller_manage_title;       //商品标题
        TextView tv_seller_manage_price;       //促销价
        TextView tv_seller_manage_category;    //分类
        TextView tv_seller_manage_info;        //审核说明
        Button bt_seller_manage_cancel;        //我要提问
        ImageView img_seller_manage_image;     //商品图片
    }
}
