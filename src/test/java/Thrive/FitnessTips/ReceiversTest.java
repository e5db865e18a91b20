/*
 * Robolectric tests for the app's broadcast receivers. A broadcast to AlarmReceiver must post
 * notification 123456, which opens HelloAndroid when tapped. A boot broadcast must schedule the
 * daily alarm only while the notify preference is "1". Each broadcast is followed by idling the
 * main looper, because the receiver runs there.
 */
package Thrive.FitnessTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void alarmPostsTipNotification() {
		// The intent is explicit, naming the receiver class, so it needs no action and reaches
		// only AlarmReceiver.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123456);
		assertEquals("I Thrive", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your I Thrive has arrived!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_launcher_thrive, notification.icon);
		// Only these bits are checked, not the whole value, so other defaults and flags may also
		// be set.
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		ShadowPendingIntent tap = shadowOf(notification.contentIntent);
		assertTrue(tap.isActivityIntent());
		assertEquals(HelloAndroid.class.getName(), tap.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootSetsDailyAlarmOnlyWhenSettingIsOn() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notify", "1").commit();
		// The boot intent is implicit, so it reaches whatever receiver the manifest registers for
		// that action.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(100001, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notify", "0").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The first boot left one alarm scheduled, so an empty list here shows that a boot with
		// "0" removes the existing alarm rather than merely not adding one.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
