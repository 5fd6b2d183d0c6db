/*
 * Shows one banner image and opens an ad screen with the stored title and link when the image is
 * tapped. setImageURL must run before the view is first created, because onCreateView reads
 * imageURL only on the first inflate. Later calls still change the click target. The inflated view
 * is cached, so image loading and listener setup happen once per fragment instance.
 */
package com.xm.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.xm.myutil.BitmapHelp;
import com.xm.myutil.UIHelper;
import com.solbedor.activity.AppContext;
import com.solbedor.activity.R;

public class BannerFragment extends Fragment implements View.OnClickListener{
     private View inflate;
     private ImageView mImageView;
     private AppContext ac;
    //图片加载相关
	 private BitmapUtils bitmapUtils;
     private String imageURL;
 	 private String url;
	 private String title;
     @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates. Later calls return the cached view so the image is not
		// loaded again.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_banner, container, false);
			init();
			mImageView=(ImageView)inflate.findViewById(R.id.imageView);
				// A null or empty address skips BitmapUtils and shows the error drawable directly.
				if(!("".equals(imageURL))&&imageURL!=null)
				 {
					bitmapUtils.display(mImageView, imageURL);
				 }
				 else
                 {
                   mImageView.setImageResource(R.drawable.ic_banner_error);
                 }
				mImageView.setOnClickListener(this); 
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned for reuse.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		ac=(AppContext) getActivity().getApplication();
		bitmapUtils=BitmapHelp.getBitmapUtils(ac);
        //配置BitmapUtils
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_banner_error);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_banner_error);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

/**
 * Call before the fragment's view is created. Afterwards only url and title take effect for
 * clicks, and the displayed image does not change.
 */
public void setImageURL(String imageURL,String url,String title)
{
    this.imageURL=imageURL;
    this.url=url;
    this.title=title;
}
@Override
public void onClick(View v) {
	// A tap with an empty link does nothing. ac is assigned in init, so clicks are handled only
	// after onCreateView has run.
	if(!("".equals(url)))
	{
		UIHelper.startAdActivity(ac, title, url);
	}
}
	
}
