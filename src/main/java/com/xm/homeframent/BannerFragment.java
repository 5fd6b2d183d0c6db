/*
 * Shows one banner image that opens a link when tapped. setImageURL stores the image address, the
 * link and the title, so it must run before onCreateView. onCreateView loads that image, or a
 * placeholder when no image is set. onClick then uses the stored link and title.
 */
package com.xm.homeframent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xinbo.utils.UILUtils;
import com.xm.myutil.UIHelper;
import com.solbedor.activity.R;

/** banner布局     */

public class BannerFragment extends Fragment implements View.OnClickListener {
	private String imageURL,title,url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_banner, container, false);
		ImageView mImageView = (ImageView) inflate.findViewById(R.id.imageView_banner);
		mImageView.setOnClickListener(this);
		// Putting the empty literal first makes equals safe on null; a null or empty address gets
		// the placeholder.
		if (!"".equals(imageURL) && imageURL != null) {
			UILUtils.displayImage(imageURL, mImageView, 1000);
		}else {
			mImageView.setImageResource(R.drawable.banner_non);
		}
		return inflate;
	}

	/** 设置banner图片*/
	public void setImageURL(String imageURL, String url, String title) {
		this.imageURL = imageURL;
		this.url=url;
		this.title=title;
	}

	@Override
	public void onClick(View v) {
		// A tap does nothing when no link is stored.
		if (!TextUtils.isEmpty(url)){
			UIHelper.startTwoOtherAdActivity(getActivity(), title, url);
		}
	}
}
