/*
 * Wraps one shared Google Analytics tracker that sends events and screen views only when analytics
 * is switched on in resources and the user has stored consent. getInstance builds the instance on
 * first use; the constructor takes the app context and reads the tracking id and dispatch period
 * from resources. setAnalyticsEnabled writes the same "allow_google_analytics_data" preference
 * that isAnalyticsEnabled reads on every send, so a consent change applies to the next call
 * without rebuilding the tracker. Send failures are logged and not rethrown.
 */
package com.bratavio.platform.components.services.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger.LogLevel;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.bratavio.mobsec.core.Logger;

public final class AnalyticsTracker
{
  /**
   * Created on the first getInstance call and reused for the rest of the process.
   */
  private static AnalyticsTracker instance = null;
  private GoogleAnalytics googleAnalytics = null;
  private Tracker tracker = null;
  private Context context = null;
  private String trackingId = null;

  private AnalyticsTracker()
  {
     context = com.bratavio.platform.app.BrataVioApp.getInstance().getContext();
     
    if(googleAnalytics == null)
      googleAnalytics = GoogleAnalytics.getInstance(context);
    
    trackingId = context.getResources().getString(com.bratavio.platform.R.string.ga_trackingId);    
    tracker  = googleAnalytics.getTracker(trackingId);

    googleAnalytics.getLogger().setLogLevel(LogLevel.ERROR);

    // Hits queued by tracker.send are dispatched by the service manager at this interval rather
    // than on each call.
    GAServiceManager.getInstance().setLocalDispatchPeriod(context.getResources().getInteger(com.bratavio.platform.R.integer.ga_dispatchPeriod));
    
  }
  
  public static AnalyticsTracker getInstance()
  {
    if(instance == null)
      instance = new AnalyticsTracker();
    return instance;
  }

  public final boolean isAnalyticsEnabled() {
	  
	  boolean isEnabled = context.getResources().getBoolean(com.bratavio.platform.R.bool.google_analytics_enabled);
	  
	  // Defaults to false when the key was never written, so nothing is sent until consent has
	  // been stored.
	  boolean isConsentGiven = PreferenceManager.getDefaultSharedPreferences(com.bratavio.platform.app.BrataVioApp.getInstance().getContext()).getBoolean("allow_google_analytics_data", false);

	  return isEnabled && isConsentGiven;
	  
  }
  
  public static void setAnalyticsEnabled(boolean isEnabled)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(com.bratavio.platform.app.BrataVioApp.getInstance().getContext());
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean("allow_google_analytics_data", isEnabled);
    // commit writes synchronously, so the next isAnalyticsEnabled call already sees the new value.
    prefsEditor.commit();
  }

  public final void sendEvent(String category, String action, String label)
  {
    if(!isAnalyticsEnabled())
    {
      Logger.log("ANALYTICS", 1, "Google Analytics is disabled. Event: " + label + " not sent.");
      return;
    }
    
    try
    {
	    // Send event
	    tracker.send(MapBuilder.createEvent(category, action, label).build());   
	    Logger.log("ANALYTICS", 1, "Google Analytics event queued for sending:" + label);
    }
    catch (Exception ex)
    {
      Logger.log("ANALYTICS", 5, "Error while sending analytics event: ",ex);
    }
  }

  public final void sendScreenView(String screenName) {

	    if(!isAnalyticsEnabled())
	    {
	      Logger.log("ANALYTICS", 1, "Google Analytics is disabled. startScreen event: " + screenName + " not sent.");
	      return;
	    }
	    
	    // Null or empty names are skipped silently; a whitespace-only name passes this check and
	    // is trimmed to an empty string before being sent.
	    if(screenName != null && screenName.length() > 0) {
	    	
	    	screenName = screenName.trim();
        
		    try
		    {
			    //Set the screen name 
		    	tracker.set("&cd", screenName);
		    			
			    // Send screen view
			    tracker.send(MapBuilder.createAppView().build());   
			    Logger.log("ANALYTICS", 1, "Google Analytics screen view queued up for sending:" + screenName);
		    }
		    catch (Exception ex)
		    {
		      Logger.log("ANALYTICS", 5, "Error while sending screen view: " + screenName, ex);
		    }
      
    }    
  }

}
