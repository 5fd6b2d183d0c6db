/*
 * Stand-in for ViewExpandAnimation of a blog demo ("listviewdemo"), code no registry serves.
 * Toggles a view: a hidden view is made visible and slides open by animating its bottom margin
 * from -height to 0; a shown view slides shut (0 to -height) and is then hidden (GONE).
 * The view's layout params must be margin params (it sits in a LinearLayout in the app).
 */
package com.example.listviewdemo;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewExpandAnimation extends Animation {
	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final boolean expand;
	private final int from;
	private final int to;

	/** height: the view's height now */
	public ViewExpandAnimation(View view, int duration) {
		this(view, duration, view.getHeight());
	}

	/** height: the height the view slides over (for a view never laid out, whose getHeight() is 0) */
	public ViewExpandAnimation(View view, int duration, int height) {
		setDuration(duration);
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		expand = view.getVisibility() != View.VISIBLE;
		from = expand ? -height : 0;
		to = expand ? 0 : -height;
		if (expand) {
			params.bottomMargin = from;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		params.bottomMargin = from + (int) ((to - from) * interpolatedTime);
		if (interpolatedTime >= 1f && !expand) {
			view.setVisibility(View.GONE);
			params.bottomMargin = 0;
		}
		view.requestLayout();
	}
}
