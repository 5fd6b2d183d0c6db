/*
 * Shows one guide page: the image set by setImage, plus a button that is visible only when the
 * page's position is 2. Clicking the button finishes the host activity and opens MainActivity with
 * "isfirst" set to 1.
 */
package com.xm.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xm.base.BaseFragment;
import com.xm.yzw.MainActivity;
import com.solbedor.activity.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener{

	private ImageView image,btn_Experience;
	private int imageRes;
	private int position;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_guide, container,
				false);
		image = (ImageView) inflate.findViewById(R.id.image_Guides);
		btn_Experience = (ImageView) inflate.findViewById(R.id.btn_Experience);
		btn_Experience.setOnClickListener(this);
		// setPosition and setImage must be called before the view is created, because their values
		// are read only here. With the default position 0, the button is laid out but hidden.
		if(position==2){
			btn_Experience.setVisibility(View.VISIBLE);
		}else{
			btn_Experience.setVisibility(View.INVISIBLE);
		}
		image.setImageResource(imageRes);
		return inflate;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}
	public void setImage(int res) {
		this.imageRes = res;
	}
	public void setPosition(int position){
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		// The host activity is finished first, so the guide is not left on the back stack beneath
		// MainActivity.
		getActivity().finish();
		Bundle pBundle=new Bundle();
		pBundle.putInt("isfirst", 1);
		openActivity(MainActivity.class,pBundle);
		
	}

 
}
