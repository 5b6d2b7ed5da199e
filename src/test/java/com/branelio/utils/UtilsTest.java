/*
 * Checks TimeUtils' reminder window and ad end check, and VerSionUtils' download-then-install
 * flow. It uses plain Robolectric, without AppHost or its service.
 */
package com.branelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void reminderWindowIsOneToThreeDaysAhead() {
		// getNextDay(n) gives the date n days from today. Today and four days ahead fall outside
		// the window; one and three days ahead fall inside, with or without a time part.
		assertFalse(TimeUtils.isTimeToNotice(TimeUtils.getNextDay(0)));
		assertTrue(TimeUtils.isTimeToNotice(TimeUtils.getNextDay(1)));
		assertTrue(TimeUtils.isTimeToNotice(TimeUtils.getNextDay(3) + " 09:30:00"));
		assertFalse(TimeUtils.isTimeToNotice(TimeUtils.getNextDay(4)));
	}

	@Test
	public void adEndsWhenItsTimeHasPassed() throws Exception {
		// Midnight today already counts as passed; midnight tomorrow does not.
		assertTrue(TimeUtils.isEndTime(TimeUtils.getNextDay(0) + " 00:00:00"));
		assertFalse(TimeUtils.isEndTime(TimeUtils.getNextDay(1) + " 00:00:00"));
	}

	@Test
	public void downloadOpensInstallerWhenThatDownloadCompletes() {
		// Reset so this download gets id 0, which the broadcasts below rely on.
		ShadowDownloadManager.reset();
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		VerSionUtils.UseDownload(app, "http://127.0.0.1:8080/download/sccin-1.5.apk");
		assertEquals(1, shadowOf(downloads).getRequestCount());
		long id = 0; // the first since reset
		assertEquals("http://127.0.0.1:8080/download/sccin-1.5.apk",
				shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

		// A completion for another id starts nothing. idle lets the registered receiver handle
		// each broadcast before the check.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the matching id opens an installer view intent, with the APK type, for a file
		// ending in sccin.apk.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(VerSionUtils.APK_TYPE, install.getType());
		assertTrue(install.getData().toString().endsWith("sccin.apk"));
	}
}
