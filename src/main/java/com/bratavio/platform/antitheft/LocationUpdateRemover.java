/*
 * Task that unregisters the tracker's network listener from its location manager; any exception is
 * logged as a warning and swallowed, so none escapes the task.
 */
package com.bratavio.platform.antitheft;

import android.util.Log;

import com.bratavio.mobsec.core.Logger;

final class LocationUpdateRemover
  implements Runnable
{
  final LocationTracker owner;

  LocationUpdateRemover(LocationTracker tracker)
  {
    this.owner = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
    	this.owner.locationManager.removeUpdates(this.owner.networkListener);
      return;
    }
    catch (Exception e)
    {
      Logger.log("AT", Log.WARN, "QhLocationManager.removeListeners(): Exception: ", e);
    }
  }
}
