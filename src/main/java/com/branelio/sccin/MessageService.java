/*
 * Background service that polls the notice web service every six hours and posts a system
 * notification when the notice count has grown. Each start command rebuilds the notification
 * template and its PendingIntent to NoticeAct, stops any running poller and starts a new
 * MessageThread. The thread uses the service's notification, manager and id counter. It keeps the
 * last seen total in shared preferences, so a given increase is notified only once, even across
 * restarts. numOfNumNotice is public and static and holds the size of the last increase.
 */
package com.branelio.sccin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.branelio.utils.DataUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//后台消息推送服务
public class MessageService extends Service {
	private MessageThread messageThread = null; // 信息提醒线程
	private Intent messageIntent = null; // 信息提醒intent
	private PendingIntent messagePendingIntent = null; // 信息提醒PendingIntent
	private int messageNotificationID = 1000; // 信息提醒notification编号
	private Notification messageNotification = null; // 信息提醒notification
	private NotificationManager messageNotificationManager = null; // 信息提醒notificationManager
	/**
	 * Difference between the newest total and the previously stored one; it is set only when the
	 * total grows.
	 */
	public static int numOfNumNotice = 0; // 最新公告数量

	public static final int DEFAULT = 0; // 默认常量

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// ----------------------------信息提醒实例化及启动------------------------//
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.icon;
		messageNotification.tickerText = "标讯通信息";
		messageNotification.defaults = Notification.DEFAULT_ALL;
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, NoticeAct.class);
		// PendingIntent可以看作是对Intent的包装，通常Intent将马上执行，而PendingIntent将在某个不确定的时刻执行，
		// 这取决于PendingIntent的创建方式，如果是使用的getActivity方法，则效果类似通过当前Context的startActivity()启动Activity
		messagePendingIntent = PendingIntent.getActivity(this, DEFAULT, messageIntent, DEFAULT);

		// 启动信息提醒线程
		// Every start command builds a new notification and polls at once; the previous polling
		// thread is stopped, so one thread polls at a time.
		stopMessageThread();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stopMessageThread();
		super.onDestroy();
	}

	private void stopMessageThread() {
		// Clearing the flag and interrupting wakes a thread asleep in Thread.sleep; it catches the
		// InterruptedException and leaves at the next flag check.
		if (messageThread != null) {
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
	}

	class MessageThread extends Thread {
		public boolean isRunning = true;

		@Override
		public void run() {
			for (;;) {
				if (!isRunning) {
					break;
				}
				try {
					try {
						SoapObject rpc = new SoapObject("http://tempuri.org/", "dsGet_Mobil_Notice");
						// 当前设置为只查询第一页，和一条信息
						rpc.addProperty("currentPage", 0);
						rpc.addProperty("pageSize", 1);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = rpc; // 用于设定envelope对象的请求信息被传送的方式（即让此envelope对象接住你的请求参数）
						// 设置是否调用的是dotNet开发的WebService，这里为true
						envelope.dotNet = true;
						// 等价于envelope.bodyOut = rpc;
						envelope.setOutputSoapObject(rpc);

						HttpTransportSE ht = new HttpTransportSE(DataUtils.URL);
						ht.debug = true; // 设置此变量，方便看到调试信息
						ht.call("http://tempuri.org/dsGet_Mobil_Notice", envelope);
						SoapObject detail = (SoapObject) envelope.getResponse();
						System.out.println("detail" + detail.toString());
						SoapObject diffgram, newDataSet, totalRow, info;
						diffgram = (SoapObject) detail.getProperty("diffgram");
						newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
						totalRow = (SoapObject) newDataSet.getProperty(0);
						int totalRecords = 0;
						// 获取总记录数
						try {
							// A missing or non-numeric count leaves totalRecords at 0, which skips
							// this round.
							totalRecords = Integer.parseInt(totalRow.getProperty("TOTALRECORD").toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (totalRecords != 0) {
							// 通过sharedPreference存储和比较结果数量，确定是否提醒
							SharedPreferences sharedPreferences = getSharedPreferences("sp_totalrecord", Context.MODE_PRIVATE);
							// The default is 0 on the first run, so any positive total notifies
							// once. Example: stored 40 and server 43 give numOfNumNotice 3 and
							// store 43.
							int lastTotal = sharedPreferences.getInt("sp_totalrecord", DEFAULT);
							if (totalRecords > lastTotal) {
								numOfNumNotice = totalRecords - lastTotal;
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putInt("sp_totalrecord", totalRecords);
								// The new total is saved before the title is read, so an empty
								// title still uses up this increase without a notification.
								editor.commit();

								info = (SoapObject) newDataSet.getProperty(1);
								String title = "";
								try {
									title = info.getProperty("title").toString();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (title != null && !"".equals(title)) {
									messageNotification.setLatestEventInfo(MessageService.this, "标讯通信息", title, messagePendingIntent);
									messageNotificationManager.notify(messageNotificationID, messageNotification);
									// A new id per notification keeps earlier ones in the tray
									// instead of replacing them.
									messageNotificationID++;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 6个小时检索一次
					Thread.sleep(21600000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
