/*
 * Opens the 淘优品 list in Fragment2__Activity and follows its posts. The list titles must match the
 * four posts in order. A type-1 post opens ExcellentDetailOneActivity with one goods and a buy
 * button. Another type opens ExcellentDetailTwoActivity, whose body interleaves paragraphs and
 * goods pictures that open DetailsActivity. Each detail screen is built from the intent the list
 * click started.
 */
package com.xm.homeframent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.ExcellentDetailOneActivity;
import com.xm.yzw.ExcellentDetailTwoActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** 淘优品: the posts, detail one (a goods) and detail two (an article with goods). */
@RunWith(RobolectricTestRunner.class)
public class ExcellentFragmentTest {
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
	public void postsOpenDetailOneOrTwoByType() throws Exception {
		Activity a = BasePerfectFragmentTest.open("淘优品");
		XListView list = a.findViewById(R.id.mListview);
		Backend.waitFor(() -> !BasePerfectFragmentTest.texts(list, R.id.tv_excellent_shop_title).isEmpty());
		assertEquals(Arrays.asList("夏日碎花裙,清新一整季", "宝妈必备的两件好物", "办公室零食清单", "出差必备拉杆箱"),
				BasePerfectFragmentTest.texts(list, R.id.tv_excellent_shop_title));

		// type 1: one goods, its buy button opens the goods' page
		list.performItemClick(null, 1, 0);
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(ExcellentDetailOneActivity.class.getName(), one.getComponent().getClassName());
		// Built from the captured intent, so the detail screen receives the extras the list put
		// in.
		Activity d1 = Robolectric.buildActivity(ExcellentDetailOneActivity.class, one).setup().get();
		assertEquals("碎花雪纺连衣裙", ((TextView) d1.findViewById(R.id.tv_excellent_shop_title)).getText().toString());
		assertEquals("69.90", ((TextView) d1.findViewById(R.id.tv_excellent_shop_price)).getText().toString());
		assertEquals("雪纺面料轻薄透气,碎花图案显瘦又减龄。", ((TextView) d1.findViewById(R.id.tv_excellent_comment)).getText().toString());
		d1.findViewById(R.id.bt_excellent_shoping).performClick();
		Intent buy = shadowOf(d1).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), buy.getComponent().getClassName());
		// The buy button passes the url of goods 1 on to DetailsActivity.
		assertEquals(server.state().goods(1).get("url"), buy.getStringExtra("url"));

		// other types: paragraphs and goods pictures in the keys' order; a picture opens its goods
		list.performItemClick(null, 2, 0);
		Intent two = shadowOf(a).getNextStartedActivity();
		assertEquals(ExcellentDetailTwoActivity.class.getName(), two.getComponent().getClassName());
		Activity d2 = Robolectric.buildActivity(ExcellentDetailTwoActivity.class, two).setup().get();
		assertEquals("宝妈必备的两件好物", ((TextView) d2.findViewById(R.id.tv_excellent_title)).getText().toString());
		LinearLayout body = d2.findViewById(R.id.add_linear);
		// The body's last four children are checked, counted from the end so that any views before
		// them do not shift the indexes.
		int first = body.getChildCount() - 4;
		assertEquals("       宝宝的洗护用品要温和无刺激。", ((TextView) body.getChildAt(first)).getText().toString());
		// A paragraph and the goods name after it can share one text view, joined by a newline.
		assertTrue(((TextView) body.getChildAt(first + 2)).getText().toString().contains("快乐时光。\n拼图"));
		((ViewGroup) body.getChildAt(first + 3)).performClick();
		// The clicked picture is the body's last child and opens its goods by title.
		Intent goods = shadowOf(d2).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("拼图早教玩具", goods.getStringExtra("goods_title"));
		d2.findViewById(R.id.iv_top_left).performClick();
		// The top-left button closes the detail screen.
		assertTrue(d2.isFinishing());
	}
}
