/*
 * Runs when its alarm fires and does two things. It posts a system notification for each stored
 * favourite that the database adapter returns as due the next day. It also re-arms the same alarm
 * for 10:00 on the following day. The database read and the notifications run on a separate
 * thread, while the rescheduling runs immediately on the receiver's thread. Tapping any of the
 * notifications opens FavoriteAct.
 */
package com.branelio.sccin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;

import java.util.Calendar;

public class NoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent wintent) {

		// The database is read off the receiver's thread. The alarm below is set without waiting
		// for this to finish.
		new Thread() {
			@Override
			public void run() {
				try {
					SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
					sql.open();
					Cursor favorites = sql.fetchNextDayNotice();
					if (favorites != null && favorites.getCount() > 0) {
						Notification messageNotification = new Notification();
						messageNotification.icon = R.drawable.icon;
						messageNotification.tickerText = "标讯通信息";
						messageNotification.defaults = Notification.DEFAULT_ALL;
						messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

						NotificationManager messageNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// The ID grows by one per row, so each favourite gets its own notification
						// instead of replacing the last. The same Notification object is reused
						// with new text each time.
						int messageNotificationID = 1000;
						while (favorites.moveToNext()) {
							InfoDetail infoDetail = new InfoDetail();
							int id = favorites.getInt(favorites
									.getColumnIndex("_id"));
							infoDetail.setId(id);
							infoDetail
									.setF_Proj_name(favorites
											.getString(
													favorites
															.getColumnIndex("f_Proj_name"))
											.trim());
							infoDetail
									.setAreaname(favorites
											.getString(
													favorites
															.getColumnIndex("areaname"))
											.trim());
							infoDetail
									.setRemark(favorites
											.getString(
													favorites
															.getColumnIndex("remark"))
											.trim());
							infoDetail.setTime(favorites.getString(
									favorites.getColumnIndex("time")).trim());
							infoDetail
									.setTitle(favorites
											.getString(
													favorites
															.getColumnIndex("title"))
											.trim());
							infoDetail
									.setUrl(favorites.getString(
											favorites.getColumnIndex("url")).trim());
							String endTime = favorites
									.getString(
											favorites
													.getColumnIndex("end_time")).trim();
							infoDetail.setEndTime(endTime);

							
							 // Every row uses the same request code with FLAG_UPDATE_CURRENT, so
							 // all the notifications open FavoriteAct.
							 Intent intent = new Intent();
							 intent.setClass(context, FavoriteAct.class);
							 PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
							 PendingIntent.FLAG_UPDATE_CURRENT);
							 messageNotification.setLatestEventInfo(context, "标讯通信息",
							 "["+infoDetail.getEndTime()+"开标]"+infoDetail.getF_Proj_name(),
							 pi);
							 messageNotificationManager.notify(messageNotificationID,
							 messageNotification);
							 messageNotificationID++;
							
							 
						}

					}
					favorites.close();
					sql.close();

				} catch (Exception e) {
					// A failure at any row stops the loop, but notifications already posted stay
					// visible.
					e.printStackTrace();
				}
			}
		}.start();

		// 设置下次通知
		Calendar calendar = Calendar.getInstance();
		// Adds one day and then fixes the time at 10:00:00.000. For example, a run at 23:30 or at
		// 09:00 on one day both schedule 10:00 on the next day.
		calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(context, NoticeReceiver.class);
		// The same intent and request code are used on every run, so the same PendingIntent is
		// matched each time. AlarmManager.set then replaces the earlier alarm rather than adding
		// another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);

	}

}
