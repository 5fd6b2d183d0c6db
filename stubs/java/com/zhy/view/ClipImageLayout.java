/*
 * Stand-in for ClipImageLayout of hongyang's "ClipImage" demo (com.zhy.view), code no registry serves.
 * Shows an image (scaled to fill, centre-cropped; no drag or zoom) under a centred square frame, the
 * rest dimmed; clip() returns the part of the image inside the frame.
 */
package com.zhy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class ClipImageLayout extends RelativeLayout {
	private final ImageView image;
	private final Paint paint = new Paint();
	private final int padding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		padding = (int) (20 * getResources().getDisplayMetrics().density);
	}

	/** Loads the picture, scaled down to at most about 1280 pixels a side. */
	public void setImage(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
				options.inSampleSize *= 2;
			}
			in = context.getContentResolver().openInputStream(uri);
			image.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The square of the image under the frame. */
	public Bitmap clip() {
		Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(all));
		Rect r = frame();
		return Bitmap.createBitmap(all, r.left, r.top, r.width(), r.height());
	}

	private Rect frame() {
		int side = Math.min(getWidth(), getHeight()) - 2 * padding;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect r = frame();
		int w = getWidth();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		canvas.drawRect(0, 0, w, r.top, paint);
		canvas.drawRect(0, r.bottom, w, getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, w, r.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawRect(r, paint);
	}
}
