/*
 * Robolectric tests of the whole screen. They cover the start-up with splash, ad and tabs, the
 * offline case, the splash timer, the exit prompt from the host and from a tab, and the Video and
 * Info tabs. Most tests start through Screen.start, which waits until the Schedule rows are drawn.
 * Before each test, the site is given an empty event list. Dialog answers go through one helper
 * that presses a button and checks the dialog is shown before and gone after.
 */
package com.elletra.schedule.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void site() throws Exception {
		// No arguments means no events. The first call in a JVM also starts the server and sets
		// schedule.url.
		Screen.site();
	}

	@Test
	public void startShowsSplashTitleAdAndThreeTabs() throws Exception {
		MainActivity main = Screen.start();

		// getNextStartedActivity pops the oldest start recorded on the application, and the test
		// expects that start to be the splash.
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(Color.parseColor("#FFF5EE"), ((TextView) main.findViewById(R.id.app_title)).getCurrentTextColor());
		// The ad view keeps its last loadAd request in a private field, so non-null means an ad
		// was requested.
		assertNotNull(ReflectionHelpers.getField(main.findViewById(R.id.adView), "request"));
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Schedule", ((TextView) tabs.getChildTabViewAt(0)).getText().toString());
		assertEquals("Video", ((TextView) tabs.getChildTabViewAt(1)).getText().toString());
		assertEquals("Info", ((TextView) tabs.getChildTabViewAt(2)).getText().toString());
	}

	@Test
	public void offlineShowsNoTabs() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, CheckWiFiMobile.test() returns false, and the test expects no
		// tabs at all.
		shadowOf(cm).setActiveNetworkInfo(null);

		// This is built directly rather than through Screen.start, since no Schedule rows would
		// appear to wait for.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(0, main.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void splashClosesItself() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.isFinishing());

		// Moving the main looper's clock ahead 3 seconds runs the finish posted 2000 ms after
		// onCreate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertTrue(splash.isFinishing());
	}

	@Test
	public void backAsksBeforeTheAppCloses() throws Exception {
		MainActivity main = Screen.start();

		main.onBackPressed();
		// No only dismisses the dialog, so the host keeps running. Yes, below, finishes it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backInATabClosesTheApp() throws Exception {
		MainActivity main = Screen.start();

		// The Schedule tab's activity is kept under tab1. Its Back finishes itself, and
		// RealTabShadows passes that finish on to the host.
		main.getLocalActivityManager().getActivity("tab1").onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);

		assertTrue(main.isFinishing());
	}

	@Test
	public void videoTabOpensTheVideosPage() throws Exception {
		MainActivity main = Screen.start();
		main.getTabHost().setCurrentTab(1);
		// This drops the starts recorded so far, such as the splash, so that the next one read
		// comes from the click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		main.getLocalActivityManager().getActivity("tab2").findViewById(R.id.watch).performClick();

		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// This is the value of R.string.video_url.
		assertEquals("http://fx.smtown.com/Video", view.getDataString());
	}

	@Test
	public void infoTabShowsTheVersion() throws Exception {
		MainActivity main = Screen.start();
		main.getTabHost().setCurrentTab(2);

		Activity info = main.getLocalActivityManager().getActivity("tab3");

		// The expected text is R.string.version filled with the package's versionName.
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.app_version)).getText().toString());
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// The button's dismissal is posted to the main looper, so idling runs it before isShowing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
