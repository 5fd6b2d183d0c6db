/*
 * Lets the user take a head photo with the camera or pick one from the gallery. Either way the
 * image ends up at the application's shared imageUri, and then NewCropActivity opens on that URI
 * and this screen closes. The camera writes straight to imageUri through EXTRA_OUTPUT, while a
 * gallery pick is first copied there. A cancelled or failed pick leaves the screen open.
 */
package com.xm.yzw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.xm.homeframent.NewCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 选择头像来源: 拍照 / 相册, 然后去剪切 */
public class ChooseHeadPhotoResourseActivity extends Activity implements View.OnClickListener {
	private static final int CAMERA = 1;
	private static final int GALLERY = 2;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_photo_layout);
		// Read once here; both sources write to this same URI, and its path is used as a file path
		// when copying.
		imageUri = ((BaseApplication) getApplication()).imageUri;
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(camera, CAMERA);
			break;
		case R.id.btn_gallery:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(gallery, GALLERY);
			break;
		// Cancel, or any other clicked view, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery pick starts nothing and keeps this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A camera result needs no data because the photo is already at imageUri. A gallery result
		// with no URI, or whose copy fails, stops here.
		if (requestCode == GALLERY) {
			if (data == null || data.getData() == null || !copy(data.getData())) {
				return;
			}
		}
		Intent crop = new Intent(this, NewCropActivity.class);
		crop.setData(imageUri);
		startActivity(crop);
		finish();
	}

	/** 把相册里的图片存到 imageUri */
	private boolean copy(Uri from) {
		try {
			// Creates the parent folders so FileOutputStream does not fail when the directory does
			// not exist yet.
			new File(imageUri.getPath()).getParentFile().mkdirs();
			InputStream in = getContentResolver().openInputStream(from);
			OutputStream out = new FileOutputStream(imageUri.getPath());
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
