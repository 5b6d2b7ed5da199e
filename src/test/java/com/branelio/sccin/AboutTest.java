/*
 * Robolectric tests of the site-notice list, the about and intro pages, feedback sending and the
 * notice-polling service, run against the NoticeService that AppHost starts before each test. The
 * tests drive views with performClick, then use waitFor or waitForAnswer to run the main looper
 * until answers from worker threads arrive. They read results from views, toasts, dialogs,
 * notifications, shared preferences, and the calls and records the service keeps.
 */
package com.branelio.sccin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.adapter.AdapterInfoNotice;
import com.branelio.domains.InfoNotice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppHost {

	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void siteNoticesPageExpandAndMore() {
		// Set before the activity starts, so the next assertion can show that opening NoticeAct
		// resets the unread count to 0.
		MessageService.numOfNumNotice = 2;
		NoticeAct act = Robolectric.buildActivity(NoticeAct.class).setup().get();
		assertEquals(0, MessageService.numOfNumNotice);
		ListView list = act.findViewById(R.id.lv_notice);
		waitFor(() -> list.getAdapter() != null);
		// The list wraps its adapter in a HeaderViewListAdapter because a footer is attached, so
		// the notice adapter is unwrapped to count only notices.
		AdapterInfoNotice adapter = (AdapterInfoNotice) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, adapter.getCount());
		assertEquals("系统升级公告", ((InfoNotice) adapter.getItem(0)).getTitle());

		// Rows are fetched again after each click so that the assertions see rebuilt views.
		// Expanding row 2 collapses row 1, so only one notice is open at a time.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		View second = adapter.getView(1, null, list);
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_content).getVisibility());
		assertEquals("客户端已新增变更公告栏目，欢迎使用。", ((TextView) second.findViewById(R.id.tv_content)).getText().toString().trim());
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.tv_content).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(2, null, list).findViewById(R.id.tv_content).getVisibility());

		View footer = (View) act.findViewById(R.id.btn_more).getParent();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer position, right after the last notice, must not be clickable as an item.
		assertFalse(list.getAdapter().isEnabled(adapter.getCount()));
		act.findViewById(R.id.btn_more).performClick();
		// The second page adds two more notices, 12 in all, after which the footer is hidden.
		waitFor(() -> adapter.getCount() == 12);
		assertEquals("试运行通知", ((InfoNotice) adapter.getItem(11)).getTitle());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void noSiteNoticesSaysNoData() {
		// With no notices, the page shows the no_data toast and no more button.
		service.siteNotices.clear();
		NoticeAct act = Robolectric.buildActivity(NoticeAct.class).setup().get();
		waitFor(() -> ((ListView) act.findViewById(R.id.lv_notice)).getAdapter() != null);
		assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ((View) act.findViewById(R.id.btn_more).getParent()).getVisibility());
	}

	@Test
	public void siteNoticesUnreachableOffersNoMore() {
		// Stopping the service first makes every request fail, which produces the net_failed
		// toast.
		service.stop();
		NoticeAct act = Robolectric.buildActivity(NoticeAct.class).setup().get();
		waitFor(() -> context.getString(R.string.net_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, ((View) act.findViewById(R.id.btn_more).getParent()).getVisibility());
	}

	@Test
	public void aboutShowsCompanyIntroServiceVersionAndAccelerate() {
		AboutUsAct act = Robolectric.buildActivity(AboutUsAct.class).setup().get();
		// The contact lines are filled from the introduction answer, so they are checked only
		// after it has been handled.
		waitForAnswer("dsGet_Mobil_WebIntroduce");
		assertEquals("电话：028-80000000 / 13900000000", text(act, R.id.tv_phone));
		assertEquals("地址：成都市高新区天府大道100号", text(act, R.id.tv_addr));

		act.findViewById(R.id.tv_intro_sccin).performClick();
		// Each intro link starts SCCINIntroAct; the test builds that activity from the started
		// Intent to check the text the page shows.
		SCCINIntroAct intro = Robolectric.buildActivity(SCCINIntroAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("标讯通汇集各地招标公告、候选人公示和变更公告。", text(intro, R.id.tv_sccin_intro).trim());
		act.findViewById(R.id.tv_service).performClick();
		intro = Robolectric.buildActivity(SCCINIntroAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(context.getString(R.string.service), text(intro, R.id.titleText));
		assertEquals("招标信息发布、标讯订阅与开标提醒。", text(intro, R.id.tv_sccin_intro).trim());

		act.findViewById(R.id.btn_checkVersion).performClick();
		// With no newer version known, the check ends in a toast. After a version row is added,
		// the same button opens an AlertDialog with the newVersion title.
		waitFor(() -> "您使用的是最新版。".equals(ShadowToast.getTextOfLatestToast()));
		service.versions.add(new String[] {"version", "1", "5", "1.5", "/download/sccin-1.5.apk"});
		act.findViewById(R.id.btn_checkVersion).performClick();
		waitFor(() -> latestDialog() instanceof AlertDialog);
		assertEquals(context.getString(R.string.newVersion), shadowOf((AlertDialog) latestDialog()).getTitle().toString());

		act.findViewById(R.id.btn_cleanUp).performClick();
		// Clean-up shows a ProgressDialog at once and closes it when the work finishes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void aboutWithoutIntroductionRowLeavesContactsBlank() {
		// Without an introduction row, the labels still show but their values are empty.
		service.company = null;
		AboutUsAct act = Robolectric.buildActivity(AboutUsAct.class).setup().get();
		waitForAnswer("dsGet_Mobil_WebIntroduce");
		assertEquals("电话： / ", text(act, R.id.tv_phone));
		assertEquals("地址：", text(act, R.id.tv_addr));
	}

	@Test
	public void feedbackCountsChecksAndSends() {
		// The feedback page takes the sender's number from this preference, as the last assertion
		// shows.
		context.getSharedPreferences("sp_phone", 0).edit().putString("get_phone", "13800000000").commit();
		FeedbackAct act = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		assertEquals(String.format(context.getString(R.string.feedback_limit), 200), text(act, R.id.tv_limit));
		act.findViewById(R.id.btn_submit).performClick();
		assertEquals(context.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
		assertFalse(service.calls.contains("Insert_Mobile_idea"));

		((EditText) act.findViewById(R.id.et_feedback)).setText("希望增加按行业订阅");
		// The limit counts down by typed characters: the sample text has 9 characters, so 200 − 9
		// = 191.
		assertEquals(String.format(context.getString(R.string.feedback_limit), 191), text(act, R.id.tv_limit));
		act.findViewById(R.id.btn_submit).performClick();
		waitFor(act::isFinishing);
		assertEquals(context.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加按行业订阅", service.feedback.get(0).get("content"));
		assertEquals("13800000000", service.feedback.get(0).get("mobil"));
	}

	@Test
	public void pollingCountsNewSiteNotices() {
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// A stored total of 10 against the 12 notices the service holds makes polling report 2 new
		// ones and store 12.
		context.getSharedPreferences("sp_totalrecord", Context.MODE_PRIVATE).edit().putInt("sp_totalrecord", 10).commit();
		ServiceController<MessageService> polling = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> notifications.size() == 1);
		assertEquals(2, MessageService.numOfNumNotice);
		assertEquals(12, context.getSharedPreferences("sp_totalrecord", Context.MODE_PRIVATE).getInt("sp_totalrecord", 0));
		// The notification shows the first notice's title, and its content intent opens NoticeAct.
		assertEquals("系统升级公告", shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());
		assertEquals(NoticeAct.class.getName(),
				shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		MessageService.numOfNumNotice = 0;
		// A second start, with the total already at 12, finds nothing new. Once the service has
		// seen its second call, the test waits 500 ms more so that a late notification would be
		// caught.
		polling.startCommand(0, 2);
		waitFor(() -> service.calls.size() == 2);
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, notifications.size());
		assertEquals(0, MessageService.numOfNumNotice);
		// a new start replaces the polling thread, and destroying the service stops it
		waitFor(() -> pollingThreads() == 1);
		polling.destroy();
		waitFor(() -> pollingThreads() == 0);
	}

	private static long pollingThreads() {
		// Counts the live MessageThread instances among all threads in the JVM.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof MessageService.MessageThread && t.isAlive()).count();
	}
}
