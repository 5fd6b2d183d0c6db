/*
 * Shows one banner image in a fragment and opens a linked page when it is tapped. setImageURL
 * supplies the image address, link and title, which onCreateView and onClick then read.
 */
package com.xm.frament;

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
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

public class BannerFragment extends Fragment implements View.OnClickListener {
	private ImageView mImageView;
	private BaseApplication ac;
	private View inflate;
	private String imageURL, url,title;

	private BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused when the fragment's view is recreated.
		// It is first detached from its old parent, because a view can have only one parent.
		if (null == inflate) {
			inflate = inflater.inflate(R.layout.fragment_banner, container,
					false);
			init();
			mImageView = (ImageView) inflate.findViewById(R.id.imageView);
			mImageView.setOnClickListener(this);
			// An empty image address shows a built-in banner drawable instead of loading one from
			// the network.
			if ("".equals(imageURL)) {
				mImageView.setImageResource(R.drawable.mine_seller_banner);
			} else {
				bitmapUtils.display(mImageView, imageURL);
			}
		}else{
			ViewGroup parent = (ViewGroup)inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}

	/**
	 * The shared bitmap loader shows one placeholder both while loading and after a failure, and
	 * decodes as RGB_565 (two bytes per pixel).
	 */
	private void init() {
		ac = (BaseApplication) getActivity().getApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(ac);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public void setImageURL(String imageURL,String url,String title) {
		this.imageURL = imageURL;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// An empty link makes the banner do nothing when tapped.
		if (!"".equals(url)) {
			UIHelper.startTwoOtherAdActivity(ac, title, url);
		}
	}
}
