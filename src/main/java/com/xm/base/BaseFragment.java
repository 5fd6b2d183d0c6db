/*
 * Base class for fragments that declares the two setup steps subclasses implement and can open an
 * activity with optional extras.
 */
package com.xm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Fragment 基类: 子类在 onCreateView 中调用 findViewById() 与 initView() */
public abstract class BaseFragment extends Fragment {
	protected String pageName;

	protected abstract void initView();

	protected abstract void findViewById();

	public void setPageName(Context context, String pageName) {
		this.pageName = pageName;
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
