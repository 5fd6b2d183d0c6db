/*
 * Checks `FavoriteActivity` against favourites held on the server. A long press asks for
 * confirmation and then deletes, and a tap opens the goods details. The "go shopping" button
 * broadcasts tag 2 and closes. A session replaced by a newer login gets the re-login dialog.
 * Favourites are seeded straight into the server state before the activity loads them.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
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
	public void listsTheFavouritesAndDeletesOnLongPress() throws Exception {
		Backend.login("buyer", "123456");
		// Order 4 then 2 is the order the list shows, so row 1 is goods 4.
		server.state().user("buyer").favorites.addAll(Arrays.asList(4, 2));
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favorite.findViewById(R.id.lv_integral_record);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals(server.state().goods(4).get("goods_name"),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_shop_title)).getText().toString());

		// The listener is called directly at position 1, the first data row after the header.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		// One goods plus header and footer once the server confirms the delete.
		Backend.waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(Arrays.asList(2), server.state().user("buyer").favorites);

		// After goods 4 is deleted, position 1 holds goods 2.
		list.getOnItemClickListener().onItemClick(list, null, 1, 0);
		Intent next = shadowOf(favorite).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("goods_id"));
	}

	@Test
	public void goShoppingSelectsTheNineNineTab() {
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		favorite.findViewById(R.id.bt_favorite_select).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Tag 2 in the last broadcast picks the main screen's third tab.
		assertEquals(2, sent.get(sent.size() - 1).getIntExtra("tag", -1));
		assertTrue(favorite.isFinishing());
	}

	/** A newer login of the same user elsewhere makes this session's next call ask to log in again. */
	@Test
	public void loginElsewhereShowsTheReloginDialog() throws Exception {
		Backend.login("buyer", "123456");
		// A second server-side login for the same user makes the token from `Backend.login` no
		// longer current.
		server.state().login(server.state().user("buyer"));
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// The dialog comes from the activity's first request being refused, so it only appears
		// after that answer arrives.
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号在别处登录,请重新登录", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		// Confirming clears the local login before the login screen opens.
		assertTrue(!AppInfomation.isLoging(favorite));
		assertEquals(LoginActivity.class.getName(), shadowOf(favorite).getNextStartedActivity().getComponent().getClassName());
	}
}
