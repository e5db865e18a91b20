/*
 * When its broadcast arrives, this receiver cancels the daily tip alarm and then sets it again,
 * but only when the "notify" preference is exactly "1". It builds the same broadcast PendingIntent
 * as HelloAndroid.SetNotification, with request code 100001, so each of the two can cancel or
 * replace the other's alarm.
 */
package Thrive.FitnessTips;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class BootUpReceiver extends BroadcastReceiver {  
	  
    @Override  
    public void onReceive(Context context, Intent intent) {  
		Intent intent2 = new Intent(context, AlarmReceiver.class); 
		intent2.putExtra("alarm_message", "I Thrive Tip!"); 
		PendingIntent sender = PendingIntent.getBroadcast(context, 100001, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		 // Get the AlarmManager service
	    AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE)); 
	    
	    
        Calendar calendar = Calendar.getInstance();     
          
	    // The first alarm fires tomorrow at hour 15, and the minutes stay as they are now. For
	    // example, Tuesday 09:20 gives Wednesday 15:20.
	    calendar.add(Calendar.HOUR, 24);
	    calendar.set(Calendar.HOUR_OF_DAY, 15);	   

	    am.cancel(sender);
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    
    	// If nothing has been stored yet, the value is "blah", so no alarm is set.
    	String settingStr = settings.getString("notify", "blah");
		
		
		 // Schedule the alarm!
		if (settingStr.compareTo("1") == 0)
	    	am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender); 	  
    }  
}
