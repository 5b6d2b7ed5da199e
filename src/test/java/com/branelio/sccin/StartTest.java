/*
 * Checks LoadingAct's version check and HomeAct's first-run area import. startAfterVersionCheck
 * returns only after the dsGet_Mobile_Version answer, so dialog checks see its outcome. With the
 * service's own version list, no dialog appears.
 */
package com.branelio.sccin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;

import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppHost {

	private LoadingAct startAfterVersionCheck() {
		LoadingAct act = Robolectric.buildActivity(LoadingAct.class).setup().get();
		waitForAnswer("dsGet_Mobile_Version");
		return act;
	}

	@Test
	public void newerVersionShowsUpdateDialogAndEnterOpensHome() {
		// Appending a 1.5 entry makes the service offer a newer version. The entry's last field is
		// the download path the app requests.
		service.versions.add(new String[] {"version", "1", "5", "1.5", "/download/sccin-1.5.apk"});
		LoadingAct act = startAfterVersionCheck();
		AlertDialog update = (AlertDialog) latestDialog();
		assertEquals(context.getString(R.string.newVersion), shadowOf(update).getTitle().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The queued download is awaited rather than assumed to exist as soon as the click
		// returns.
		waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals(service.base() + "/download/sccin-1.5.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		act.findViewById(R.id.btn_login_in).performClick();
		assertEquals(MessageService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
		assertEquals(HomeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void sameVersionShowsNoDialog() {
		startAfterVersionCheck();
		assertNull(latestDialog());
	}

	@Test
	public void firstRunImportsAreasOnce() {
		// Clearing the data preferences makes HomeAct run its first-run import. A progress dialog
		// shows until the areas are stored and area_data becomes HAS_DATA.
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
		ActivityController<HomeAct> first = Robolectric.buildActivity(HomeAct.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress);
		waitFor(() -> !progress.isShowing());
		assertEquals(DataUtils.HAS_DATA, context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("area_data", -1));
		int areas = countAreas();
		assertTrue(areas > 300);
		first.pause().stop().destroy();

		// After the reset, a second launch would record any new dialog. None appears and the area
		// count stays the same, so the import runs only once.
		ShadowDialog.reset();
		Robolectric.buildActivity(HomeAct.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(areas, countAreas());
	}

	private int countAreas() {
		SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
		Cursor cursor = sql.open().rawQuery("select * from area", null);
		int n = cursor.getCount();
		cursor.close();
		sql.close();
		return n;
	}
}
