/*
 * Hands every touch to the SlideView row that was under the finger at ACTION_DOWN. ListView still
 * handles the same event afterwards for scrolling and clicks.
 */
package com.xm.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** 把触摸事件交给手指下的 SlideView */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// pointToPosition gives an adapter position, and getChildAt counts only visible rows,
			// so the first visible position is subtracted to get the child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = child instanceof SlideView ? (SlideView) child : null;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
