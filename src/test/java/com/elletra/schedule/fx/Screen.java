package com.elletra.schedule.fx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

import schedulesite.ScheduleSite;

/**
 * Test helper: the schedule site stand-in on loopback, started once a JVM and named to the app by
 * schedule.url, and the Schedule tab's rows as the screen draws them.
 */
public final class Screen {
	private static final Path EVENTS = Paths.get("target/site-events.txt");

	/** Gives the site these events; ScheduleActivity reads schedule.url once, when it loads. */
	public static void site(String... events) throws IOException {
		Files.write(EVENTS, Arrays.asList(events));
		if (System.getProperty("schedule.url") == null) {
			HttpServer server = ScheduleSite.start(0, EVENTS);
			System.setProperty("schedule.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Schedule");
		}
	}

	/** Starts MainActivity as the launcher does and waits until the Schedule tab has drawn its rows. */
	public static MainActivity start() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		rows(main.getLocalActivityManager().getActivity("tab1"));
		return main;
	}

	/** Lets the fetch run until the arrows are on and rows are drawn; each row as it reads. */
	public static List<String> rows(Activity schedule) throws InterruptedException {
		ListView list = schedule.findViewById(R.id.listView);
		for (int i = 0; i < 500 && !(schedule.findViewById(R.id.pre).isEnabled() && list.getChildCount() > 0); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)).trim());
		}
		return rows;
	}

	/** The texts of a view and the views inside it, as they read left to right. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
