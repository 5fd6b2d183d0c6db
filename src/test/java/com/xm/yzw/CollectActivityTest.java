/*
 * Covers `CollectActivity`, which lists reminder goods whose ids it reads from the "collect"
 * preference. It also checks deleting the ticked ones in edit mode. Each case seeds the preference
 * before building the activity, then checks both the rows shown and the preference that is written
 * back after deleting.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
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
	public void listsTheRemindersAndDeletesTheTickedOnes() throws Exception {
		// The preference holds goods ids in display order. It must be set before `setup()`,
		// because the first load reads it.
		XSharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "collect", "[6, 2]");
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		// Two goods plus the list's header and footer rows.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		// Position 1 is the first data row, and it shows goods 6, so the stored order is kept.
		assertEquals(server.state().goods(6).get("goods_name"),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_collect_title)).getText().toString());

		TextView edit = (TextView) collect.findViewById(R.id.iv_top_right);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		collect.findViewById(R.id.bt_collect_del).performClick();
		// Deleting with nothing ticked only raises this toast and changes nothing.
		assertEquals("请选择您要删除的商品", ShadowToast.getTextOfLatestToast());

		// `tv_select` ticks every row. The delete that follows empties the preference and shows
		// the empty-list message.
		collect.findViewById(R.id.tv_select).performClick();
		collect.findViewById(R.id.bt_collect_del).performClick();
		assertEquals("[]", XSharedPreferencesUtils.getString(collect, "collect", ""));
		assertEquals("哦噢~您还没添加开团提醒的商品哦!", ((TextView) collect.findViewById(R.id.tv_nonet)).getText().toString());
	}

	@Test
	public void deletesTheLastRowThenAnother() throws Exception {
		XSharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "collect", "[6, 2, 3]");
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		// Position 0 is the header. Position 3 is goods 3, the last of [6, 2, 3]; after it is
		// gone, position 1 is goods 6, which leaves [2]. Edit mode is turned back on at the start
		// of each pass.
		for (int row : new int[] { 3, 1 }) {// 删掉最后一条, 再删第一条
			collect.findViewById(R.id.iv_top_right).performClick();
			// Lets edit mode settle before the row is ticked.
			ShadowLooper.idleMainLooper();
			list.performItemClick(null, row, row);
			collect.findViewById(R.id.bt_collect_del).performClick();
		}
		assertEquals("[2]", XSharedPreferencesUtils.getString(collect, "collect", ""));
	}
}
