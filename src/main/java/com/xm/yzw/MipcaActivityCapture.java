/*
 * Scans a code from the camera preview. Once the surface exists, the camera starts and requests a
 * single preview frame. onPreviewFrame hands that frame to a background decode thread, which posts
 * success or failure back to the main handler. A failure requests one more frame, so frames are
 * decoded one at a time. A success plays a beep, returns the text in the "result" extra with
 * RESULT_OK and finishes.
 */
package com.xm.yzw;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solbedor.activity.R;
import com.xm.base.BaseActivity;

import java.io.IOException;

/**
 * 扫一扫: 相机预览, 用 ZXing 解码预览帧; 解出后响一声, 把内容 (extra "result") 返回给调用者并关闭.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Created during construction on the main thread with the default looper, so camera calls and
	 * finishing run on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((Result) msg.obj);
				break;
			case R.id.decode_failed:
			case R.id.restart_preview:
				if (camera != null) {
					// One-shot: exactly one more frame is delivered, so at most one frame is being
					// decoded at any time.
					camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setPageContext(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decoding runs off the UI thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure to open or attach the camera closes the screen without a result.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			finish();
		} catch (RuntimeException e) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The preview size travels in arg1 and arg2, with the frame bytes as obj.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** 在解码线程中解一帧 (NV21, 亮度在前 width*height 个字节) */
	private void decode(byte[] data, int width, int height) {
		// Reads the whole frame with no crop and no mirroring, e.g. a 640x480 frame gives a
		// 640x480 luminance image.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} catch (NotFoundException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// Resets after every attempt so no state carries over to the next frame.
			reader.reset();
		}
	}

	private void handleDecode(Result result) {
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.start();
		}
		Intent data = new Intent();
		data.putExtra("result", result.getText());
		setResult(RESULT_OK, data);
		finish();
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the callback before stopping, so no frame is delivered to a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		// Quits the decode thread's looper; messages still queued are discarded.
		decodeThread.quit();
		super.onDestroy();
	}
}
