/*
 * Shows the app's version on the Info tab, and like the other tab screens asks before the app
 * closes when Back is pressed.
 */
package com.elletra.schedule.fx.appInfo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.elletra.schedule.fx.DialogAppExit;
import com.elletra.schedule.fx.R;

/**
 * The Info tab: the app's name and the version that the package manager reports.
 */
public class AppInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info);

		try {
			// Flags 0 ask only for the basic package fields, and versionName fills the version
			// string resource. A missing package is only logged, which leaves the text as the
			// layout sets it.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.app_version)).setText(getString(R.string.version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is both the dialog's context and the activity finished on yes.
		new DialogAppExit(this, this).show();
	}
}
