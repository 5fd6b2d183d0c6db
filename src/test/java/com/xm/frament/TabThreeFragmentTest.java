/*
 * Hosts TabThreeFragment in a bare FragmentActivity and checks its pager. The 优品 page must list
 * the index goods priced over 10 and up to 20, and the shared back-to-top button must scroll that
 * list back up. A tab click selects its page, and settling on page 0 moves the pager to page 5.
 * MainActivity is built first because the fragment uses its static backToTop view.
 */
package com.xm.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.xlistview.XListView;
import com.xm.yzw.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The older 首页 TabThreeFragment (no screen of this version hosts it, so the test does): its tabs over the
 *  wrap-around pager, the 优品 list. */
@RunWith(RobolectricTestRunner.class)
public class TabThreeFragmentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Fragment page(FragmentActivity a, int page) {
		// FragmentPagerAdapter tags each page as "android:switcher:" + pager id + ":" + position,
		// so this finds a position's fragment once it exists.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
	}

	private static List<String> titles(XListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows without a goods title, such as headers and footers, are skipped.
			TextView title = (TextView) rows.getView(i, null, list).findViewById(R.id.tv_shop_title);
			if (title != null) out.add(title.getText().toString());
		}
		return out;
	}

	@Test
	public void aTabShowsItsOwnListAndAWrapPageMovesToItsTwin() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup(); // the back-to-top button the fragment uses
		TabThreeFragment f = new TabThreeFragment();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		List<String> band = new ArrayList<>();
		for (Map<String, String> g : server.state().goodsIn("index")) {
			// Builds the expected 20元 band in server order: promo price above 10 and at most 20.
			double p = Double.parseDouble(g.get("promo_price"));
			if (p > 10 && p <= 20) band.add(g.get("goods_name"));
		}
		Backend.waitFor(() -> page(a, 2) != null && titles(((HomeTabTwoFragment) page(a, 2)).mListview).equals(band));
		XListView youpin = ((HomeTabTwoFragment) page(a, 2)).mListview; // it opens on 优品: scroll it down, then back to top
		youpin.setSelection(3);
		Backend.waitFor(() -> youpin.getFirstVisiblePosition() == 3);
		long t = SystemClock.uptimeMillis();
		// A down, an upward move of 100 px and an up form a drag, so the list has been scrolled by
		// touch before backToTop is clicked.
		youpin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		youpin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		youpin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
		MainActivity.backToTop.performClick();
		Backend.waitFor(() -> youpin.getFirstVisiblePosition() == 0);

		ViewGroup strip = (ViewGroup) f.scrollTabsView.getChildAt(0);
		// Tab 1 of the strip maps to pager page 2.
		strip.getChildAt(1).performClick(); // 优品: page 2, its 20元 tab
		assertEquals(2, f.viewPager.getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());

		f.viewPager.setCurrentItem(0, false); // the copy of 下期预告 before 每日十件
		// Reporting the idle state after landing on page 0 moves the pager to page 5, its twin,
		// and selects tab 4.
		f.scrollTabsView.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(5, f.viewPager.getCurrentItem());
		assertTrue(strip.getChildAt(4).isSelected());
	}
}
