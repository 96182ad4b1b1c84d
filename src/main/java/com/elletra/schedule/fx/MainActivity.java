/*
 * Builds the app's main screen. It first opens the splash screen on top. Then, only when
 * CheckWiFiMobile reports a connection, it loads a banner ad, styles the title and adds three
 * tabs. Each tab hosts a whole activity (schedule, video start, app info) through an intent, with
 * an indicator view built by getTabIndicator. Back presses open DialogAppExit instead of closing
 * the screen.
 */
package com.elletra.schedule.fx;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elletra.schedule.fx.appInfo.AppInfoActivity;
import com.elletra.schedule.fx.schedule.ScheduleActivity;
import com.elletra.schedule.fx.video.StartActivity;

public class MainActivity extends TabActivity {
    boolean backKey;    // Exit Button flag

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

			//start SplashActivity
		startActivity(new Intent(MainActivity.this, SplashActivity.class));

		setContentView(R.layout.activity_main);
			
			// When the check fails, the ad, the title styling and the tabs are all skipped,
			// leaving the bare layout with no tabs.
			if (new CheckWiFiMobile(MainActivity.this).test()) {
				// Start AdMob
				AdView mAdView = (AdView) findViewById(R.id.adView);
				AdRequest mAdRequest = new AdRequest.Builder().build();
				mAdView.loadAd(mAdRequest);
				// End AdMob

				// Set about Title Style
				TextView app_Title = (TextView) findViewById(R.id.app_title);
				app_Title.setTextColor(Color.parseColor("#FFF5EE"));
				app_Title.setGravity(Gravity.CENTER);
				app_Title.setTypeface(Typeface.SERIF, Typeface.ITALIC);
				app_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);  //dp폰트 크기
				app_Title.setShadowLayer(1, 2, 2, Color.parseColor("#fffec1"));

				// Start Tab Code
				TabHost tabs = getTabHost();
				// The schedule tab is added first, so it is the tab shown when the screen opens.
				setNewTab1(this, tabs, "tab1", R.string.title_section1);
				setNewTab2(this, tabs, "tab2", R.string.title_section2);
				setNewTab3(this, tabs, "tab3", R.string.title_section3);
				// End Tab Code
			}
		}

	/**
	 * Adds a tab whose content is ScheduleActivity running inside the tab host, labelled by the
	 * indicator from getTabIndicator.
	 */
	private void setNewTab1(Context context, TabHost tabHost, String tag,
			int title) {
		Intent intent = new Intent().setClass(this, ScheduleActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title));
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	private void setNewTab2(Context context, TabHost tabHost, String tag,
			int title) {
		Intent intent = new Intent().setClass(this, StartActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title));
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	private void setNewTab3(Context context, TabHost tabHost, String tag,
			int title) {
		Intent intent = new Intent().setClass(this, AppInfoActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title));
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	/**
	 * Inflates tab_layout with no parent and puts the string resource title in its textView in
	 * bold; the returned view becomes the tab's indicator.
	 */
	private View getTabIndicator(Context context, int title) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		return view;
	}
	@Override
	public void onBackPressed() {
		// Replaces the default finish, so leaving the app always goes through the exit dialog.
		new DialogAppExit(this, this).show();
	}

	private long backKeyPressedTime = 0;
}
