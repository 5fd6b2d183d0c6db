/*
 * Lets the user crop the image given as the intent's data URI, shown in a ClipImageLayout. onClick
 * clips the image, writes the bitmap as a PNG to the file held in the application's headBG, sets
 * the "isFreshPhoto" preference to true and finishes. back finishes without saving.
 */
package com.xm.homeframent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.xm.myutil.XSharedPreferencesUtils;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;
import com.zhy.view.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 新版剪切类
 *
 */
public class NewCropActivity extends Activity{

    private ClipImageLayout mClipImageLayout;
    private File headBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crop);
        Uri imageUri = getIntent().getData();
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setImage(this, imageUri);
        BaseApplication app = (BaseApplication) getApplication();
        // The output file comes from the application object, so any code reading headBG there gets
        // the saved crop.
        headBG = app.headBG;
    }

    public void onClick(View view)
    {
        Bitmap bitmap = mClipImageLayout.clip();
        saveBitmap(bitmap);
        finish();
    }





    /**
     * 保存当前图片到headBG文件
     *
     */
    public void saveBitmap(Bitmap mBitmap) {
        try {
            FileOutputStream fOut = new FileOutputStream(headBG);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The flag is set only after the stream closes without error; on failure it is left
            // unchanged, and onClick still finishes.
            XSharedPreferencesUtils.putBoolean(this,"isFreshPhoto",true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void back(View view)
    {
        finish();
    }
}
