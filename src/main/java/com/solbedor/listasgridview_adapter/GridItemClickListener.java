package com.solbedor.listasgridview_adapter;

import android.view.View;

/**
 * 
 * <p>
 * 类描述: 需要自定义的 GridView 的 item 点击事件
 * </p>
 */
public interface GridItemClickListener {
	/**
	 * Called with the clicked cell view and two indexes supplied by the caller.
	 */
	public void onGridItemClicked(View item, int itemIndex, long invokeIndex);
}
