/*
 * Checks the Schedule tab against the local test site. The cases are this month's events listed
 * with a label for their kind, a single "No schedule" row for an empty month or an unreachable
 * site, and the arrows stepping months across a year end, including a step taken offline. Each
 * case writes the site's events, opens the app through Screen.start, then reads the month header
 * and the rows as drawn.
 */
package com.elletra.schedule.fx.schedule;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.schedule.fx.R;
import com.elletra.schedule.fx.Screen;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
	private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	/**
	 * The English locale fixes the weekday names, so rows such as "24 Thu" match on any machine.
	 */
	private static final DateTimeFormatter ROW_DAY = DateTimeFormatter.ofPattern("dd EEE", Locale.ENGLISH);

	@Test
	public void thisMonthListsItsEvents() throws Exception {
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		LocalDate second = first.plusDays(1);
		// These are the first two days of the current month, the month the tab opens on. Kinds TV
		// and CAKE are expected to show as [Broadcast] and [Birthday].
		Screen.site(first.format(DOTTED) + " TV 18:00 Music show", second.format(DOTTED) + " CAKE 00:00 Birthday");

		ScheduleActivity schedule = open();

		// The header reads as, for example, "2026. 12".
		assertEquals(first.format(DateTimeFormatter.ofPattern("yyyy. MM")), header(schedule));
		assertEquals(Arrays.asList(first.format(ROW_DAY) + " [Broadcast] 18:00 Music show",
				second.format(ROW_DAY) + " [Birthday] 00:00 Birthday"), Screen.rows(schedule));
	}

	@Test
	public void emptyMonthOrDownSiteShowsNoSchedule() throws Exception {
		Screen.site();
		assertEquals(singletonList("No schedule"), Screen.rows(open()));

		Screen.site(LocalDate.now().format(DOTTED) + " TV 18:00 Music show");
		// URL_PRIMARY is saved here and restored in the finally block, so later tests still reach
		// the site.
		String primary = ReflectionHelpers.getStaticField(ScheduleActivity.class, "URL_PRIMARY");
		// Port 0 picks a free port, and closing the socket when the try ends leaves nothing
		// listening there, so the fetch cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			ReflectionHelpers.setStaticField(ScheduleActivity.class, "URL_PRIMARY",
					"http://127.0.0.1:" + closed.getLocalPort() + "/Schedule");
		}
		try {
			assertEquals(singletonList("No schedule"), Screen.rows(open()));
		} finally {
			ReflectionHelpers.setStaticField(ScheduleActivity.class, "URL_PRIMARY", primary);
		}
	}

	@Test
	public void arrowsStepTheMonthAcrossTheYear() throws Exception {
		Screen.site("2026.11.30 ETC 15:00 Last month's day", "2026.12.24 CAKE 00:00 Birthday",
				"2027.01.09 MIC 18:00 Concert", "2027.01.10 RADIO 20:00 Radio show");
		ScheduleActivity schedule = open();
		// This sets the activity's month fields directly to the month whose step back the lines
		// below expect to read as "2026. 12", so the arrows cross a year boundary.
		schedule.yyyy = 127;
		schedule.mm = 0;

		touch(schedule, R.id.pre);
		// Right after a touch both arrows are off while the fetch runs. Screen.rows then waits
		// until pre is on again.
		assertFalse(schedule.findViewById(R.id.pre).isEnabled());
		assertFalse(schedule.findViewById(R.id.next).isEnabled());
		// December 2026 starts on a Tuesday, so the page opens with agoMonth cells for 29 and 30
		// November. The 11-30 event is therefore expected to be left out, and only 12-24 shows.
		assertEquals(singletonList("24 Thu [Birthday] 00:00 Birthday"), Screen.rows(schedule));
		assertEquals("2026. 12", header(schedule));
		assertTrue(schedule.findViewById(R.id.pre).isEnabled());
		assertTrue(schedule.findViewById(R.id.next).isEnabled());

		touch(schedule, R.id.next);
		// This lets the fetch run before the rows are read, checking that the list's count still
		// agrees with its adapter's while new data comes in.
		Thread.sleep(300); // the fetch runs; the list's count still matches what it was told
		ListView list = schedule.findViewById(R.id.listView);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		assertEquals(Arrays.asList("09 Sat [Concert] 18:00 Concert", "10 Sun [Radio] 20:00 Radio show"),
				Screen.rows(schedule));
		assertEquals("2027. 01", header(schedule));

		// With no network, the next step is expected to show "No schedule" for February and to
		// leave the arrows on.
		shadowOf((ConnectivityManager) schedule.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		touch(schedule, R.id.next);
		assertEquals(singletonList("No schedule"), Screen.rows(schedule));
		assertEquals("2027. 02", header(schedule));
		assertTrue(schedule.findViewById(R.id.next).isEnabled());
	}

	private static ScheduleActivity open() throws Exception {
		return (ScheduleActivity) Screen.start().getLocalActivityManager().getActivity("tab1");
	}

	private static String header(Activity schedule) {
		return ((TextView) schedule.findViewById(R.id.now_month)).getText().toString();
	}

	private static void touch(Activity schedule, int arrow) {
		// Only an up event at the origin is sent, with no down before it.
		schedule.findViewById(arrow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
