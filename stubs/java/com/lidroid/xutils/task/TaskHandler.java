/*
 * Stand-in for xUtils 2's TaskHandler (com.lidroid.xutils.task), a library no registry serves:
 * something whose loading can be paused and resumed (BitmapUtils), as PauseOnScrollListener uses it.
 */
package com.lidroid.xutils.task;

public interface TaskHandler {
	void pause();

	void resume();
}
