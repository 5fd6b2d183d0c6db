/*
 * Hosts TmFragment in a bare FragmentActivity, waits for its grid of tmall goods, and checks that
 * the first cell of the first row opens DetailsActivity for that goods. MainActivity is built
 * first so that MainActivity.backToTop exists to pass to the constructor.
 */
package com.xm.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.xm.Backend;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The older 天猫 grid TmFragment (no screen of this version hosts it, so the test does): a tapped cell opens its own goods. */
@RunWith(RobolectricTestRunner.class)
public class TmFragmentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aTappedCellOpensItsOwnGoods() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup(); // the back-to-top button the fragment uses
		TmFragment f = new TmFragment(null, MainActivity.backToTop);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		List<Map<String, String>> tmall = server.state().goodsIn("tmall");
		ListAdapter rows = f.mListview.getAdapter();
		int headers = f.mListview.getHeaderViewsCount();
		// Each row holds two cells, so n goods make (n + 1) / 2 rows; 5 goods give 3. Header and
		// footer views are left out of the count.
		Backend.waitFor(() -> rows.getCount() - headers - f.mListview.getFooterViewsCount() == (tmall.size() + 1) / 2);
		((ViewGroup) rows.getView(headers, null, f.mListview)).getChildAt(0).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// Cell 0 of the first row is the first tmall goods, so its goods_id must arrive at
		// DetailsActivity.
		assertEquals(tmall.get(0).get("goods_id"), details.getStringExtra("goods_id"));
	}
}
