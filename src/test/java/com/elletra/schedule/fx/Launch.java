package com.elletra.schedule.fx;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, `mvn -q test -Dtest=Launch`: serves stubs/schedulesite/events.txt from the site
 * stand-in on loopback, starts MainActivity and prints what its screen shows, tab by tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Screen.site(Files.readAllLines(Paths.get("stubs/schedulesite/events.txt")).toArray(new String[0]));
		MainActivity main = Screen.start();
		TabHost tabs = main.getTabHost();

		System.out.println(((TextView) main.findViewById(R.id.app_title)).getText());
		System.out.println("Tabs: " + Screen.texts(tabs.getTabWidget()));
		Activity schedule = main.getLocalActivityManager().getActivity("tab1");
		System.out.println("[Schedule] " + ((TextView) schedule.findViewById(R.id.now_month)).getText());
		for (String row : Screen.rows(schedule)) {
			System.out.println("  " + row);
		}
		tabs.setCurrentTab(1);
		System.out.println("[Video] " + Screen.texts(tabs.getCurrentView()));
		tabs.setCurrentTab(2);
		System.out.println("[Info] " + Screen.texts(tabs.getCurrentView()));
	}
}
