/*
 * When its broadcast arrives, this receiver posts a notification that vibrates, clears itself when
 * tapped and opens HelloAndroid. It builds the notification with the old Notification constructor
 * and setLatestEventInfo. It always posts under the fixed id 123456, so each new alarm replaces
 * the notification still showing.
 */
package Thrive.FitnessTips;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher_thrive;
		CharSequence tickerText = "I Thrive";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// This assignment replaces any earlier flags, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = "I Thrive";
		CharSequence contentText = "Your I Thrive has arrived!";
		// The PendingIntent to launch our activity if the user selects this
		// notification
		Intent notificationIntent = new Intent(context, HelloAndroid.class);
		// The current millis, cut down to an int, become the request code, which changes on almost
		// every call.
		int intRandom = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				intRandom, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		// Pass the Notification to the NotificationManager:
		mNotificationManager.notify(123456, notification);
	}
}
