/*
 * Exercises the favorites screen and the daily reminder against favorites written straight into
 * the database through HomeTest.addFavorite. It checks both what the list shows and what the
 * favorite table keeps. The first test runs one activity through ordering, the reminder dot,
 * opening a detail, a remark, a cancelled and a confirmed removal and clearing, so each step sees
 * the state the earlier steps left. The second test calls NoticeReceiver.onReceive directly and
 * reads the alarm and notification shadows.
 */
package com.branelio.sccin;

import static com.branelio.sccin.HomeTest.addFavorite;
import static com.branelio.sccin.ListTest.clickRow;
import static com.branelio.sccin.ListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class FavoriteTest extends AppHost {

	/**
	 * Returns one column of every favorite in _id order, which is insertion order, so tests can
	 * compare the table with the list. column is pasted into the SQL, so it must be a plain column
	 * name.
	 */
	private List<String> stored(String column) {
		SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
		Cursor cursor = sql.open().rawQuery("select " + column + " from favorite order by _id", null);
		List<String> values = new java.util.ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		sql.close();
		return values;
	}

	@Test
	public void listRemarkRemoveAndClean() {
		addFavorite(context, "later", 10);
		addFavorite(context, "soon", 2);
		addFavorite(context, "past", -1);
		addFavorite(context, "undated", null);
		FavoriteAct act = Robolectric.buildActivity(FavoriteAct.class).setup().get();
		ListView list = act.findViewById(R.id.lv_favorite);
		// The list puts the nearest future end time first, then the past one, then the row without
		// an end time. stored() returns insertion order instead.
		assertEquals(List.of("soon", "later", "past", "undated"), rows(list));
		// Only the row two days ahead gets the dot. UtilsTest puts the reminder window at one to
		// three days ahead, so ten days ahead falls outside it.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_notice).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_notice).getVisibility());

		clickRow(list, 0);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailAct.class.getName(), open.getComponent().getClassName());
		assertEquals("soon", ((InfoDetail) open.getSerializableExtra(DataUtils.ACTIVITYEXTRA)).getF_Proj_name());

		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_remark).performClick();
		((EditText) DialogUtils.dialogNote.findViewById(R.id.et_note)).setText("带上资质证书");
		DialogUtils.dialogNote.findViewById(R.id.btn1).performClick();
		// Position 1 is later, the first row by _id, so its note comes first in stored order. The
		// other rows keep the remark addFavorite wrote.
		assertEquals(List.of("带上资质证书", "无", "无", "无"), stored("remark"));

		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_remove).performClick();
		// btn2 closes the confirmation without deleting; btn1 below confirms it.
		DialogUtils.dialog.findViewById(R.id.btn2).performClick();
		assertEquals(4, stored("_id").size());
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_remove).performClick();
		DialogUtils.dialog.findViewById(R.id.btn1).performClick();
		assertEquals(List.of("soon", "later", "undated"), rows(list));
		assertEquals(List.of("later", "soon", "undated"), stored("f_Proj_name"));

		act.findViewById(R.id.btn_clean).performClick();
		DialogUtils.dialog.findViewById(R.id.btn1).performClick();
		assertEquals(0, stored("_id").size());
		assertEquals(0, rows(list).size());
	}

	@Test
	public void reminderNotifiesAndArmsTomorrowsAlarm() {
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		addFavorite(context, "later", 10);
		// Ten days ahead is outside the reminder window, so this call arms the next alarm but
		// posts nothing.
		new NoticeReceiver().onReceive(context, new Intent());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The second part has to wait for its notification, so half a second passes here before
		// checking that none came.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, notifications.size());

		addFavorite(context, "soon", 3);
		new NoticeReceiver().onReceive(context, new Intent());
		waitFor(() -> notifications.size() == 1);
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(FavoriteAct.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// With later and soon both stored, the single notification names only soon, the favorite
		// three days ahead.
		assertTrue(shadowOf(n).getContentText().toString().endsWith("开标]soon"));
	}
}
