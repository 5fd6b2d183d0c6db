package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.bean.SellerManagePageDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Vendor;

/** Look up a sign-up by product id, with its context buttons (cancel, express, questions, consumption). */
@RunWith(RobolectricTestRunner.class)
public class ApplyQueryActivityTest {
	private StandInServer server;
	/**
	 * Set by open; text and search read it.
	 */
	private ApplyQueryActivity a;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.login("seller", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ApplyQueryActivity open(String productId) {
		Intent intent = new Intent();
		// With null the extra is left out, so the screen starts without a lookup.
		if (productId != null) intent.putExtra("product_id", productId);
		return a = Robolectric.buildActivity(ApplyQueryActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the id, taps 查询 and waits for the card of that product. */
	private void search(String productId) throws Exception {
		((EditText) a.findViewById(R.id.et_search)).setText(productId);
		a.findViewById(R.id.tv_search).performClick();
		// The card shows "商品ID:" and the typed id, so a match means the new result has replaced
		// the old card.
		Backend.waitFor(() -> text(R.id.tv_seller_manage_id).equals("商品ID:" + productId));
	}

	@Test
	public void lookUpShowsTheStatusAndOpensTheButtonsScreen() throws Exception {
		open("600507");
		Backend.waitFor(() -> a.findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);
		assertEquals("未通过", text(R.id.tv_status));
		assertEquals("主图不清晰,请更换后重新报名", text(R.id.tv_seller_manage_info));
		// For the status 未通过 the button reads 我要提问 and opens CharQuestionActivity.
		assertEquals("我要提问", text(R.id.bt_seller_manage_cancel));
		a.findViewById(R.id.bt_seller_manage_cancel).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(CharQuestionActivity.class.getName(), chat.getComponent().getClassName());
		// Product id "600507" gives goods id "507" in the chat intent; below, "600509" gives "509"
		// in the same way.
		assertEquals("507", chat.getStringExtra("goods_id"));

		search("600509");
		assertEquals("下架", text(R.id.tv_status));
		a.findViewById(R.id.bt_seller_manage_cancel).performClick();
		// For the status 下架 the button passes the whole record as the Serializable extra "manage".
		Intent consume = shadowOf(a).getNextStartedActivity();
		assertEquals("509", ((SellerManagePageDetail) consume.getSerializableExtra("manage")).getGoods_id());

		((EditText) a.findViewById(R.id.et_search)).setText("");
		// Clearing the field hides the card at once, with no search.
		assertEquals(View.GONE, a.findViewById(R.id.layout_data).getVisibility());
		a.findViewById(R.id.tv_search).performClick();
		// An empty id is rejected with a toast.
		assertEquals("请输入商品ID", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_search)).setText("600999");
		a.findViewById(R.id.tv_search).performClick();
		// An id with no sign-up, such as 600999, gets a toast rather than a card.
		Backend.waitFor(() -> "没有找到该商品的报名信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelAndExpressFromTheLookUp() throws Exception {
		open(null);
		search("600502");
		assertEquals("取消报名", text(R.id.bt_seller_manage_cancel));
		a.findViewById(R.id.bt_seller_manage_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> !a.findViewById(R.id.bt_seller_manage_cancel).isEnabled());
		assertEquals("取消报名", text(R.id.tv_status));
		Vendor vendor = Vendor.of(server.state());
		assertEquals("7", vendor.find(server.state().user("seller"), "502").get("status"));

		search("600505");
		assertEquals("修改快递", text(R.id.bt_seller_manage_cancel));
		a.findViewById(R.id.bt_seller_manage_cancel).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		// The tracking-number field shows the stored number SF1234567890 as its hint.
		assertEquals("SF1234567890", ((EditText) form.findViewById(R.id.et_alert_num)).getHint().toString());
		((EditText) form.findViewById(R.id.et_alert_phones)).setText("EMS");
		((EditText) form.findViewById(R.id.et_alert_num)).setText("EA123456789CN");
		form.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> text(R.id.tv_seller_manage_info).contains("EA123456789CN"));
		// The company typed into et_alert_phones and the number are shown together in this format
		// once the backend accepts them, and the form has closed.
		assertEquals("快递公司:EMS   快递单号:EA123456789CN", text(R.id.tv_seller_manage_info));
		assertFalse(form.isShowing());
	}
}
