/*
 * Drives the avatar flow end to end: a logged-in buyer's profile screen, the photo chooser, a
 * gallery result, the crop screen, and back to the profile. Robolectric does not launch started
 * activities, so each screen is built by hand from the Intent the previous one started. The
 * gallery image is served through the shadow content resolver. The profile is paused while the
 * other screens run and resumed at the end, so its resume shows the image saved to `headBG`.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.homeframent.NewCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Avatar: profile → chooser → gallery → crop → headBG, shown by the profile on return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseHeadPhotoResourseActivityTest {
	/**
	 * A fresh server per test, started in setUp and stopped in tearDown, so no test sees state
	 * left by another.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Runs before any activity is built, so the profile screen is created with the buyer's
		// session already stored.
		Backend.login("buyer", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pickedImageEndsCroppedInHeadBG() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		ActivityController<BuyerInfoActivity> profile = Robolectric.buildActivity(BuyerInfoActivity.class).setup();
		ImageView head = (ImageView) profile.get().findViewById(R.id.image_headView);
		// Checks there is no bitmap before the flow runs, so the last assertion proves this flow
		// put one there.
		assertFalse(head.getDrawable() instanceof BitmapDrawable);
		head.performClick();
		Intent open = shadowOf(profile.get()).getNextStartedActivity();
		// Stands for the profile going to the background while the chooser is in front; the
		// matching resume comes after the crop.
		profile.pause();

		Activity chooser = Robolectric.buildActivity(ChooseHeadPhotoResourseActivity.class, open).setup().get();
		chooser.findViewById(R.id.btn_gallery).performClick();
		// The result variant is used because the gallery pick is answered later through
		// `receiveResult` with this same request Intent.
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery answers with one of its images
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// 300×200 is deliberately not square, so the square output checked below can only come
		// from the crop step.
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registers the PNG bytes under the picked URI, so when the chooser opens that URI through
		// the content resolver it reads this image.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(chooser).getNextStartedActivity();
		assertEquals(NewCropActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen gets the application's shared `imageUri`, not the gallery URI, so the
		// chooser must have copied the pick there first.
		assertEquals(app.imageUri, crop.getData());
		assertTrue(chooser.isFinishing());
		Activity cropper = Robolectric.buildActivity(NewCropActivity.class, crop).setup().get();
		// `button1` is the crop screen's confirm button; it writes the result and finishes.
		cropper.findViewById(R.id.button1).performClick();
		assertTrue(cropper.isFinishing());

		Bitmap saved = BitmapFactory.decodeFile(app.headBG.getPath());
		assertTrue(saved.getWidth() > 0);
		// Width equals height, so the 300×200 source was cut to a square. A centre pixel that is
		// still red shows the content came from the picked image.
		assertEquals(saved.getWidth(), saved.getHeight());
		assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		profile.resume();
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
	}
}
