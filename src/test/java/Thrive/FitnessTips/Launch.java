/*
 * A runnable demo rather than a check: its one test starts the tip server and the activity,
 * selects a club, waits for the tip and prints every visible view. The club comes from the club
 * system property. awaitTip is also used by HelloAndroidTest to wait for a fetched tip.
 */
package Thrive.FitnessTips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tipserver.TipServer;

/**
 * The start. Robolectric is Android's host here and has no launcher, so this does the launcher's
 * part: it starts the stub tip server, creates HelloAndroid, picks the club given as -Dclub in the
 * spinner as a user would and prints what the screen shows once the tip has arrived.
 * Run: mvn test -Dtest=Launch [-Dclub="North Hills"]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		HttpServer server = TipServer.start();
		Activity activity = Robolectric.buildActivity(HelloAndroid.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Spinner spinner = activity.findViewById(R.id.spinner);
		String club = System.getProperty("club");
		// If the property is absent or names no spinner item, the selection stays as it is. The
		// loop keeps scanning after a match, so with duplicate names the last one wins.
		for (int i = 0; club != null && i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString().equals(club))
				spinner.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		// A visible spinner means no club was chosen and no fetch was started, so waiting would
		// only run out the full ten seconds.
		if (spinner.getVisibility() != View.VISIBLE)
			awaitTip(activity);
		print(activity.findViewById(R.id.mainContainer));
		server.stop(0);
	}

	/** Runs the main looper until the tip's text is shown, for at most ten seconds. */
	static void awaitTip(Activity activity) throws InterruptedException {
		TextView text = activity.findViewById(R.id.textView);
		// Each pass sleeps 20 ms of real time so the background fetch can progress, then advances
		// Robolectric's clock by 20 ms and runs the main-looper tasks due by then. At the deadline
		// it returns without failing, so callers see whatever text is shown.
		long deadline = System.currentTimeMillis() + 10000;
		while (text.getText().length() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A view without an id is printed with an empty name.
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof Spinner)
			System.out.println(name + ": [" + ((Spinner) view).getSelectedItem() + "]");
		else if (view instanceof TextView)
			System.out.println(name + ": " + ((TextView) view).getText());
		else if (view instanceof ImageView)
			System.out.println(name + " (image)");
		// A spinner's children are its item views, and the spinner is already printed as its
		// selected item, so its children are not walked.
		if (view instanceof ViewGroup && !(view instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
