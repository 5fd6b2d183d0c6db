/*
 * Tests SellerManageActivity, whose status tabs sit in a ScrollTabView above a ViewPager of list
 * fragments. tab() clicks a tab and waits until its fragment exists and its progress bar is gone.
 * page() finds that fragment by the tag FragmentPagerAdapter gives it. ids() and row() read rows
 * from the adapter wrapped inside the header/footer adapter. expected() builds the id lines each
 * tab should show from the vendor's applications for the seller. The tests cover per-status tabs,
 * paging, cancelling, express entry, consumption details and the dialog that a buyer's token gets.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.bean.SellerManagePageDetail;
import com.xm.tab.ScrollTabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Vendor;

/** Sign-ups by status, cancel, express, consumption: SellerManageActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SellerManageActivityTest {
	private StandInServer server;
	private Vendor vendor;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		vendor = Vendor.of(server.state());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SellerManageActivity open(int item) {
		// The "item" extra picks the opening tab one to the right of its value: item 0 selects
		// strip child 1, item 2 pairs with tab 3 and item 6 with tab 7.
		Intent intent = new Intent().putExtra("item", item);
		return Robolectric.buildActivity(SellerManageActivity.class, intent).setup().get();
	}

	/** Clicks tab `tab` of the strip and waits for its list to load; returns the page's rows. */
	private ListView tab(SellerManageActivity a, int tab) throws Exception {
		// The strip is the ScrollTabView's first child, and its children are the clickable tab
		// labels.
		ViewGroup strip = (ViewGroup) ((ScrollTabView) a.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(tab).performClick();
		// page() returns null until the fragment for that position has been created, so it is
		// checked before the progress bar is read.
		Backend.waitFor(() -> page(a, tab) != null && page(a, tab).findViewById(R.id.loging_progressbar).getVisibility() == View.GONE);
		return (ListView) page(a, tab).findViewById(R.id.lv_seller_manage);
	}

	private static View page(SellerManageActivity a, int tab) {
		// Tags have the form "android:switcher:<pager id>:<position>", which lets any created page
		// be found, not only the one on screen.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
		return f == null ? null : f.getView();
	}

	/** The rows' "商品ID:..." lines. */
	private static List<String> ids(ListView lv) {
		// Unwrapping the HeaderViewListAdapter leaves out the header and footer rows; the cast
		// fails if the list has neither.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		// Each entry is the row's tv_seller_manage_id text, such as "商品ID:600501".
		for (int i = 0; i < rows.getCount(); i++) out.add(text(row(lv, i), R.id.tv_seller_manage_id));
		return out;
	}

	private static View row(ListView lv, int i) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The ids of the seller's applications with one of these statuses, newest first. */
	private List<String> expected(String... statuses) {
		List<String> out = new ArrayList<>();
		// Calling with no statuses matches every application. Otherwise an application matches
		// when its status string is in the list.
		for (Map<String, String> app : vendor.of(server.state().user("seller")))
			if (statuses.length == 0 || Arrays.asList(statuses).contains(app.get("status")))
				out.add("商品ID:" + app.get("product_id"));
		return out;
	}

	private static View row(ListView lv, String productId) {
		List<String> ids = ids(lv);
		// A product missing from the list gives index -1, and getView(-1) then fails instead of
		// returning a row.
		return row(lv, ids.indexOf("商品ID:" + productId));
	}

	@Test
	public void eachTabListsTheApplicationsOfItsStatus() throws Exception {
		Backend.login("seller", "123456");
		// Removing every status "8" application leaves the last tab empty, which the end of this
		// test relies on.
		vendor.applications.removeIf(app -> app.get("status").equals("8"));
		SellerManageActivity a = open(0);
		ViewGroup strip = (ViewGroup) ((ScrollTabView) a.findViewById(R.id.tabs)).getChildAt(0);
		// Ten tabs: 全部 followed by one tab for each label from 0 to 8.
		assertEquals(10, strip.getChildCount());
		assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
		assertTrue("opens on 待审核", strip.getChildAt(1).isSelected());

		assertEquals(expected(), ids(tab(a, 0)));
		for (int label = 0; label <= 7; label++) {
			// Tab label+1 shows the applications with status label, except label 6, whose tab
			// shows statuses "6" and "9" together.
			String[] st = label == 6 ? new String[] { "6", "9" } : new String[] { "" + label };
			assertEquals("label " + label, expected(st), ids(tab(a, label + 1)));
		}
		tab(a, 9);
		assertEquals("暂无商品", text(page(a, 9), R.id.tv_nonet));
		assertEquals(View.VISIBLE, page(a, 9).findViewById(R.id.nonet).getVisibility());
	}

	@Test
	public void loadsMorePagesThenSaysNoMore() throws Exception {
		Backend.login("seller", "123456");
		for (int i = 0; i < 27; i++) {
			// Each copy takes the first application's fields with a new product id from 700000 to
			// 700026, adding 27 rows so the list spans more than two pages.
			Map<String, String> copy = new LinkedHashMap<>(vendor.applications.get(0));
			copy.put("product_id", "" + (700000 + i));
			vendor.applications.add(copy);
		}
		SellerManageActivity a = open(-1);
		ListView lv = tab(a, 0);
		assertEquals(20, ids(lv).size());
		// The footer is at position 21 of the wrapped list: header at 0, the 20 rows at 1 to 20.
		View footer = ((HeaderViewListAdapter) lv.getAdapter()).getView(21, null, lv);
		footer.performClick();
		// Advances the looper by 500 ms so the delayed load posted by the footer click runs.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> ids(lv).size() == 40);
		footer.performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// a cancel reloads from the first page: no row twice
		button(row(lv, "600501")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> text(row(lv, "600501"), R.id.tv_status).equals("取消报名"));
		// A set with the same size as the list shows that no product id appears twice after the
		// reload.
		assertEquals(new HashSet<>(ids(lv)).size(), ids(lv).size());
	}

	@Test
	public void cancelledSignUpMovesToTheCancelledTab() throws Exception {
		Backend.login("seller", "123456");
		SellerManageActivity a = open(-1);
		ListView all = tab(a, 0);
		button(row(all, "600501")).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要对该商品取消报名", ((TextView) confirm.findViewById(R.id.alert_content)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast())
				&& text(row(all, "600501"), R.id.tv_status).equals("取消报名"));
		// The record is looked up by goods id "501", while its row shows product id 600501; status
		// "7" is the cancelled state.
		assertEquals("7", vendor.find(server.state().user("seller"), "501").get("status"));
		// Tab 8 shows status "7", so the cancelled sign-up is listed there.
		assertTrue(ids(tab(a, 8)).contains("商品ID:600501"));
	}

	private static View button(View row) {
		// The same button in each row serves as cancel, express entry or consumption details,
		// depending on the tab.
		return row.findViewById(R.id.bt_seller_manage_cancel);
	}

	@Test
	public void expressDataIsSentFromTheSampleTab() throws Exception {
		Backend.login("seller", "123456");
		SellerManageActivity a = open(2);
		ListView samples = tab(a, 3);
		assertEquals(expected("2"), ids(samples));
		View button = button(row(samples, "600504"));
		// Before any express data the button reads 填写快递, and afterwards 修改快递.
		assertEquals("填写快递", ((TextView) button).getText().toString());
		button.performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入快递信息", ((TextView) form.findViewById(R.id.alert_title)).getText().toString());
		form.findViewById(R.id.btn_confirm).performClick();
		// An empty form is refused with a toast and no wait, so it never reaches the server.
		assertEquals("快递信息不能为空", ShadowToast.getTextOfLatestToast());

		// Clicking the company field opens a picker dialog, whose ListView findList digs out of
		// the dialog's decor view.
		form.findViewById(R.id.et_alert_phones).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = findList(picker.getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		// Picking row 1 fills the company field with 圆通快递.
		assertEquals("圆通快递", ((EditText) form.findViewById(R.id.et_alert_phones)).getText().toString());
		((EditText) form.findViewById(R.id.et_alert_num)).setText("YT8800123");
		form.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> "快递信息已提交".equals(ShadowToast.getTextOfLatestToast())
				&& ids(samples).size() == 2 && text(row(samples, "600504"), R.id.tv_seller_manage_info).contains("YT8800123"));
		assertEquals("修改快递", ((TextView) button(row(samples, "600504"))).getText().toString());
		Map<String, String> app = vendor.find(server.state().user("seller"), "504");
		// The server marks the application delivered with is_delivery "1" and stores the chosen
		// company name.
		assertEquals("1", app.get("is_delivery"));
		assertEquals("圆通快递", app.get("single_name"));
	}

	private static ListView findList(View v) {
		// Depth-first search over the view tree that returns the first ListView found, or null
		// when there is none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void consumptionDetailsOfSettledAndUnsettledProducts() throws Exception {
		Backend.login("seller", "123456");
		SellerManageActivity a = open(6);
		// Tab 7 holds statuses "6" and "9"; 600509 has settled figures and 600510 does not.
		ListView off = tab(a, 7);
		button(row(off, "600509")).performClick();
		Intent settled = shadowOf(a).getNextStartedActivity();
		// The button passes the row's data to the consumption screen as a Serializable "manage"
		// extra.
		assertEquals("509", ((SellerManagePageDetail) settled.getSerializableExtra("manage")).getGoods_id());
		SellerConsumeActivity c = Robolectric.buildActivity(SellerConsumeActivity.class, settled).setup().get();
		// For a settled product the screen shows layout_detail with the money spent and the sales
		// count.
		Backend.waitFor(() -> c.findViewById(R.id.layout_detail).getVisibility() == View.VISIBLE);
		assertEquals("¥150.00", text(c.getWindow().getDecorView(), R.id.tv_money));
		assertEquals("320件", text(c.getWindow().getDecorView(), R.id.tv_action_sales));

		button(row(off, "600510")).performClick();
		SellerConsumeActivity u = Robolectric.buildActivity(SellerConsumeActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// For an unsettled product it shows rl_info with a waiting message instead.
		Backend.waitFor(() -> u.findViewById(R.id.rl_info).getVisibility() == View.VISIBLE);
		assertEquals("亲,请耐心等待,我们将在产品下架后3个工作日内结算出您此次的消费详情!",
				text(u.getWindow().getDecorView(), R.id.tv_seller_manage_info));
	}

	@Test
	public void buyersTokenGetsTheReloginDialog() throws Exception {
		// The seller screens refuse a buyer's token; the activity answers with a dialog asking the
		// user to log in again.
		Backend.login("buyer", "123456");
		open(0);
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的账号在别处登录,请重新登录", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.alert_content)).getText().toString());
	}
}
