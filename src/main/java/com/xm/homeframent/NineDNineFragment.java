/*
 * A TOP10Fragment for one page: setPageInfo sets its name, title and url, and onCreateView calls
 * it before the base view is built.
 */
package com.xm.homeframent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.RequestParams;

/**
 * 9块9包邮
 *
 */
public class NineDNineFragment extends TOP10Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setPageInfo();
		setTopImageRes();
		findViews();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void findViews() {
		
	}
	/**
	 * Empty, so no request parameters are added, and setTopImageRes below sets no top image.
	 */
	@Override
	protected void addParams(RequestParams params) {
		
		
	}
	@Override
	protected void setTopImageRes() {
	}
	@Override
	public void setPageInfo() {
		String pageName = "9.9包邮";
		setPageName(getActivity(),pageName);
		setActionBarTitle(pageName);
		url = "http://api.shop.example/index/jkj.html";
	}
}
