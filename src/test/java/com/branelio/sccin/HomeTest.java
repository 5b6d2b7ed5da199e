/*
 * Checks the home screen's reminder dot and notice badge, the ad slot filled from the service, the
 * login dialog and the quit confirmations. Each test first arranges shared state: favorites in the
 * database, MessageService.numOfNumNotice, or the login flag through AppHost. It then builds a
 * fresh HomeAct, since the screen shows that state as it is set up. addFavorite also serves
 * FavoriteTest.
 */
package com.branelio.sccin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.ImageViewUtils;
import com.branelio.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppHost {

	/**
	 * Inserts one favorite with a fixed area, remark and time, a title equal to name and a URL
	 * ending in name.html. opensInDays 2 gives end_time TimeUtils.getNextDay(2) plus " 09:30:00";
	 * a negative count gives a past day, and null gives no end time.
	 */
	static void addFavorite(android.content.Context context, String name, Integer opensInDays) {
		InfoDetail info = new InfoDetail();
		info.setF_Proj_name(name);
		info.setAreaname("成都市");
		info.setRemark("无");
		info.setTime("2026-12-01 09:30:00");
		info.setTitle(name);
		info.setUrl("http://127.0.0.1/notice/" + name + ".html");
		info.setEndTime(opensInDays == null ? null : TimeUtils.getNextDay(opensInDays) + " 09:30:00");
		SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
		sql.open();
		sql.insertFavorite(info);
		sql.close();
	}

	@Test
	public void reminderDotAndNoticeBadge() {
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_notice).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_num_of_notice).getVisibility());

		addFavorite(context, "soon", 2);
		MessageService.numOfNumNotice = 3;
		// Rebuilt because the first activity had already shown the empty state. The badge shows
		// the static count as text.
		home = Robolectric.buildActivity(HomeAct.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_notice).getVisibility());
		TextView badge = home.findViewById(R.id.tv_num_of_notice);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void adSlotsFollowTheServiceAndOpenTheirLinks() {
		ImageViewUtils.getUrls();
		// getUrls fills the arrays in the background, so a non-empty urls_detail[6] is the sign
		// that the fetch has finished.
		waitFor(() -> !"".equals(DataUtils.urls_detail[6]));
		assertEquals(service.base() + "/ad/home.png", DataUtils.urls[0]);
		assertEquals("", DataUtils.urls[4]);

		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		home.findViewById(R.id.iv_ad).performClick();
		// The ad opens an intent whose data is the link paired with the home image.
		assertEquals(service.base() + "/ad/home.html", shadowOf(home).getNextStartedActivity().getDataString());
	}

	/**
	 * The login dialog must already be open from a btn_login click; btn1 submits it.
	 */
	private void submitLogin(HomeAct home, String user, String pw) {
		Dialog dialog = DialogUtils.dialogLogin;
		((EditText) dialog.findViewById(R.id.et_input_userName)).setText(user);
		((EditText) dialog.findViewById(R.id.et_input_userPw)).setText(pw);
		dialog.findViewById(R.id.btn1).performClick();
	}

	@Test
	public void loginChecksFieldsAndPassword() {
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		home.findViewById(R.id.btn_login).performClick();
		submitLogin(home, "", "");
		assertEquals("账号、密码不能为空!", ShadowToast.getTextOfLatestToast());
		// Empty fields are refused before any dsGet_Mobile_Manage request is sent.
		assertFalse(service.calls.contains("dsGet_Mobile_Manage"));

		submitLogin(home, "13800000000", "wrong");
		// Checking a password needs the service, so the result toast is awaited rather than read
		// at once.
		waitFor(() -> context.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(isLogin());

		submitLogin(home, "13800000000", "123456");
		waitFor(() -> context.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(isLogin());
		assertFalse(DialogUtils.dialogLogin.isShowing());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_quit).getVisibility());
	}

	@Test
	public void backAsksBeforeQuitting() {
		setLogin(true);
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back asks instead of finishing. btn2 then closes the dialog and keeps the login.
		assertFalse(home.isFinishing());
		Dialog dialog = DialogUtils.dialog;
		assertEquals(context.getString(R.string.quit_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btn2).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(isLogin());

		home.findViewById(R.id.btn_quit).performClick();
		DialogUtils.dialog.findViewById(R.id.btn1).performClick();
		assertFalse(isLogin());
		// Confirming quit logs out and kills the process, which Robolectric records rather than
		// performs.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
