/*
 * Draws count faint dots centred in a row, then one solid dot at position plus offset. Each call
 * to setPositionOffset stores its values and redraws, so the solid dot glides between the faint
 * ones.
 */
package com.xm.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** banner 指示点: 当前点随页面滑动移动 */
public class IndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int position, count;
	private float offset;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPositionOffset(int position, float offset, int count) {
		this.position = position;
		this.offset = offset;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f, step = radius * 4, cy = getHeight() / 2f;
		// Centres the row: with width 100, height 20 and count 3, radius is 5, step is 20, start
		// is 30, so the dots sit at 30, 50 and 70.
		float start = (getWidth() - step * (count - 1)) / 2f;
		paint.setColor(0x88FFFFFF);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + step * i, cy, radius, paint);
		}
		paint.setColor(0xFFE4393C);
		canvas.drawCircle(start + step * (position + offset), cy, radius, paint);
	}
}
