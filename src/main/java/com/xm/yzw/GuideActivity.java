/*
 * Shows a swipeable guide of one full-screen image per drawable, inflating every page up front and
 * serving them from a list through an inline pager adapter. Tapping the last image passes this
 * screen to AppManager's killActivity, then opens MainActivity with an "isfrist" extra of 1 and a
 * slide animation.
 */
package com.xm.yzw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.xm.base.BaseActivity;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mPager;
	ArrayList<View> allLayout = new ArrayList<View>();
	/**
	 * Array order is page order; adding a drawable adds a page, and the click moves to the new
	 * last one.
	 */
	private int mImgRes[] =
	{ R.drawable.guide00, R.drawable.guide01, R.drawable.guide02 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		for (int i = 0; i < mImgRes.length; i++) {
			// Inflated without a parent, so the view stays detached until the adapter adds it to
			// the pager.
			View layout = getLayoutInflater().inflate(R.layout.guide_pager_item,
					null);
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.img_guide_item);
			// only the last guide page leaves the guide when tapped
			if (i == mImgRes.length - 1) {
				imageView.setOnClickListener(this);
			}
			imageView.setImageResource(mImgRes[i]);
			allLayout.add(layout);
		}

		mPager = (ViewPager) findViewById(R.id.guide_pager);
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(View container, int position) {
				// The same cached view is both added to the pager and returned as the page key, so
				// the identity check in isViewFromObject matches it.
				View layout = allLayout.get(position);
				mPager.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				View layout = allLayout.get(position);
				mPager.removeView(layout);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return allLayout.size();
			}
		});
	}

	@Override
	public void onClick(View v) {
		AppManager.getInstance().killActivity(this);
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		intent.putExtra("isfrist", 1);
		startActivity(intent);
		// Called right after startActivity so the animation applies to this transition.
		this.overridePendingTransition(R.anim.slide_out_to_bottom,
				R.anim.slide_out_to_top);
		return;
	}
}
