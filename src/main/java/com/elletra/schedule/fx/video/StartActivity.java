/*
 * Video tab screen. Its one button hands the videos page address to whichever app handles a view
 * intent, and Back asks before closing.
 */
package com.elletra.schedule.fx.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elletra.schedule.fx.DialogAppExit;
import com.elletra.schedule.fx.R;

/**
 * The Video tab: one button that opens the videos page in the device's viewer.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_main);

		findViewById(R.id.watch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is read from string resources at each click.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.video_url))));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// This is the same exit prompt as the other tabs, and finishing this child also finishes
		// the host.
		new DialogAppExit(this, this).show();
	}
}
