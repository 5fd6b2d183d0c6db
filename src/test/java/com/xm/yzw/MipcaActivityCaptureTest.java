/*
 * Runs the scan screen with a Robolectric camera and feeds it one frame that holds a QR code. The
 * test registers a back-facing camera and then fires the preview surface's callbacks by hand. It
 * reads the activity's private camera field by reflection and pushes an NV21 frame through the
 * preview callback. The activity is expected to finish with RESULT_OK and the decoded text in its
 * "result" extra.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solbedor.activity.R;
import com.xm.Backend;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	@Test
	public void decodesAQrFrameAndReturnsItsText() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as back-facing before the activity is built, so a camera exists
		// when the surface callbacks run.
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric's fake holder does not create a surface on its own, so surfaceCreated is
		// called on each registered callback.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);

		// a preview frame (NV21) showing a QR code: luminance plane first
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes and then half as many chroma bytes; for example,
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A value of 255 makes the whole luminance plane white, so only the QR modules drawn below
		// are dark.
		Arrays.fill(frame, (byte) 255);
		BitMatrix qr = new QRCodeWriter().encode("http://www.shop.example/item/3.html", BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Each dark module becomes a 0 byte, shifted 20 pixels right and down, with a
					// row stride equal to the preview width. The preview must be at least 320
					// pixels in each direction for the 300x300 code to fit.
					frame[(y + 20) * size.width + x + 20] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The activity finishes only after it decodes the frame, so this wait marks a successful
		// decode.
		Backend.waitFor(() -> capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("http://www.shop.example/item/3.html", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}
}
