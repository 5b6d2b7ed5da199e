package com.branelio.sccin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.branelio.stub.NoticeService;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.VerSionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Runs each test against a fresh notice-service stand-in, with the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected NoticeService service;
	protected Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startService() throws Exception {
		service = NoticeService.start();
		DataUtils.URL = service.url();
		DialogUtils.dialog = DialogUtils.dialogFailed = DialogUtils.dialogInputPhone = DialogUtils.dialogNote = null;
		DialogUtils.dialogLogin = null;
		MessageService.numOfNumNotice = 0;
		Arrays.fill(DataUtils.urls, "");
		Arrays.fill(DataUtils.urls_detail, "");
		SelectAreaAct.isShowing = false;
		VerSionUtils.receiver = null;
		ShadowDownloadManager.reset(); // its ids start again at 0
		// the areas are imported once; tests of the import clear this
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("area_data", DataUtils.HAS_DATA).commit();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds, as answers arrive from worker threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the answer to that method has been handled and its progress dialog closed. */
	protected void waitForAnswer(String method) {
		waitFor(() -> service.calls.contains(method) && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** The dialog shown last that is not a progress dialog. */
	protected static Dialog latestDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!(shown.get(i) instanceof ProgressDialog)) {
				return shown.get(i);
			}
		}
		return null;
	}

	protected void setLogin(boolean login) {
		context.getSharedPreferences(DataUtils.USERINFO, Context.MODE_PRIVATE).edit().putBoolean(DataUtils.IS_LOGIN, login).commit();
	}

	protected boolean isLogin() {
		return context.getSharedPreferences(DataUtils.USERINFO, Context.MODE_PRIVATE).getBoolean(DataUtils.IS_LOGIN, false);
	}
}
