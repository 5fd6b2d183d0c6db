/*
 * Configures the shared product list for this page: the parse type, page name and action-bar title
 * are set before the base class builds the view and starts loading.
 */
package com.xm.homeframent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xm.bean.appdatebean.VipData;

/** vip商品 fragment*/
public class AppExclusiveFragment extends BasePerfectFragment<VipData> {
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  setType("VipData");
	setPageName(getActivity(),"App专享");
  setActionBarTitle("APP专享");
  return super.onCreateView(inflater, container, savedInstanceState);
}

}
