/*
 * Prints instead of asserting, so a run shows what a user sees first. The launch intent comes from
 * the package manager and LoadingAct is built with it. After the version answer, the output names
 * the screen and then either the update dialog or the current version.
 */
package com.branelio.sccin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (mvn -B test -Dtest=StartExample): the notice-service stand-in on 127.0.0.1, the
 * launcher LoadingAct started as Android starts it, and what its screen shows after the version check.
 */
public class StartExample extends AppHost {

	@Test
	public void start() {
		System.out.println("Notice service stand-in: " + service.url());
		// The class name is read from the package's launch intent, so the intent names the
		// manifest's launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
						.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(LoadingAct.class, launcher).setup().get();
		waitForAnswer("dsGet_Mobile_Version");
		System.out.println("Screen: " + act.getClass().getSimpleName() + " (" + act.getString(R.string.app_name)
				+ "), enter button shown: " + act.findViewById(R.id.btn_login_in).isShown());
		Dialog dialog = latestDialog();
		if (dialog instanceof AlertDialog) {
			ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
			System.out.println("Dialog: " + shown.getTitle() + " - " + shown.getMessage());
		} else {
			// The last versions entry is the version the service offers now. Index 3 holds its
			// version name, as in the entry StartTest adds.
			System.out.println("No dialog: version " + service.versions.get(service.versions.size() - 1)[3] + " is current.");
		}
	}
}
