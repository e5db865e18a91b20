/*
 * This activity runs a single portrait screen. Until a location is stored, it shows a location
 * spinner. Once a location is stored, it fetches that location's tip of the day in the background
 * and shows the tip's title and description. The location and the notification choice are kept in
 * the default SharedPreferences under "location" and "notify", and BootUpReceiver reads "notify"
 * too. Init runs from both onCreate and onResume, so every return to the screen reads the
 * preferences again, fetches the tip again and brings the daily alarm back in line with the
 * checkbox. The share and submit handlers start outside activities through intents.
 */
package Thrive.FitnessTips;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.xml.sax.SAXException;

public class HelloAndroid extends Activity {
	/**
	 * This stays false until the spinner's first selection callback has run.
	 */
	private boolean ClubsDataBound = false;
	/**
	 * DownloadTask.onPostExecute sets this on the UI thread.
	 */
	private HealthTip healthTip;	
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
       
        setContentView(R.layout.main);
      
        Init();
    }
    
    @Override 
	protected void onResume() {
		super.onResume();
		Init();
	}
    
	private void Init() {
	     
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	    int height = display.getHeight();  
		// Only a 540x960 display gets explicit minimum sizes for the main container.
		if(height ==960 && width == 540)
        {
          RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.mainContainer);
          relLayout.setMinimumHeight(960);
          relLayout.setMinimumWidth(540);
        }
        // "empty" is GetLocation's default and means no location has been chosen yet. The spinner
        // listener later stores the choice and starts the download.
        if ((GetLocation().compareTo("empty")) == 0)
        {        
        	Spinner spinner2 = (Spinner)findViewById(R.id.spinner);
    		spinner2.setOnItemSelectedListener(new MyOnItemSelectedListener());
    		ShowTopLogo(false);
    		ShowLocationSelect();
        }
        else
        {           
        	
        	// Once a location is stored, the picker is hidden and every Init fetches a fresh tip.
        	ShowLowerLogo();
        	new DownloadTask().execute();
        }
        //checkbox
        CheckBox cb = (CheckBox)findViewById(R.id.checkbox);
           
        // The listener is attached before setChecked below, so if setChecked changes the box's
        // state, the listener also runs and stores the setting and reschedules the alarm a second
        // time.
        cb.setOnCheckedChangeListener(new OnCheckBoxChangedListener());

    	// Any value other than "0" counts as enabled. That includes the first-run default "blah",
    	// which schedules the alarm, whereas BootUpReceiver schedules only for exactly "1".
    	if ((GetNotificationSetting().compareTo("0") != 0))
        {       		
    		SetNotification(false);
        	   cb.setChecked(true);
        }
        else
        {
        	SetNotification(true);  
        	cb.setChecked(false);
        }
	}
    
	/**
	 * With cancel set, this only removes alarms. Without it, it removes them and then sets a
	 * repeating daily alarm for tomorrow at hour 15 with the current minutes, so Monday 10:42
	 * gives Tuesday 15:42. Request codes 100001 and 100002 are both cancelled, but only 100001 is
	 * set again.
	 */
	protected void SetNotification(boolean cancel){
		
	    
		Context ctx = getApplicationContext();
	      
		Intent intent2 = new Intent(ctx, AlarmReceiver.class); 
		intent2.putExtra("alarm_message", "I Thrive Tip!"); 
		// PendingIntent matching ignores extras, so this intent matches BootUpReceiver's through
		// the component and request code 100001.
		PendingIntent sender = PendingIntent.getBroadcast(this, 100001, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent sender2 = PendingIntent.getBroadcast(this, 100002, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		 // Get the AlarmManager service
	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE); 
	    
	    
        Calendar calendar = Calendar.getInstance();     
        
	    if(cancel)
	    {
		    am.cancel(sender);//Old sender
		    am.cancel(sender2);//Old sender
	    }
    	else
    	{
    	    calendar.add(Calendar.HOUR, 24);
    	    calendar.set(Calendar.HOUR_OF_DAY, 15);
    	    am.cancel(sender);//Old sender
    	    am.cancel(sender2);//Old sender
        	am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);  
    	}
	}
    
    /**
     * GetXml runs off the main thread, and the result fills the tip views back on the UI thread.
     */
    private class DownloadTask extends AsyncTask<Void, Void, HealthTip> {
		
        protected HealthTip doInBackground(Void... v) {
        	return GetXml();
        }

        /**
         * The title is shown in quotes, and the description goes into the author view after a
         * dash. The share button, submit button and checkbox become visible only here.
         */
        protected void onPostExecute(HealthTip tip) {
        	healthTip = tip;
        	((TextView)findViewById(R.id.textView)).setText("\"" + tip.title + "\"");
        	((TextView)findViewById(R.id.tipAuthor)).setText("-" + tip.description + "     ");
        	 ShowTopLogo(true);
       	        	        	
        }
        
        
     }
    
    protected void ShowLocationSelect()
	{
    	
		TextView locationText = ((TextView)findViewById(R.id.SelectClubText));
		locationText.setVisibility(View.VISIBLE);

    	Spinner spinner2 = (Spinner)findViewById(R.id.spinner);
    	spinner2.setVisibility(View.VISIBLE);
    	
	}
	
    /**
     * This swaps the large logo for the top logo. Init passes false while the location picker is
     * showing, so the form controls stay hidden then.
     */
    protected void ShowTopLogo(boolean showFormElements)
	{
		ImageView logo = (ImageView)findViewById(R.id.ThriveLargeLogo);
		logo.setVisibility(View.GONE);
		ImageView logoTop = (ImageView)findViewById(R.id.ThriveLargeLogoTop);
		logoTop.setVisibility(View.VISIBLE);
		if (showFormElements)
		{
			Button share = (Button)findViewById(R.id.shareButton);
			share.setVisibility(View.VISIBLE);
			Button submit = (Button)findViewById(R.id.submitTipButton);
			submit.setVisibility(View.VISIBLE);
			CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
			checkbox.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This reverses the logo swap and also hides the location spinner and its label.
	 */
	protected void ShowLowerLogo()
	{
		ImageView logo = (ImageView)findViewById(R.id.ThriveLargeLogo);
		logo.setVisibility(View.VISIBLE);
		ImageView logoTop = (ImageView)findViewById(R.id.ThriveLargeLogoTop);
		logoTop.setVisibility(View.GONE);
		Spinner spinner2 = (Spinner)findViewById(R.id.spinner);
		spinner2.setVisibility(View.GONE);
		TextView locationText = ((TextView)findViewById(R.id.SelectClubText));
		locationText.setVisibility(View.GONE);
	}
	    
    public void submitTip_click(View view) 
   	 {
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fitclub.example/i-thrive-submit.asp"));
    	startActivity(browserIntent); 
   	 }
    
    /**
     * The shared text is the tip view, then the author view, then a link whose rand query value is
     * the current epoch milliseconds.
     */
    public void share_click(View view) 
   	 {
    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	sharingIntent.setType("text/plain");

    		Calendar c = Calendar.getInstance(); 
    		String rand = String.valueOf(c.getTimeInMillis());
    		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ((TextView)findViewById(R.id.textView)).getText() + " \n\n " + ((TextView)findViewById(R.id.tipAuthor)).getText() + "\n http://www.fitclub.example/ithrive?rand="+rand);
    		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hey, check out my I Thrive");

    		startActivity(Intent.createChooser(sharingIntent, "Share using"));

   	 }
    
	/**
	 * This runs on DownloadTask's worker thread. A non-200 response gives a null stream, so the
	 * reader constructor throws, and that is caught and printed like any network or read failure.
	 * The parser then gets whatever text was read, possibly an empty string, and the method
	 * returns whatever tip XmlHandler holds.
	 */
	public HealthTip GetXml() 
	{
		StringBuilder total = new StringBuilder(); 
		try
		{
			String location = GetLocation();
			// Spaces become underscores, so "North Side" is sent as "North_Side", and other
			// characters pass through unchanged.
			location = location.replace(' ', '_');
			
			BufferedReader bf = new BufferedReader(new InputStreamReader(OpenHttpConnection("http://tips.fitclub.example/TipOfDay?device=android&location=" + location)));
			String line;
			// readLine drops line breaks, so the lines are joined with no separators before
			// parsing.
			while ((line = bf.readLine()) != null) {
			    total.append(line);
			}
			bf.close();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
		System.out.println("grabbed xml");
		XmlHandler xmlHandler = new XmlHandler();
		try {
			Xml.parse(total.toString(), xmlHandler);
		} catch (SAXException e) { 
			e.printStackTrace();
		}
		return xmlHandler.getTip();
	} 
	
	/**
	 * Callers pass "1" or "0". commit writes synchronously before returning.
	 */
	private void StoreNotificationSetting(String notify)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("notify", notify);
		editor.commit();
	}
	
	public String GetNotificationSetting()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    // If nothing has been stored, this returns "blah", which Init treats as enabled.
	    String value = settings.getString("notify", "blah");
		return value;
	}
	
	private void StoreLocation(String location)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("location", location);
		editor.commit();

	}
	
	private String GetLocation()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
		// This returns "empty" if no location has been stored, which Init checks to decide whether
		// to show the picker.
		String value = settings.getString("location", "empty");
		return value;
	}
	
	 /**
	  * The stored value is written first and the alarm is changed second, so the preference and
	  * the alarm stay in step for BootUpReceiver.
	  */
	 public class OnCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	if(isChecked)
	        	{
	        		StoreNotificationSetting("1");
	        		SetNotification(false);
	        	}
	        	else
	        	{
	        		StoreNotificationSetting("0");
	        		SetNotification(true);
	        	}
	        }
	    }
	 
	 public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		    	 
		    	// The first selection is the spinner's initial binding, not a user choice, so only a
		    	// later one is stored
		    	if(ClubsDataBound)
		    	{		    		
		    		// The spinner item's text is stored as the location and later goes into the
		    		// tip query after spaces are replaced.
		    		StoreLocation(parent.getItemAtPosition(pos).toString());
		    		ShowLowerLogo();
		    		new DownloadTask().execute(); 
		    	}
		    	ClubsDataBound = true;	    	
		    }

		 
			public void onNothingSelected(AdapterView parent) { 
			  // Do nothing.
			}

	}
	 
	 /**
	  * The stream is returned only for HTTP 200, with redirects followed. Any other code
	  * disconnects and returns null. Failures during the request are rethrown as an IOException.
	  */
	 private InputStream OpenHttpConnection(String urlString) throws IOException {
	        InputStream in = null;

	        System.out.println("Robin1");
	        URL url = new URL(urlString);
	        URLConnection conn = url.openConnection();

	        // This check guards the cast below, so a non-HTTP URL fails before any request is
	        // made.
	        if (!(conn instanceof HttpURLConnection))
	            throw new IOException("Not an HTTP connection");

	        try {
	            HttpURLConnection httpConn = (HttpURLConnection) conn;
	            httpConn.setAllowUserInteraction(false);
	            httpConn.setInstanceFollowRedirects(true);
	            httpConn.setRequestMethod("GET");
	            httpConn.connect();

	            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                in = httpConn.getInputStream();
	                System.out.println(in);
	            }
	            else
	            	httpConn.disconnect();
	        } catch (Exception ex) {
	        	 throw new IOException("Error connecting"+ex);
	        }
	        return in;
	    }
	
}
