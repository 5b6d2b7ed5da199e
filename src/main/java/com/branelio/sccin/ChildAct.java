/*
 * Base for the child screens: locks each one to portrait and passes every created instance to
 * HomeAct.pushAct.
 */
package com.branelio.sccin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class ChildAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        HomeAct.pushAct(this);
	}

}
