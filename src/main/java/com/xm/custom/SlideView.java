/*
 * A horizontal row whose own scroll offset is dragged left to uncover a holder area up to
 * mHolderWidth wide. ListViewCompat feeds raw events to onRequireTouchEvent, which drags on mostly
 * sideways moves. On release it snaps open or shut through the Scroller and reports the state to
 * OnSlideListener. computeScroll then steps the animation frame by frame.
 */
package com.xm.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.solbedor.activity.R;

/** 可左滑露出右侧按钮(holder)的条目, 由 ListViewCompat 传入触摸事件 */
public class SlideView extends LinearLayout {
	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth = 120;
	private int mLastX = 0;
	private int mLastY = 0;
	private static final int TAN = 2;

	public interface OnSlideListener {
		public static final int SLIDE_STATUS_OFF = 0;
		public static final int SLIDE_STATUS_START_SCROLL = 1;
		public static final int SLIDE_STATUS_ON = 2;

		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		// The default of 120 is read as dp and turned into pixels; the result is the largest
		// scrollX the row takes.
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth,
				getResources().getDisplayMetrics()));
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// Drags only when sideways travel is at least TAN times the vertical: 10 across and 6
			// down is ignored, while 12 across and 6 down scrolls.
			if (deltaX != 0 && Math.abs(deltaX) >= Math.abs(deltaY) * TAN) {
				// A leftward move gives a negative deltaX and so a larger scrollX; the clamp keeps
				// it between 0 and mHolderWidth.
				scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX - deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Opens only past three quarters of the holder: with mHolderWidth 300, scrollX 230
			// snaps open and 220 snaps shut.
			int newScrollX = scrollX - mHolderWidth * 0.75 > 0 ? mHolderWidth : 0;
			smoothScrollTo(newScrollX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, newScrollX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		default:
			break;
		}
		// Stored after every event, DOWN included, so the first MOVE measures from the touch-down
		// point.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel, so closing from 300 takes 900 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
