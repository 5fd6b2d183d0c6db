/*
 * Robolectric tests for YaoQianShuActivity against a local HTTP server started by Backend. Each
 * test logs in as buyer, opens the screen, and waits for toasts, coin counts and visibility
 * changes that follow the server's answers. The server's state object is read and changed directly
 * to set up sign-in days, scores and sessions, and to check the score log. The cases cover daily
 * sign-in and its repeat, a session ended by another login, the three-day shake bonus, the sign
 * calendar, the reminder alarm and sharing.
 */
package com.solbedor.yaoqianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.CoinApi;
import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class YaoQianShuActivityTest {
	private StandInServer server;
	private State.User u;

	/**
	 * Each test gets a new server on a free port and logs in through the login screen, so the
	 * app's stored token belongs to this server's buyer.
	 */
	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.login("buyer", "123456");
		u = server.state().user("buyer");
	}

	/**
	 * Stopping the server frees its port for the next test.
	 */
	@After
	public void tearDown() {
		server.stop();
	}

	/** lets the clock run (the watering animation) until cond holds; at most 10 s */
	private static void runUntil(BooleanSupplier cond) throws InterruptedException {
		// Each round advances 100 ms of looper time, which drives the animation, and sleeps 10 ms
		// of real time so background HTTP threads can answer.
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		// Asserting after the loop fails with a clear message instead of letting the test go on
		// with stale views.
		assertTrue("timed out waiting", cond.getAsBoolean());
	}

	private static YaoQianShuActivity open() {
		// setup() runs create, start, resume and visible, so the screen's startup code has run
		// before this returns.
		return Robolectric.buildActivity(YaoQianShuActivity.class).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void signsInOnceADay() throws Exception {
		YaoQianShuActivity a = open();
		// The first open of the day signs in for 5 coins. The buyer's 200 becomes 205 on screen,
		// in preferences and in the newest score log entry.
		runUntil(() -> "签到成功，获得5优币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("205优币", text(a.getWindow().getDecorView(), R.id.tv_yao_golderNum));
		assertEquals("205", XSharedPreferencesUtils.getString(a, "score", ""));
		assertEquals("签到", u.scoreLog.get(0).get("note"));
		// The shake area stays hidden after one sign-in day; the next test reaches it with three
		// days in a row.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.shake_layout).getVisibility());

		// A second open on the same day must not add a score log entry.
		open();
		runUntil(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, u.scoreLog.size());

		// A new server-side login for the same user makes the app's token stale, so the next open
		// must show the re-login dialog.
		server.state().login(u);// 别处登录
		open();
		runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& "您的账号在别处登录,请重新登录".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_content)));
	}

	@Test
	public void shakeAfterThreeDaysInARowGivesTheBonusOnce() throws Exception {
		// Two earlier days plus today's sign-in make three days in a row, which shows the shake
		// area.
		CoinApi.coins(server.state()).days(u).add(LocalDate.now().minusDays(1));
		CoinApi.coins(server.state()).days(u).add(LocalDate.now().minusDays(2));
		YaoQianShuActivity a = open();
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		runUntil(() -> a.findViewById(R.id.shake_layout).getVisibility() == View.VISIBLE);

		// The reading (3, 18, 9) counts as a shake. The bonus adds 10 to the 205 after sign-in,
		// giving 215.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {3, 18, 9}).build());
		runUntil(() -> a.findViewById(R.id.yao1yaoLayout).getVisibility() == View.VISIBLE);
		assertEquals("恭喜您摇得10优币！", text(a.getWindow().getDecorView(), R.id.getYouBiNum));
		assertEquals("215优币", text(a.getWindow().getDecorView(), R.id.tv_yao_golderNum));
		assertEquals("摇一摇", u.scoreLog.get(0).get("note"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.shake_layout).getVisibility());

		// 今天已领过: 不再提示
		YaoQianShuActivity b = open();
		runUntil(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, b.findViewById(R.id.shake_layout).getVisibility());
		// 本机没记下 (920): 记下后不再给
		XSharedPreferencesUtils.putLong(b, "hasGetBonus", 1L);
		// With the local flag set, the shake area shows again, but a click is refused. The flag is
		// then stored as a time in seconds later than now.
		YaoQianShuActivity c = open();
		runUntil(() -> c.findViewById(R.id.shake_layout).getVisibility() == View.VISIBLE);
		c.findViewById(R.id.shake_layout).performClick();
		runUntil(() -> "今天已经摇过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(XSharedPreferencesUtils.getLong(c, "hasGetBonus", 1L) > System.currentTimeMillis() / 1000);
		// Still 215, because the refused shake adds nothing on the server.
		assertEquals(215, u.score);
	}

	@Test
	public void signCalendarRemindAndShare() throws Exception {
		YaoQianShuActivity a = open();
		runUntil(() -> "签到成功，获得5优币".equals(ShadowToast.getTextOfLatestToast()));
		// Opens the sign calendar dialog. The month grid is two levels inside calendar_main, and
		// today's cell must be selected after signing in.
		a.findViewById(R.id.image_yao_daily).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.calendar_main)).getChildAt(0)).getChildAt(0);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		boolean marked = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells are matched by their day-of-month text, and the last cell showing today's
			// number decides.
			if ((today + "").equals(((TextView) cell).getText().toString())) marked = cell.isSelected();
		}
		assertTrue(marked);

		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		// The reminder preference starts off, so no alarm exists yet.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());// 提醒关着: 不设闹钟
		d.findViewById(R.id.tb_remind).performClick();
		assertEquals("1", XSharedPreferencesUtils.getString(a, "isOpenSign", ""));
		boolean daily = false;// 11:20, 一天之内
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// in is the time from now until the alarm. For example, run at 14:00, the next 11:20
			// is 21 h 20 min away, which is within one day.
			long in = alarm.triggerAtTime - System.currentTimeMillis();
			daily |= alarm.interval == AlarmManager.INTERVAL_DAY && in > 0 && in <= AlarmManager.INTERVAL_DAY;
		}
		assertTrue(daily);
		// A second click turns the reminder off and cancels the alarm.
		d.findViewById(R.id.tb_remind).performClick();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		// The server records a 7-coin share before the dialog closes, so the refreshed count is
		// 205 + 7 = 212.
		server.state().addScore(u, 7, "分享");
		d.findViewById(R.id.btn_cancel).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Backend.waitFor(() -> "212优币".equals(text(a.getWindow().getDecorView(), R.id.tv_yao_golderNum)));
	}
}
