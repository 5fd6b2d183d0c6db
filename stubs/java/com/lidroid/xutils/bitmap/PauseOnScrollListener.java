/*
 * Stand-in for xUtils 2's PauseOnScrollListener (com.lidroid.xutils.bitmap), a library no registry serves:
 * pauses image loading while a list scrolls (by touch and/or fling, as chosen) and resumes it when the list stops.
 */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.task.TaskHandler;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private final TaskHandler taskHandler;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;

	public PauseOnScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
		this.taskHandler = taskHandler;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			taskHandler.resume();
		} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL ? pauseOnScroll : pauseOnFling) {
			taskHandler.pause();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
