/*
 * Builds the home screen: a header bar above a scrolling tab strip and a ViewPager of seven list
 * pages. Each page gets upDownListener and the activity's shared backToTop button. When a page's
 * list changes scroll direction, goUP or goDOWN runs TransLateAnim on the whole inflated view to
 * slide the header out or back in. initPosition has to run for the page in view, so that backToTop
 * carries that page's list as its tag and copies its visibility; onClick uses the tag to scroll
 * the list back to the top. Header buttons open the side menu, search or the scanner, or sign-in
 * after a token check.
 */
package com.xm.frament;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.tab.PagerAdapter;
import com.xm.tab.ScrollTabView;
import com.xm.tab.ScrollTabsAdapter;
import com.xm.tab.TabAdapter;
import com.xm.utils.CommonTools;
import com.xm.xlistview.XListView;
import com.xm.yzw.MainActivity;
import com.xm.yzw.MipcaActivityCapture;
import com.xm.yzw.SeekActivity;
import com.xm.yzw.SignActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class TabThreeFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when the scanner activity is opened.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private BaseApplication ac;
    /**
     * Set to the newest instance in onCreate and returned by getIntance, so it is null until the
     * first onCreate.
     */
    private static TabThreeFragment mTabThreeFragment;

    private AlertDialogUtil alertDialogUtil;
    /**
     * 判断是否是第一次打开app
     */
    private boolean isOpenApp = false;

    /**
     * Inflated once and reused on later onCreateView calls; it is also the view TransLateAnim
     * moves, so the header and the pager slide together.
     */
    private View parentView;

    private TabAdapter tabsAdapter;
    /**
     * 标签标题
     */
    private String[] name = new String[]{"每日十件", "优品", "App专享", "TOP10", "下期预告"};
    public ScrollTabView scrollTabsView;
    public ViewPager viewPager;
    private int width;

    /**
     * 返回顶部按钮
     */
    private View backToTop;
    /**
     * 上边的布局
     */
    private View topView;
    /**
     * Header height in pixels, read at each animation start; setTop scales the duration by it and
     * the hide run ends at -topHeight.
     */
    private float topHeight = 0;
    /**
     * 平移动画
     */
    private TransLateAnim anim;

    /**
     * 动画基本时间
     */
    private long ANIMATION_DURATION = 200;
    private AccelerateInterpolator interpolator = new AccelerateInterpolator();

    public static TabThreeFragment getIntance() {
        return mTabThreeFragment;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Measured when a run starts, so the next setTop computes its duration with this
            // height.
            topHeight = topView.getHeight();// 初始可见的高度和height
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After a hide, the header leaves the layout. Clearing the animation then drops the
            // -topHeight translation, and because the header no longer takes space, the content
            // stays where the animation left it.
            if (!anim.isTop)
                topView.setVisibility(View.GONE);

            parentView.clearAnimation();
        }

    };

    /**
     * Moves the view vertically between 0 (header shown) and -topHeight (header hidden), starting
     * from wherever the last run stopped, so a reversed gesture continues from the current offset.
     */
    private class TransLateAnim extends Animation {

        private boolean isTop = true; // 是否显示顶部布局
        private float dy = 0;
        /**
         * Start offset of the current run, copied from dy in reset; dy holds the last offset
         * applied.
         */
        private float distance = 0;

        /**
         * goUP and goDOWN call this before setTop, so distance is captured before the duration is
         * derived from it.
         */
        @Override
        public void reset() {
            // reset时，以当前偏移作为起始距离
            this.distance = dy;

            super.reset();
        }

        public void setTop(boolean isTop) {
            this.isTop = isTop;
            Log.e("setTop--->", isTop + "--" + distance+"--");
            // Duration is in proportion to the way left. With topHeight 100, showing from distance
            // -100 takes 200 ms and from -50 takes 100 ms; hiding from 0 takes 200 ms and from -50
            // takes 100 ms.
            if (isTop) {
                // Made visible before the run, so the header is laid out again while the view
                // slides back down to 0.
                topView.setVisibility(View.VISIBLE);
                //动画时间
                this.setDuration((long) (ANIMATION_DURATION * -distance
                        / topHeight));
            } else {

                //动画时间
                this.setDuration((long) (ANIMATION_DURATION
                        * (topHeight + (distance)) / topHeight));
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            if (!isTop) {

                // Linear path from distance to -topHeight: distance 0, topHeight 100 and
                // interpolatedTime 0.5 give dy -50, and time 1 gives -100.
                dy = -(topHeight + distance) * interpolatedTime + distance;


            } else {

                // Linear path from distance to 0: distance -100 at interpolatedTime 0.5 gives -50.
                dy = distance * (1 - interpolatedTime);

            }
            Log.e("applyTransformation--->", interpolatedTime + "");
            Matrix matrix = t.getMatrix();
            // Only a vertical translation is applied; the matrix is reset on every frame.
            matrix.setTranslate(0, dy);

        }

    }

    /**
     * 列表上下滑动监听
     *
     */
    private XListView.UpDownListener upDownListener = new XListView.UpDownListener() {

        // Passed to every child page in initViewPager; the pages call these when their lists
        // change scroll direction.
        @Override
        public void goUp() {
            goUP();
        }

        @Override
        public void goDown() {
            goDOWN();
        }
    };

    /**
     * 向上滑动
     */
    private void goUP() {
        Log.e("anim.isTop", anim.isTop + "--" + false);
        // Refreshes backToTop for the stored page before animating, so the button follows the list
        // now in view.
        initPosition(position);
        // Starts only while the header is shown, so repeated up events during or after a hide do
        // not restart it.
        if (parentView != null && anim != null && anim.isTop) {

            // reset stores the current dy as distance, which setTop needs to derive the duration.
            anim.reset();

            anim.setTop(false);
            anim.setInterpolator(interpolator);
            // Stops any run still going in the other direction; its last dy is already saved in
            // distance.
            parentView.clearAnimation();
            parentView.startAnimation(anim);

        }
    }

    /**
     * 向下滑动
     */
    private void goDOWN() {
        Log.e("anim.isTop", anim.isTop + "--" + true);
        initPosition(position);
        // Starts only while the header is hidden, mirroring goUP.
        if (parentView != null && anim != null && !anim.isTop) {

            anim.reset();

            anim.setTop(true);

            anim.setInterpolator(interpolator);
            parentView.clearAnimation();
            parentView.startAnimation(anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabThreeFragment = this;

        // Created once per instance and shared by both directions; isTop and the offsets carry
        // over between runs.
        if (anim == null) {
            anim = new TransLateAnim();
            anim.setAnimationListener(animationListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached across view recreation, so children and listeners are set up only
        // once.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_tab_three,
                    container, false);
            // The order matters: initView sets ac, findViewById fills the views and tabsAdapter,
            // and initViewPager uses tabsAdapter, viewPager and backToTop from findViewById.
            initView();
            findViewById();
            /* 初始化viewpager */
            initViewPager();
        } else {
            // A cached view may still be attached to its old container, and a view can have only
            // one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                parent.removeView(parentView);
            }
        }

        return parentView;
    }

    @Override
    protected void findViewById() {
        // The activity's static button, shared with all child pages and reconfigured by
        // initPosition.
        backToTop = MainActivity.backToTop;
        topView = parentView.findViewById(R.id.top);
        scrollTabsView = (ScrollTabView) parentView.findViewById(R.id.tabs);
        tabsAdapter = new ScrollTabsAdapter(getActivity());
        viewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
        View home_seek = parentView.findViewById(R.id.home_seek);
        ImageView iv_top_left = (ImageView) parentView.findViewById(R.id.iv_top_left);
        ImageView iv_top_right = (ImageView) parentView.findViewById(R.id.iv_top_right);

        home_seek.setOnClickListener(this);
        iv_top_left.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        ImageView home_planar = (ImageView) parentView
                .findViewById(R.id.home_planar);
        home_planar.setOnClickListener(this);

        scrollTabsView.setFragment(this);
    }

    @Override
    protected void initView() {
        ac = (BaseApplication) getActivity().getApplication();
        width = AppInfomation.getScreenWidth(ac);
    }

    /**
     * 各标签页
     */
    private Fragment[] fragment = new Fragment[7];


    /**
     * 初始化viewpager
     */
    private void initViewPager() {

        for (int i = 0; i < name.length; i++) {
            tabsAdapter.add(name[i]);
        }

        // Every page goes into the adapter in array order, so the pager index equals the array
        // index.
        PagerAdapter pagerAdapter = new PagerAdapter((getFragmentManager()));
        for (int i = 0; i < fragment.length; i++) {
            if (i == 0) {
                fragment[i] = new HomeTabFiveFragment(upDownListener, backToTop);
            } else if (i == 1) {
                fragment[i] = new HomeTabOneFragment(upDownListener, backToTop);
            } else if (i == 2) {
                fragment[i] = new HomeTabTwoFragment(upDownListener, backToTop);
            } else if (i == 3) {
                fragment[i] = new HomeTabThreeFragment(upDownListener, backToTop);
            } else if (i == 4) {
                fragment[i] = new HomeTabFourFragment(upDownListener, backToTop);
            } else if (i == 5) {
                fragment[i] = new HomeTabFiveFragment(upDownListener, backToTop);
            } else if (i == 6) {
                fragment[i] = new HomeTabOneFragment(upDownListener, backToTop);
            }
            pagerAdapter.addFragment(fragment[i]);
        }

        viewPager.setAdapter(pagerAdapter);
        scrollTabsView.setViewPager(viewPager);
        scrollTabsView.setAdapter(tabsAdapter);

        // Page 2 is shown first. initPosition uses position + 1 as the array index, so
        // initPosition(1) points backToTop at fragment[2], the same page.
        viewPager.setCurrentItem(2);
        initPosition(1);
    }

    /**
     * 根据位置设置返回顶部按钮
     *
     */

    public void initPosition(int position) {

        // position must be between -1 and 5, since position + 1 indexes the seven-element array.
        backToTop.setOnClickListener(this);

        Fragment frag = fragment[position + 1];
        // The types are checked in order and the first match wins. The tag holds that page's list
        // for onClick, and the page's visibility field decides whether the button shows.
        if (frag instanceof TmFragment) {
            TmFragment tm = (TmFragment) frag;
            backToTop.setTag(tm.mListview);
            backToTop.setVisibility(tm.visibility);
        } else if (frag instanceof HomeTabOneFragment) {
            HomeTabOneFragment one = (HomeTabOneFragment) frag;
            backToTop.setTag(one.mListview);
            backToTop.setVisibility(one.visibility);
        } else if (frag instanceof HomeTabTwoFragment) {
            HomeTabTwoFragment two = (HomeTabTwoFragment) frag;
            backToTop.setTag(two.mListview);
            backToTop.setVisibility(two.visibility);
        } else if (frag instanceof HomeTabThreeFragment) {
            HomeTabThreeFragment three = (HomeTabThreeFragment) frag;
            backToTop.setTag(three.mListview);
            backToTop.setVisibility(three.visibility);
        } else if (frag instanceof HomeTabFourFragment) {
            HomeTabFourFragment four = (HomeTabFourFragment) frag;
            backToTop.setTag(four.mListview);
            backToTop.setVisibility(four.visibility);
        } else if (frag instanceof HomeTabFiveFragment) {
            HomeTabFiveFragment five = (HomeTabFiveFragment) frag;
            backToTop.setTag(five.mListview);
            backToTop.setVisibility(five.visibility);
        }

        // Stored so that goUP and goDOWN can refresh the button for the same page.
        this.position = position;
    }

    private int position ;


    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.backToTop:
                // Tag set by initPosition; it stays null or stale if the page matched none of the
                // types.
                ListView mListview = (ListView) v.getTag();
                if (mListview != null) {
                    // Lists with more than three rows jump to the top at once;
                    // smoothScrollToPosition then runs for every list.
                    if (mListview.getCount() > 3)
                        mListview.setSelection(0);

                    //兼容
                    mListview.smoothScrollToPosition(0);
                    v.setVisibility(View.GONE);
                    //回弹至最大高度
                    mListview.postDelayed(runnable, 200);
                }

                break;
            case R.id.iv_top_right:

                // An empty or missing stored token counts as not logged in, and a login prompt is
                // shown instead of the sign-in page.
                if (XSharedPreferencesUtils.getString(ac, "token", "").equals("")) {
                    showDialog("请先登录才能签到", "提示", "登录", "取消");
                } else {
                    // 跳转
                    startActivity(new Intent(ac, SignActivity.class));

                }
                break;
            case R.id.iv_top_left:

                // The menu comes from DataManager and may not be set yet, hence the null check.
                SlidingMenu slidingMenu = DataManager.getDataManager()
                        .getSlidingMenu();
                if (slidingMenu != null)
                    slidingMenu.showMenu();
                break;

            case R.id.home_seek:
                intent = new Intent(getActivity(), SeekActivity.class);
                startActivity(intent);
                break;

            case R.id.home_planar:
                intent = new Intent(getActivity(),
                        MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result comes back under SCANNIN_GREQUEST_CODE.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;

            default:
                break;
        }
    }


    /**
     * 显示提示框
     *
     * @param content    内容
     * @param title      标题
     * @param btn_ok     确认按钮
     * @param btn_cancel 取消按钮
     */
    private void showDialog(final String content, String title,
                              final String btn_ok, String btn_cancel) {
        alertDialogUtil = new AlertDialogUtil(getActivity());

        alertDialogUtil.setTitle(title);
        // Only the rating prompt gets the highlighted text colour; other dialogs keep the default.
        if ("赐好评".equals(btn_ok)) {
            alertDialogUtil.setTextColor(getActivity().getResources().getColor(R.color.action_bar_bg_color));
        }
        alertDialogUtil.setContent(content);

        // 0:居中 1：居左
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener(btn_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                // For the rating prompt, a logged-in user also gets the score request with type
                // "2" before the store page opens; the "登录" button opens login instead.
                if ("赐好评".equals(btn_ok)) {
                    if (!XSharedPreferencesUtils.getString(ac, "token", "").equals("")) {
                        shareData("2");
                    }
                    Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Needed when starting from a non-activity context; the market scheme is
                    // handled by an installed store app.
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
     * 请求加积分
     *
     * @param type 类型
     */
    private void shareData(String type) {
        // Sends the score request with the stored token, the platform and the app version code as
        // query parameters.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac, "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac) + "");

        HttpUtil.getInstance().sendPOST("https://api.shop.example/user/plusscore.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Shows the server's "info" text, or "未知错误" if the field is missing; a body
                    // that is not JSON and a failed request show nothing.
                    CommonTools.showShortToast(ac, JSONUtils.getString(object, "info", "未知错误"));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, position is set back to 1, which matches the page chosen in
        // initViewPager.
        if (!isOpenApp) {
            // 首次进入时重置位置
            isOpenApp = true;
            position = 1;
        }

        // Hidden on every resume and pause; it shows again only when initPosition copies a page's
        // visibility.
        backToTop.setVisibility(View.GONE);

        // 页面统计
        MobclickAgent.onPageStart("shop.example");
        // Page statistics start here and end in onPause under the same name.
        StatService.onPageStart(getActivity(), "shop.example");
    }

    /**
     * Posted by the backToTop click after 200 ms, once the list has moved.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            backToTop.setVisibility(View.GONE);
            upDownListener.goDown();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        backToTop.setVisibility(View.GONE);
        // 页面统计
        MobclickAgent.onPageEnd("shop.example");
        StatService.onPageEnd(getActivity(), "shop.example");
    }
}
