/*
 * Draws the result text under an off-screen grey bitmap, and finger strokes are drawn into that
 * bitmap with CLEAR to erase it. A 10 by 10 grid of cell centres records which cells strokes have
 * covered. When the finger lifts with enough cells cleared, the cover is hidden and the listener
 * gets num. setStatus must come before setIsStart(true), which builds the text and resets the grid
 * and the cover.
 */
package com.xm.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xm.bean.GuaguakaResult;

/**
 * 刮刮卡: 中奖结果上盖一层涂层, 手指刮开; 刮开大半后显示结果并回调 OnCompleteListener
 */
public class XCGuaguakaView extends View {
	/** 把卡面分成 CELLS x CELLS 个格子, 统计刮开的面积 */
	private static final int CELLS = 10;
	/**
	 * 0.6 of the 100 cells means 60 cells must be covered.
	 */
	private static final float PERCENT = 0.6f;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap coverBitmap;
	private Canvas coverCanvas;
	private Path path = new Path();
	private boolean[] cells = new boolean[CELLS * CELLS];
	private int cleared;
	private float lastX, lastY;

	private boolean isStart;
	private boolean isComplete;
	private GuaguakaResult result;
	private String text = "";
	private int num;
	private OnCompleteListener onCompleteListener;

	public interface OnCompleteListener {
		void complete(int num);
	}

	public XCGuaguakaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}

	/** 本次刮卡的结果 */
	public void setStatus(GuaguakaResult result) {
		this.result = result;
	}

	/** true: 按结果重新盖上涂层, 可以刮; false: 不能刮 */
	public void setIsStart(boolean isStart) {
		this.isStart = isStart;
		if (isStart) {
			num = 0;
			text = "谢谢参与";
			// Only status 1 replaces the default text; otherwise num stays 0.
			if (result != null && result.getStatus() == 1) {
				text = result.getPrize_des();
				if (result.getPrize_type() == 1) {
					num = Integer.parseInt(result.getPrize_score());
				}
			}
			isComplete = false;
			cells = new boolean[CELLS * CELLS];
			cleared = 0;
			drawCover();
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(coverBitmap);
			// The stroke is an eighth of the longer side, so a 400 by 200 card scrapes a 50 px
			// line; each size change builds a fresh, fully grey cover.
			pathPaint.setStrokeWidth(Math.max(w, h) / 8f);
			drawCover();
		}
	}

	private void drawCover() {
		if (coverCanvas != null) {
			coverCanvas.drawColor(Color.LTGRAY);
		}
		path.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Subtracting half of descent plus ascent puts the glyphs' vertical middle on the view's
		// midline.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		if (!isComplete && coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing touches before start and after completion stops further scraping and repeated
		// callbacks.
		if (!isStart || isComplete) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			mark(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			mark(lastX, lastY, x, y);
			break;
		case MotionEvent.ACTION_UP:
			// Tested only on lift, so the card completes when the finger leaves, never mid-stroke.
			if (cleared >= CELLS * CELLS * PERCENT) {
				isComplete = true;
				invalidate();
				if (onCompleteListener != null) {
					onCompleteListener.complete(num);
				}
			}
			return true;
		}
		// Only DOWN and MOVE reach this point; the whole path since the last reset is redrawn onto
		// the cover each time.
		lastX = x;
		lastY = y;
		if (coverCanvas != null) {
			coverCanvas.drawPath(path, pathPaint);
		}
		invalidate();
		return true;
	}

	/** 记下手指从 (x0,y0) 到 (x1,y1) 刮过的格子 */
	private void mark(float x0, float y0, float x1, float y1) {
		float cw = (float) getWidth() / CELLS, ch = (float) getHeight() / CELLS;
		float r = pathPaint.getStrokeWidth() / 2;
		// Samples the segment every half of the smaller cell side: with 40 px cells, a 100 px move
		// gives 6 steps, so 7 sample points.
		int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / (Math.min(cw, ch) / 2)) + 1;
		for (int s = 0; s <= steps; s++) {
			float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
			for (int i = 0; i < cells.length; i++) {
				float cx = (i % CELLS + 0.5f) * cw, cy = (i / CELLS + 0.5f) * ch;
				// A cell counts once its centre lies within half the stroke width of a sample; the
				// flag keeps it from being counted twice.
				if (!cells[i] && Math.hypot(cx - px, cy - py) <= r) {
					cells[i] = true;
					cleared++;
				}
			}
		}
	}
}
