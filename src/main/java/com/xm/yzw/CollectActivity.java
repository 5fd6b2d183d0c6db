/*
 * Shows the user's saved opening-reminder goods. On create it reads the stored id list from shared
 * preferences into datas, sends that list to the server, and fills detailList from the JSON reply
 * for CollectAdapter to draw. The top-right text switches an edit mode (isAddView) in which rows
 * show checkboxes. Selection lives in the adapter's isSelected map, keyed by row position, while
 * the static size counter and allSelected track how many rows are ticked. Deleting cancels each
 * removed id's broadcast PendingIntent, drops the rows and ids, and writes the remaining ids back
 * under the same preference key. The nonet view serves as the offline notice, the empty-list
 * notice and the retry button.
 */
package com.xm.yzw;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.CollectData;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 添加提醒页面
public class CollectActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView mListView;
    /**
     * Used only to delay the refresh and load-more work by 500 ms on the main thread.
     */
    private Handler mHandler = new Handler();
    private CollectAdapter adapter;
    private BaseApplication ac;
    //点击之后View上移按钮
    private View add_collect_button, add_collect_list_button;
    /**
     * iv_top_right shows either "编辑" or "完成", and that text is what the click and item handlers
     * test to tell normal mode from edit mode.
     */
    private TextView iv_top_right, tv_select;
    /**
     * True while the list is in edit mode, and the adapter then shows each row's checkbox area.
     */
    private boolean isAddView;
    private String text_name;
    /**
     * Filled by getView: maps each row position to the CheckBox last inflated for it, so item
     * clicks and setAllImage can read or toggle that box.
     */
    private HashMap<Integer, CheckBox> radio_map = new HashMap<Integer, CheckBox>();
    private ImageView img_radio_select;
    /**
     * Tracks whether the select-all control is currently on; setChecked flips it, and setAllImage
     * and moveUp reset it.
     */
    private boolean allSelected;
    /**
     * A static count of ticked rows, shared by every instance of this activity; compared with
     * detailList.size() to decide whether everything is selected.
     */
    private static int size;
    /**
     * Rows parsed from the server reply, in reply order; the adapter draws exactly these.
     */
    private ArrayList<CollectData> detailList = new ArrayList<CollectData>();
    //删除列表
    private ArrayList<CollectData> removedetailList = new ArrayList<CollectData>();
    /**
     * Set by onRefresh so that the next successful reply replaces detailList instead of appending
     * to it; cleared again after each success.
     */
    private boolean isNet;
    private View loging_progressbar;
    /**
     * A single holder reused by every getView call; its fields always point at the views of the
     * row inflated most recently.
     */
    private ViewHolder holder = new ViewHolder();
    /**
     * False until a load succeeds or a failure has already shown the nonet view; a retry click
     * sets it false again so the next failure shows the view again.
     */
    private boolean isnet;
    private View nonet;
    private ImageView iv_nonet;
    private TextView tv_nonet;
    //里面存放加入提醒的ID
    ArrayList<Integer> datas = new ArrayList<Integer>();
    /**
     * Ids picked for deletion, kept in step with removedetailList by index.
     */
    ArrayList<Integer> removedatas = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before findView and the loaders because getCollectData and shopData read
        // preferences through ac.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        init();
        findView();
        isWork();
        //遍历本地数据,并将数据放入
        getCollectData();
        //获取提醒数据
        shopData(datas.toString());
        setPageContext(this);
    }

    private void getCollectData() {
        String collect = XSharedPreferencesUtils.getString(ac, "collect", "");
        // A stored value of "[]" means no reminders, so datas stays empty.
        if (!"[]".equals(collect)) {
            // Example: "[3, 17]" splits into "[3" and " 17]", and the regex below strips these to
            // "3" and "17". An empty stored string gives one empty piece, which is then skipped.
            String[] split_id = collect.split(",");
            for (int i = 0; i < split_id.length; i++) {
                // The character class removes every character that is not a digit or a
                // parenthesis, which drops the brackets and spaces.
                String reg_id = split_id[i].replaceAll("[^(0-9)]", "");
                if (!"".equals(reg_id)) {
                    datas.add(Integer.parseInt(reg_id));
                }
            }
        }
    }

    private void isWork() {
        // With no connection, the nonet view is shown straight away with the offline image, and
        // load-more and the edit button are hidden. The request in onCreate is still sent.
        if (!ConnectionUtils.isConnected(this)) {
            nonet.setVisibility(View.VISIBLE);
            iv_nonet.setImageResource(R.drawable.nonet);
            mListView.setPullLoadEnable(false);
            iv_top_right.setVisibility(View.GONE);
        }
    }

    private void init() {
        ac = (BaseApplication) getApplication();
    }

    private void findView() {
        // The delete button sits inside add_collect_button, the bar that moveUp and moveDown slide
        // in and out.
        Button bt_collect_del = (Button) findViewById(R.id.bt_collect_del);
        add_collect_button = findViewById(R.id.add_collect_button);
        nonet = findViewById(R.id.nonet);
        iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
        tv_nonet = (TextView) findViewById(R.id.tv_nonet);
        nonet.setOnClickListener(this);
        //全选按钮
        tv_select = (TextView) findViewById(R.id.tv_select);
        //返回、编辑按钮
        iv_top_right = (TextView) findViewById(R.id.iv_top_right);
        View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
        iv_top_right.setOnClickListener(this);
        iv_top_left_choose.setOnClickListener(this);
        //删除按钮
        bt_collect_del.setOnClickListener(this);

        nonet.setOnClickListener(this);
        add_collect_list_button = findViewById(R.id.add_collect_list_button);
        mListView = (XListView) findViewById(R.id.lv_collect);
        // Load-more starts disabled; shopData turns it on only when a reply holds more than 19
        // rows.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        loging_progressbar = findViewById(R.id.loging_progressbar);
        // 需要把XListView的数据设置
        adapter = new CollectAdapter();
        mListView.setAdapter(adapter);
        // Uses the image loader's scroll listener; the two flags are passed as given to
        // UILUtils.NewPauseOnScrollListener.
        mListView.setOnScrollListener(UILUtils.NewPauseOnScrollListener(false,
                true));
        mListView.setOnItemClickListener(this);
        // 单选框
        img_radio_select = (ImageView) findViewById(R.id.img_radio_select);
        img_radio_select.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    //获取提醒商品
    public void shopData(String datas) {
        final RequestParams params = new RequestParams();
        // AppInfomation.postData adds its own common parameters before the request-specific ones
        // below.
        AppInfomation.postData(ac, params);
        params.addQueryStringParameter("data", datas);
        params.addQueryStringParameter("token",
                XSharedPreferencesUtils.getString(ac, "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");
        HttpUtil.getInstance().sendGET("https://api.shop.example/index/getinfo.html", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject object2;
                        try {
                            object2 = new JSONObject(responseInfo.result);
                            CollectData detail;
                            if (JSONUtils.getInt(object2, "status", 0) == 1) {
                                JSONArray ja_detail = object2.getJSONArray("detail");
                                // A pull-to-refresh set isNet, so the old rows are dropped. Any
                                // other success appends to whatever is already in detailList.
                                if (isNet) {
                                    detailList.clear();
                                }
                                for (int j = 0; j < ja_detail.length(); j++) {
                                    // Every field is read with an empty-string default, so a
                                    // missing key yields "" rather than an exception. The time and
                                    // price checks in getView rely on this to skip blank values.
                                    detail = new CollectData(
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "goods_name", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "goods_id", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "product_id", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "is_new", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "item_type", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "sales", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "promo_price", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "app_price", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "is_stock", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "origin_price", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "img", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "url", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "start_time", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "end_time", ""),
                                            JSONUtils.getString(ja_detail.getJSONObject(j), "is_gai", ""));
                                    System.out.println("----" + detail.getUrl());
                                    detailList.add(detail);
                                }
                                // A success marks the page as loaded and clears the refresh flag,
                                // so later loads append unless another refresh sets it again.
                                isnet = true;
                                isNet = false;
                                loging_progressbar.setVisibility(View.GONE);
                                iv_top_right.setVisibility(View.VISIBLE);
                                nonet.setVisibility(View.GONE);
                                // An empty result reuses the nonet view as an empty-state notice
                                // and disables it, so tapping it does not trigger a retry.
                                if (detailList.size() == 0) {
                                    moveDown();
                                    iv_top_right.setVisibility(View.GONE);
                                    nonet.setVisibility(View.VISIBLE);
                                    iv_nonet.setImageResource(R.drawable.nothings);
                                    tv_nonet.setText("哦噢~您还没添加开团提醒的商品哦!");
                                    nonet.setEnabled(false);
                                }
                                // With fewer than 6 rows the add_collect_list_button is hidden.
                                if (detailList.size() < 6) {
                                    add_collect_list_button.setVisibility(View.GONE);
                                }
                                // A reply of 20 or more rows enables pull-to-load-more, whose
                                // handler only reports that there is no more data.
                                if (detailList.size() > 19) {
                                    mListView.setPullLoadEnable(true);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (JSONUtils.getInt(object2, "error_code", 0) == 406) {
                                loging_progressbar.setVisibility(View.GONE);
                                AppInfomation.showDialogLogin(CollectActivity.this);
                                return;
                            }
                            // Resets every row's selection to false and size to 0. getView unboxes
                            // the map entry for each position, so this must run after each load.
                            adapter.initDate();
                            // If parsing throws a JSONException, the catch below is empty, so this
                            // onLoad call and the remaining steps in the try block do not run.
                            onLoad();
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        onLoad();
                        moveDown();
                        // Only the first failure after a load or retry shows the nonet view, and
                        // later failures just show the toast.
                        if (!isnet) {
                            isnet = true;
                            nonet.setVisibility(View.VISIBLE);
                        }
                        loging_progressbar.setVisibility(View.GONE);
                        CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonet:
                // Tapping nonet retries: it shows the spinner and clears isnet so that another
                // failure shows the notice again.
                nonet.setVisibility(View.GONE);
                loging_progressbar.setVisibility(View.VISIBLE);
                isnet = false;
                shopData(datas.toString());
                break;
            case R.id.img_radio_select:
            case R.id.tv_select:
                setChecked();
                break;
            case R.id.bt_collect_del:
                removedetailList.clear();
                removedatas.clear();
                // Collects the ticked rows together with the id at the same index in datas, which
                // pairs them by position.
                for (int i = 0; i < detailList.size(); i++) {
                    if (adapter.getIsSelected().get(i)) {
                        removedetailList.add(detailList.get(i));
                        removedatas.add(datas.get(i));
                    }
                }
                if (removedetailList.size() == 0) {
                    CommonTools.showShortToast(ac, "请选择您要删除的商品");
                } else {
                    Intent intent = new Intent();
                    for (int i = 0; i < removedatas.size(); i++) {
                        // Each removed id is used as the request code together with an empty
                        // Intent, and the flag value is passed through as given. The PendingIntent
                        // returned for that request code and Intent is cancelled.
                        PendingIntent pi = PendingIntent.getBroadcast(this, removedatas.get(i), intent,
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 取消
                        pi.cancel();
                    }
                    //删除本地提醒数据
                    for (int i = 0; i < removedetailList.size(); i++) {
                        // detailList.remove takes the object. datas.remove receives an Integer, so
                        // Java picks remove(Object) and deletes the value, not the element at that
                        // index.
                        detailList.remove(removedetailList.get(i));
                        datas.remove(removedatas.get(i));
                    }
                    if (detailList.size() == 0) {
                        moveDown();
                        iv_top_right.setVisibility(View.GONE);
                        nonet.setVisibility(View.VISIBLE);
                        iv_nonet.setImageResource(R.drawable.nothings);
                        tv_nonet.setText("哦噢~您还没添加开团提醒的商品哦!");
                        nonet.setEnabled(false);
                    }
                    // Persists the remaining ids in the same "[a, b]" form that getCollectData
                    // parses.
                    XSharedPreferencesUtils.putString(ac, "collect", datas.toString());
                    moveDown();
                    isAddView = false;
                    iv_top_right.setText("编辑");
                    // The isSelected map keeps its old keys, and since the list only shrinks,
                    // every remaining position still has an entry for getView.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_top_left_choose:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.iv_top_right:
                text_name = iv_top_right.getText().toString().trim();
                // Entering edit mode slides the action bar up and unticks any row that is still
                // selected. Leaving it slides the bar down and resets all selections and the
                // count.
                if ("编辑".equals(text_name)) {
                    moveUp();
                    isAddView = true;
                    iv_top_right.setText("完成");
                    for (int i = 0; i < detailList.size(); i++) {
                        if (adapter.getIsSelected().get(i)) {
                            adapter.getIsSelected().put(i, false);
                        }
                    }
                } else {
                    moveDown();
                    isAddView = false;
                    iv_top_right.setText("编辑");
                    adapter.initDate();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void setAllImage(int pos) {
        // Copies the box's state into isSelected and moves the shared count up or down by one.
        // Example: with 3 rows, ticking the third box raises size from 2 to 3, which equals
        // detailList.size(), so the select-all icon turns on.
        CheckBox box = radio_map.get(pos);
        adapter.getIsSelected().put(pos, box.isChecked());
        if (box.isChecked()) {
            size++;
        } else {
            size--;
        }
        if (size == detailList.size()) {
            allSelected = true;
            img_radio_select.setImageResource(R.drawable.radio_select);
        } else {
            allSelected = false;
            img_radio_select.setImageResource(R.drawable.radio_unnal);
        }
    }

    private void setChecked() {
        // allSelected is read before it is flipped at the end: when it is off, every row is ticked
        // and size becomes the row count, and when it is on, every row is unticked and size
        // becomes 0.
        if (!allSelected) {
            size = detailList.size();
            img_radio_select.setImageResource(R.drawable.radio_select);
            for (int i = 0; i < detailList.size(); i++) {
                adapter.getIsSelected().put(i, true);
            }
        } else {
            size = 0;
            img_radio_select.setImageResource(R.drawable.radio_unnal);
            for (int i = 0; i < detailList.size(); i++) {
                if (adapter.getIsSelected().get(i)) {
                    adapter.getIsSelected().put(i, false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Flipped after the map update so the next call takes the other branch.
        allSelected = !allSelected;
    }

    public void moveUp() {
        // Edit mode always starts with select-all off and its icon reset.
        allSelected = false;
        add_collect_button.setVisibility(View.VISIBLE);
        add_collect_list_button.setVisibility(View.VISIBLE);
        img_radio_select.setImageResource(R.drawable.radio_unnal);
        // 定义一个动画
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(add_collect_button, "translationY",
                118, 0);
        // 定义一个减速插值器
        ofFloat.setInterpolator(new DecelerateInterpolator());
        // 设置播放动画的时间
        ofFloat.setDuration(100).start();
    }

    private void moveDown() {
        // The list button is hidden immediately, while the action bar slides from 0 back down to
        // 118 pixels over 100 ms.
        add_collect_list_button.setVisibility(View.GONE);
        // 定义一个动画
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(add_collect_button, "translationY", 0,
                118);
        // 定义一个减速插值器
        ofFloat.setInterpolator(new DecelerateInterpolator());
        // 设置播放动画的时间
        ofFloat.setDuration(100).start();
    }

    private void onLoad() {
        // Ends both the refresh and load-more indicators and labels the last refresh "刚刚".
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isNet flag makes the coming reply replace the list. The refresh also leaves
                // edit mode and restores the "编辑" label before reloading.
                isNet = true;
                isAddView = false;
                moveDown();
                iv_top_right.setText("编辑");
                shopData(datas.toString());
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No paging request is made: after 500 ms load-more is switched off and a toast
                // reports that there is no more data.
                nonet.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                CommonTools.showShortToast(ac, "没有更多数据");
            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去列表头部
        position = position - 1;
        if (position != -1) {
            if (detailList.size() > 0) {
                text_name = iv_top_right.getText().toString().trim();
                // In normal mode a tap opens DetailsActivity with the item's fields as extras, and
                // in edit mode it toggles that row's checkbox instead.
                if ("编辑".equals(text_name)) {
                    CollectData collectData = detailList.get(position);
                    if (collectData != null) {
                        Intent intent = new Intent(ac, DetailsActivity.class);
                        intent.putExtra("isgai",collectData.getIs_gai());
                        intent.putExtra("promo_price", collectData.getPromo_price());
                        intent.putExtra("url", collectData.getUrl());
                        intent.putExtra("goods_id", collectData.getGoods_id());
                        intent.putExtra("goods_title", collectData.getGoods_name());
                        startActivity(intent);
                    }
                } else {
                    // Uses the CheckBox that getView registered for this position. setAllImage
                    // then writes the same state again and adjusts the ticked count.
                    radio_map.get(position).toggle();
                    adapter.getIsSelected().put(position, radio_map.get(position).isChecked());
                    setAllImage(position);
                }
            }
        }

    }

    class ViewHolder {
        public View relative_radio;
        public Button bt_buyer_record_share;
        public ImageView img_collect_image;
        public ImageView img_sell_up;
        public TextView tv_collect_title;
        public TextView tv_collect_price;
        public TextView tv_collect_price_original;
        public TextView tv_collect_time;
        public CheckBox img_radio;
        public ImageView img_inform;
    }

    class CollectAdapter extends BaseAdapter {
        /**
         * Selection state keyed by row position; initDate fills it with false for each current
         * row.
         */
        private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

        public void initDate() {
            size = 0;
            for (int i = 0; i < detailList.size(); i++) {
                getIsSelected().put(i, false);
            }
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            this.isSelected = isSelected;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so each call
            // rebinds the shared holder to fresh views.
            View view = getLayoutInflater().inflate(R.layout.item_listview_collect, null);
            //控件初始化
            holder.img_radio = (CheckBox) view.findViewById(R.id.img_radio);
            holder.relative_radio = view.findViewById(R.id.relative_radio);
            holder.img_collect_image = (ImageView) view.findViewById(R.id.img_collect_image);
            holder.img_sell_up = (ImageView) view.findViewById(R.id.img_sell_up);
            holder.tv_collect_title = (TextView) view.findViewById(R.id.tv_collect_title);
            holder.tv_collect_price = (TextView) view.findViewById(R.id.tv_collect_price);
            holder.tv_collect_price_original = (TextView) view.findViewById(R
                    .id.tv_collect_price_original);
            holder.tv_collect_time = (TextView) view.findViewById(R.id.tv_collect_time);
            holder.img_inform = (ImageView) view.findViewById(R.id.img_inform);

            // A direct tap on the checkbox toggles it first, so setAllImage reads the new state
            // for this position.
            holder.img_radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setAllImage(position);
                }
            });
            // Registers the newest CheckBox for this position, replacing the previous one, so item
            // clicks act on the box currently on screen.
            radio_map.put(position, holder.img_radio);
            // Unboxes the stored Boolean, which requires an entry for this position in isSelected.
            holder.img_radio.setChecked(getIsSelected().get(position));

            // 如果可以删除
            if (isAddView) {
                holder.relative_radio.setVisibility(View.VISIBLE);
            } else {
                holder.relative_radio.setVisibility(View.GONE);
            }
            CollectData collectData = detailList.get(position);
            if (collectData != null) {
                holder.tv_collect_title.setText(collectData.getGoods_name());
                holder.tv_collect_price_original.setText("¥" + collectData.getOrigin_price());
                holder.tv_collect_price_original.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Items whose item_type is "21" use the image URL as it is, and all others get
                // "_300x300Q100.jpg" appended to it.
                if (collectData.getItem_type().equals("21")) {
                    UILUtils.displayImage(collectData.getImg(), holder.img_collect_image);
                } else {
                    UILUtils.displayImage(collectData.getImg() + "_300x300Q100.jpg",
                            holder.img_collect_image);
                }
                //一定要每次刷新当前的时间,
                long current_time = System.currentTimeMillis() / 1000;
                // The whole timing and price block runs only when both times are non-blank, and
                // otherwise the time and price views keep their layout defaults.
                if (!"".equals(collectData.getEnd_time()) && !"".equals(collectData.getStart_time())) {
                    //未开始之前显示秒杀的相关信息
                    long startTime = Long.parseLong(collectData.getStart_time());
                    long endTime = Long.parseLong(collectData.getEnd_time());
                    if (current_time > endTime) {//秒杀时间已过
                        holder.tv_collect_time.setText(collectData.getSales() + "人已买");
                        holder.img_sell_up.setImageResource(R.drawable.ic_selltip_finish);
                        holder.img_sell_up.setVisibility(View.VISIBLE);
                    } else if ((current_time > startTime) && (current_time < endTime)) {
                        holder.tv_collect_time.setText(collectData.getSales() + "人已买");
                        holder.img_sell_up.setVisibility(View.GONE);
                    } else {
                        holder.img_sell_up.setImageResource(R.drawable.ic_selltip_will_start);
                        holder.img_sell_up.setVisibility(View.VISIBLE);
                        // Compares the start with the value from getTimesnight and with that value
                        // plus 86400 seconds (one day). Example: if it returns T, a start of
                        // T+3600 gives the "明日" label. A start exactly equal to T, or at or after
                        // T+86400, gets the full date format.
                        if (startTime < AppInfomation.getTimesnight()) {
                            holder.tv_collect_time.setText("今日" + XTimeUtils.getStrTimeHour(collectData
                                    .getStart_time()) + "开抢");
                        } else if (startTime > AppInfomation.getTimesnight() && startTime <
                                (AppInfomation.getTimesnight() + 86400)) {
                            holder.tv_collect_time.setText("明日" + XTimeUtils.getStrTimeHour(collectData
                                    .getStart_time()) + "开抢");
                        } else {
                            holder.tv_collect_time.setText(XTimeUtils.getStrTimeCollect(collectData
                                    .getStart_time()) + "开抢");
                        }
                    }
                    // A stock flag of "1" replaces whichever tip the timing branch chose with the
                    // img_sell_up image and makes it visible.
                    if (collectData.getIs_stock().equals("1")) {
                        holder.img_sell_up.setVisibility(View.VISIBLE);
                        holder.img_sell_up.setImageResource(R.drawable.img_sell_up);
                    }
                    String app_price = collectData.getApp_price();
                    if (!"".equals(app_price)) {
                        // A positive app price is shown with the img_inform marker. A price of
                        // zero or less, or an empty one, falls back to the promo price with the
                        // marker hidden.
                        if (Float.parseFloat(collectData.getApp_price()) > 0) {
                            holder.img_inform.setVisibility(View.VISIBLE);
                            holder.tv_collect_price.setText("¥" + app_price);
                        } else {
                            holder.img_inform.setVisibility(View.GONE);
                            holder.tv_collect_price.setText("¥" + collectData.getPromo_price());
                        }
                    } else {
                        holder.img_inform.setVisibility(View.GONE);
                        holder.tv_collect_price.setText("¥" + collectData.getPromo_price());
                    }
                }
            } else {
                // A null row slides the action bar back down.
                moveDown();
            }
            return view;
        }
    }

}
