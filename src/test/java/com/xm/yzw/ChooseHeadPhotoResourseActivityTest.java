package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.xm.homeframent.NewCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseHeadPhotoResourseActivityTest {

	@Test
	public void pickedImageEndsCroppedInHeadBG() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Activity chooser = Robolectric.buildActivity(ChooseHeadPhotoResourseActivity.class).setup().get();
		chooser.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the gallery answers with one of its images
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(chooser).getNextStartedActivity();
		assertEquals(NewCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(app.imageUri, crop.getData());
		assertTrue(chooser.isFinishing());

		Activity cropper = Robolectric.buildActivity(NewCropActivity.class, crop).setup().get();
		cropper.findViewById(R.id.button1).performClick();
		assertTrue(cropper.isFinishing());
		Bitmap head = BitmapFactory.decodeStream(new FileInputStream(app.headBG));
		assertTrue(head.getWidth() > 0);
		assertEquals(head.getWidth(), head.getHeight());
		assertEquals(Color.RED, head.getPixel(head.getWidth() / 2, head.getHeight() / 2));
	}
}
