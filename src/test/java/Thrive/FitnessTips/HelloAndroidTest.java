/*
 * Robolectric tests drive HelloAndroid against a fresh TipServer, which is started before each
 * test and stopped after it. They check which views show on first launch and with a stored club,
 * the fallback title when the server is down, the notify checkbox and its daily alarm, and the
 * share and submit intents. The start helper writes the club preference before the activity is
 * built, so setup already sees it. The tests then read the same default preferences to see what
 * the activity stored.
 */
package Thrive.FitnessTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import tipserver.TipServer;

@RunWith(RobolectricTestRunner.class)
public class HelloAndroidTest {
	private HttpServer server;
	/**
	 * This is the application's default preferences store, where the assertions expect the
	 * activity to keep "location" and "notify".
	 */
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void startTipServer() throws Exception {
		// TipServer.start points the JVM's HTTP proxy at a new port, so the activity's fetch in
		// each test reaches this server.
		server = TipServer.start();
	}

	@After
	public void stopTipServer() {
		server.stop(0);
	}

	/**
	 * With a null club nothing is stored and nothing is awaited, because the activity should then
	 * show the club selector and its title should stay empty.
	 */
	private HelloAndroid start(String club) throws Exception {
		if (club != null)
			settings.edit().putString("location", club).commit();
		HelloAndroid activity = Robolectric.buildActivity(HelloAndroid.class).setup().get();
		// Runs the tasks queued on the main looper during setup, so the views read afterwards are
		// already in their settled state.
		shadowOf(Looper.getMainLooper()).idle();
		if (club != null)
			Launch.awaitTip(activity);
		return activity;
	}

	private static String text(HelloAndroid activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The resource entry name is the assertion message, so a failure names the view whose
	 * visibility was wrong.
	 */
	private static void assertVisibility(int visibility, HelloAndroid activity, int... ids) {
		for (int id : ids)
			assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
	}

	@Test
	public void firstLaunchShowsClubSelectorAndChoiceFetchesTip() throws Exception {
		HelloAndroid activity = start(null);
		assertVisibility(View.VISIBLE, activity, R.id.ThriveLargeLogoTop, R.id.SelectClubText, R.id.spinner);
		assertVisibility(View.GONE, activity, R.id.ThriveLargeLogo, R.id.shareButton);
		assertNull(settings.getString("location", null));
		assertEquals("", text(activity, R.id.textView));
		// A second launch must show the spinner again, which proves the first launch stored no
		// club.
		assertVisibility(View.VISIBLE, start(null), R.id.spinner);

		((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
		// Selecting position 2, which the next assertion shows to be "North Hills", must store
		// that club and fetch its tip; awaitTip polls until the title text is filled.
		Launch.awaitTip(activity);
		assertEquals("North Hills", settings.getString("location", null));
		assertVisibility(View.GONE, activity, R.id.SelectClubText, R.id.spinner);
		assertTrue(text(activity, R.id.tipAuthor).startsWith("-Coach Dana, North Hills"));
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp-mdpi")
	public void storedClubShowsTipOfTheDay() throws Exception {
		HelloAndroid activity = start("West End");
		String title = text(activity, R.id.textView);
		// The server picks a club's tip by today's epoch day, so the title may be either West End
		// tip, and it is shown in quotes.
		assertTrue(title, title.matches("\"(Warm up|Stand up).*\""));
		assertTrue(text(activity, R.id.tipAuthor).startsWith("-Coach Sam, West End"));
		assertVisibility(View.VISIBLE, activity, R.id.ThriveLargeLogoTop, R.id.shareButton, R.id.submitTipButton, R.id.checkbox);
		assertVisibility(View.GONE, activity, R.id.ThriveLargeLogo, R.id.spinner);
		// At mdpi one dp is one pixel, so the 960dp tall qualifier gives the 960 that the
		// container's minimum height must match.
		assertEquals(960, activity.findViewById(R.id.mainContainer).getMinimumHeight());
	}

	@Test
	public void unreachableServerShowsDefaultTitle() throws Exception {
		// With the server stopped the fetch fails, and the title must fall back to HealthTip's
		// default title, wrapped in quotes.
		server.stop(0);
		HelloAndroid activity = start("Lakeside");
		assertEquals("\"" + new HealthTip().title + "\"", text(activity, R.id.textView));
	}

	@Test
	public void checkboxStoresSettingAndSetsOrCancelsDailyAlarm() throws Exception {
		HelloAndroid activity = start("Downtown");
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// A first launch with a club leaves notify at "1", so the alarm is on by default: one
		// alarm with request code 100001, repeating daily, first due tomorrow at hour 15.
		assertEquals("1", settings.getString("notify", null));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(100001, shadowOf(alarm.operation).getRequestCode());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(15, at.get(Calendar.HOUR_OF_DAY));

		// One click unchecks the box: the stored setting becomes "0" and the scheduled alarm is
		// removed.
		activity.findViewById(R.id.checkbox).performClick();
		assertEquals("0", settings.getString("notify", null));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void shareOpensChooserWithTip() throws Exception {
		HelloAndroid activity = start("Downtown");
		activity.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("Hey, check out my I Thrive", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must begin with the quoted title exactly as shown, followed by a blank
		// line and the author line.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(activity, R.id.textView) + " \n\n -Coach Maria, Downtown"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n http://www.fitclub.example/ithrive?rand="));
	}

	@Test
	public void submitOpensSubmissionPage() throws Exception {
		HelloAndroid activity = start("Downtown");
		activity.findViewById(R.id.submitTipButton).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.fitclub.example/i-thrive-submit.asp", browser.getDataString());
	}
}
