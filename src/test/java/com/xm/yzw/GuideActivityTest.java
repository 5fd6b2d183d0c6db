/*
 * Checks that `GuideActivity` has three pages and that only one page image responds to a tap: the
 * one on the last page. That tap opens `MainActivity` with `isfrist` set to 1.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solbedor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The guide's three pages; a tap on the last one opens MainActivity with isfrist=1. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void lastPageOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		// Lets the pager lay out the pages around the new current item before its children are
		// read.
		ShadowLooper.idleMainLooper();
		int tappable = 0;
		View last = null;
		// The pager also keeps neighbouring pages as children. Requiring exactly one image with a
		// click listener shows that the other pages' images do not respond to taps.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View img = pager.getChildAt(i).findViewById(R.id.img_guide_item);
			if (img.hasOnClickListeners()) {
				tappable++;
				last = img;
			}
		}
		assertEquals(1, tappable);
		last.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("isfrist", 0));
	}
}
