/*
 * Switches one container between two child pages, ExcellentFragment (shown first) and
 * GuessLikeFragment, using two text tabs. The layout is inflated once and reused. switchContent
 * adds a page the first time and afterwards only hides and shows pages, so each page keeps its
 * state. savaStatu remembers the last chosen tab, so a click on the tab already chosen does
 * nothing.
 */
package com.xm.frament;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.xm.base.BaseFragment;
import com.xm.homeframent.ExcellentFragment;
import com.solbedor.activity.R;

public class TabTwoFragment extends BaseFragment implements View.OnClickListener {
	// tab0[优品推荐],tab1[猜您喜欢]
	private TextView tab0, tab1;
	// true->选中优品推荐
	private boolean isdefault;
	// 优品推荐
	Fragment f1 = new ExcellentFragment();
	// 猜您喜欢
	Fragment f2 = new GuessLikeFragment();

	private View inflate;
	private Fragment mContent;
	/**
	 * Starts true because f1 is the page shown after the first onCreateView.
	 */
	private boolean savaStatu = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_tab_two, container,
					false);
			initView();
			findViewById();
			// mContent starts as f2, which has not been added, so switchContent(f1) sees a change,
			// has nothing to hide, and adds f1.
			mContent = f2;
			switchContent(f1);
		} else {

			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findViewById() {
		
		tab0 = (TextView) inflate.findViewById(R.id.tab0);
		tab1 = (TextView) inflate.findViewById(R.id.tab1);

		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
	}

	/**
	 * 是否选择了优品推荐
	 */
	private void decide() {
		if (isdefault) {
			tab0.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
			tab1.setBackgroundColor(Color.argb(0, 0, 0, 0));
		} else {
			tab0.setBackgroundColor(Color.argb(0, 0, 0, 0));
			tab1.setBackgroundResource(R.drawable.bg_view_pager_scroll_selected);
		}
		// A background drawable can replace the view's padding, so the padding is set again after
		// each change; the values are in pixels.
		tab0.setPadding(20, 0, 20, 0);
		tab1.setPadding(20, 0, 20, 0);
	}

	/**
	 * 切换标签
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tab0:
			isdefault = true;
			// Switches only when the tab differs from the last choice.
			if (savaStatu != isdefault) {
				decide();
				switchContent(f1);
			}
			break;
		case R.id.tab1:
			isdefault = false;
			if (savaStatu != isdefault) {
				decide();
				switchContent(f2);
			}
			break;
		default:
			break;
		}
		savaStatu = isdefault;
	}

	/**
	 * 切换显示的fragment
	 */
	public void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			if (!to.isAdded()) {
				System.out.println(mContent + "----" + to);
				// The page shown before may not have been added yet, for example f2 during the
				// first call, so it is hidden only if it was added.
				if (mContent != null && mContent.isAdded()) {
					transaction.hide(mContent);
				}
				transaction.add(R.id.tab_two_frame, to).commit();
			} else {
				// Both pages are already added here, so only their visibility changes.
				transaction.hide(mContent);
				transaction.show(to).commit();
			}

			mContent = to;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("值得买");
		StatService.onPageStart(getActivity(), "值得买");
	}

	@Override
	public void onPause() {
		super.onPause();

		// 页面统计
		MobclickAgent.onPageEnd("值得买");
		StatService.onPageEnd(getActivity(), "值得买");
	}
}
