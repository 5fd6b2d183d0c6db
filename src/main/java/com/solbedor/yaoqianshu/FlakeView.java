/*
 * Draws a set of gold circles that fall down the view and wrap back to the top. A repeating
 * ValueAnimator serves only as a per-frame tick: each update moves every flake by its speed times
 * the real time since the last frame, then redraws. Whenever the view is resized, the flakes are
 * rebuilt at eight and the animation restarts; pause stops the ticks.
 */
package com.solbedor.yaoqianshu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * 摇一摇时落下的金币
 */
public class FlakeView extends View {
	private ArrayList<Flake> flakes = new ArrayList<Flake>();
	private int numFlakes;
	/**
	 * Time of the previous frame in milliseconds; movement uses wall-clock time between frames
	 * rather than the animator's fraction.
	 */
	private long prevTime;
	private Random random = new Random();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

	/** 一个金币 */
	static class Flake {
		float x, y, size, speed;
	}

	public FlakeView(Context context) {
		super(context);
		paint.setColor(Color.rgb(0xFF, 0xC1, 0x25));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// For example, a speed of 200 px/s over a 16 ms frame moves a flake 3.2 px.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * secs;
					// A flake that passes the bottom restarts just above the top, one size up, so
					// it slides back in.
					if (flake.y > getHeight()) {
						flake.y = -flake.size;
					}
				}
				invalidate();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	public int getNumFlakes() {
		return numFlakes;
	}

	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			// Size is 8 to 19 dp and speed 50 to 199 dp per second, both scaled to pixels by the
			// screen density.
			flake.size = (8 + random.nextInt(12)) * density;
			// Before layout the width is 0, so max with 1 keeps x within the first pixel instead
			// of multiplying by 0.
			flake.x = random.nextFloat() * Math.max(getWidth(), 1);
			// Starts above the top by up to one view height, so flakes enter at different times.
			flake.y = -flake.size - random.nextFloat() * getHeight();
			flake.speed = (50 + random.nextInt(150)) * density;
			flakes.add(flake);
		}
		numFlakes += quantity;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resizing discards the old flakes and counts; cancelling before start resets prevTime so
		// the first frame does not jump.
		flakes.clear();
		numFlakes = 0;
		addFlakes(8);
		animator.cancel();
		prevTime = System.currentTimeMillis();
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			canvas.drawCircle(flake.x, flake.y, flake.size / 2, paint);
		}
	}

	/** 暂停 */
	public void pause() {
		animator.cancel();
	}
}
