/*
 * Builds the TOP10 page: a two-row category header above the inherited list, where a click sets
 * the category id cid and then calls the inherited getData(1). onCreateView assigns the page info,
 * endpoint and ten ranking badges before the inherited view setup runs. viewHasInited builds the
 * header only when a network connection exists, so line2 stays null otherwise. The first row is
 * always visible. The second starts hidden and is toggled, with an expand animation, by the fifth
 * button of the first row. text_view tracks the highlighted button across clicks.
 */
package com.xm.homeframent;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.listviewdemo.ViewExpandAnimation;
import com.xm.myutil.ConnectionUtils;
import com.solbedor.activity.R;

import java.util.ArrayList;

/**
 * 描述： TOP10界面
 */
public class TOP10Fragment extends NextPreFragment {

    private LinearLayout headView;
    private LinearLayout line1, line2;

    //选择框资源
    private int[] classifyRes1 = {R.drawable.top10_all, R.drawable.top10_dress, R.drawable.top10_manswear,
            R.drawable.top10_maternal, R.drawable.top10_more, R.drawable.top10_shoesbag,
            R.drawable.top10_home, R.drawable.top10_food};
    /**
     * Only as many entries are read as the ID arrays hold, which is five from each table. In the
     * second row, slots 3 and 4 are hidden and have no click listener.
     */
    private int[] classifyRes2 = {R.drawable.top10_shoesbag,
            R.drawable.top10_home, R.drawable.top10_food,
            R.drawable.top10_food, R.drawable.top10_food, R.drawable.top10_food};

    //选择框文字
    private String[] classifyText1 = {"全部", "女装", "男装", "母婴", "更多", "鞋包", "家居", "美食"};
    private String[] classifyText2 = {"鞋包", "家居", "美食", "", "", ""};
    /**
     * These five-slot arrays drive the loops in initClassify, so their length sets the button
     * count per row.
     */
    private int[] classifyTextID1 = new int[5];
    private int[] classifyTextID2 = new int[5];
    //当前选中的选择框
    private TextView text_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setPageInfo();
        setTopImageRes();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置标签ID，从512开始依次分配
     */
    private void initHeaderViewID() {
        // The counter runs on across both loops, so IDs never repeat: line1 gets 512 to 516 and
        // line2 gets 517 to 521. onClick matches clicked views against these.
        int id = 512;
        for (int i = 0; i < classifyTextID1.length; i++, id++) {
            classifyTextID1[i] = id;
        }
        for (int i = 0; i < classifyTextID2.length; i++, id++) {
            classifyTextID2[i] = id;
        }
        headView = (LinearLayout) View.inflate(getActivity(), R.layout.home_listheaderview, null);
        findHeaderView(classifyTextID1, classifyTextID2);

    }

    /**
     * 初始化头布局
     */
    private void findHeaderView(int[] classifyTextID1, int[] classifyTextID2) {
        line1 = new LinearLayout(getActivity());
        line2 = new LinearLayout(getActivity());
        line2.setClickable(true);
        // The second row starts hidden. btn_more toggles it, and secondHeaderViewClick ignores
        // clicks while it is GONE.
        line2.setVisibility(View.GONE);
        line1.setGravity(Gravity.CENTER_VERTICAL);
        line2.setGravity(Gravity.CENTER_VERTICAL);
        line1.setPadding(10, 10, 10, 10);
        line2.setPadding(10, 10, 10, 10);
        line1.setBackgroundColor(Color.WHITE);
        line2.setBackgroundColor(Color.WHITE);
        headView.addView(line1);
        headView.addView(line2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // line2 is filled first because only the line1 call ends by attaching headView to the
        // list, so both rows are complete before that happens.
        initClassify(classifyTextID2, classifyText2, classifyRes2, line2, params);
        initClassify(classifyTextID1, classifyText1, classifyRes1, line1, params);
    }

    /**
     * 添加到头布局中
     */
    private void initClassify(int[] arrID, String[] arrText, int[] arrRes, LinearLayout view, ViewGroup.LayoutParams params) {
        for (int i = 0; i < arrID.length; i++) {
            TextView item = new TextView(getActivity());
            // The first button of the first row starts highlighted and becomes text_view, so the
            // first click can reset it to black.
            if (view != line2) {
                if (i == 0) {
                    text_view = item;
                    text_view.setTextColor(getResources().getColor(R.color.top10_classify_textselcetor));
                }
            }
            item.setId(arrID[i]);
            item.setText(arrText[i]);
            item.setOnClickListener(this);
            item.setTextSize(12);
            item.setGravity(Gravity.CENTER);
            // These invisible placeholders still take weighted space, so the three visible
            // second-row buttons get the same widths as the five in the first row.
            if (view == line2 && i > 2) {
                item.setVisibility(View.INVISIBLE);
                item.setOnClickListener(null);
            }
            Drawable top = getResources().getDrawable(arrRes[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            view.addView(item, params);
        }
        if (view != line2) {
            addHeadView(view);
        }
    }


    @Override
    protected void viewHasInited() {
        // Without a connection the header is never built and line2 stays null, so onClick skips
        // all category handling.
        if (ConnectionUtils.isConnected(getActivity())) {
            initHeaderViewID();
        }

    }


    private void addHeadView(LinearLayout view) {
        // headView already holds both rows, so this single call attaches the whole header.
        mListView.addHeaderView(headView);
    }


    /**
     * 设置TOP10的图片
     */
    protected void setTopImageRes() {
        topList = new ArrayList<Integer>();
        topList.add(R.drawable.top1);
        topList.add(R.drawable.top2);
        topList.add(R.drawable.top3);
        topList.add(R.drawable.top4);
        topList.add(R.drawable.top5);
        topList.add(R.drawable.top6);
        topList.add(R.drawable.top7);
        topList.add(R.drawable.top8);
        topList.add(R.drawable.top9);
        topList.add(R.drawable.top10);
    }

    @Override
    public void setPageInfo() {
        String pageName = "TOP10";
        setPageName(getActivity(), pageName);
        setActionBarTitle(pageName);
        url = "http://appapi2.shop.example/index/topten.html";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btn_more handles the fifth first-row button itself and returns true, so that button
        // never changes cid or calls getData. Any other click recolours the selection, sets cid,
        // then calls getData(1).
        if (line2 != null && !btn_more(v)) {
            setClassifyTextColor(v);
            firstHeaderViewClick(v);
            secondHeaderViewClick(v);
            getData(1);
        }
    }

    private void secondHeaderViewClick(View v) {
        for (int i = 0; i < classifyTextID2.length && line2.getVisibility() != View.GONE; i++) {
            if (v.getId() == classifyTextID2[i]) {
                if (i > 2) {
                    return;
                }
                // cid continues the first row's numbering: slots 0, 1 and 2 give 4, 5 and 6 (five
                // IDs, minus one, plus the index).
                cid = "" + (classifyTextID1.length - 1 + i);
            }
        }
    }

    private void firstHeaderViewClick(View v) {
        for (int i = 0; i < classifyTextID1.length; i++) {
            if (v.getId() == classifyTextID1[i]) {
                // The first button clears cid and the others send their index, so 女装 gives 1 and
                // 母婴 gives 3. Index 4 never reaches this point because btn_more consumes it.
                if (i == 0) {
                    cid = "";
                } else {
                    cid = "" + i;
                }
            }
        }
    }

    private void setClassifyTextColor(View v) {
        if (v instanceof TextView) {
            if (text_view != null) {
                // The previous selection returns to black before the clicked view takes the
                // selector colour and becomes text_view. Clicks on non-TextView views leave the
                // selection unchanged.
                text_view.setTextColor(Color.BLACK);
            }
            TextView textView = (TextView) v;
            textView.setTextColor(getResources().getColor(R.color.top10_classify_textselcetor));
            text_view = textView;
        }
    }

    private boolean btn_more(View v) {
        // The lookup goes through the activity, so it finds the button only while the header is
        // attached to the activity's view tree. aboutMore skips a null result.
        TextView text_more = (TextView) getActivity().findViewById(classifyTextID1[4]);
        boolean handled = false;
        if (v.getId() == classifyTextID1[4]) {
            // The label is flipped from the visibility before the animation changes it: hidden
            // shows the 收起 icon and text, and shown restores 更多.
            if (line2.getVisibility() == View.GONE) {
                aboutMore(text_more, R.drawable.top10_pickup, "收起");
            } else {
                aboutMore(text_more, R.drawable.top10_more, "更多");
            }
            // When line2 has no measured height yet, line1's height is also passed to the
            // animation.
            if (line2.getHeight() > 0) {
                line2.startAnimation(new ViewExpandAnimation(line2, 150));
            } else {
                line2.startAnimation(new ViewExpandAnimation(line2, 150, line1.getHeight()));
            }
            handled = true;
        }
        return handled;
    }

    private void aboutMore(TextView text_more, int res, String name) {
        if (text_more != null && line2 != null) {
            text_more.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
            text_more.setText(name);
        }
    }


}
