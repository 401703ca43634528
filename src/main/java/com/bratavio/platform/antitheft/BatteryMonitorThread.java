/*
 * Thread that keeps reading the battery level while the tracker's lowBatteryTriggered flag stays
 * true, and once the level is 7 or less releases the tracker's wake lock, requests its stop and
 * exits.
 */
package com.bratavio.platform.antitheft;

import android.util.Log;

import com.bratavio.mobsec.core.Logger;

final class BatteryMonitorThread extends Thread{
	  final LocationTracker owner;

	  BatteryMonitorThread(LocationTracker tracker)
	  {
	    this.owner = tracker;
	  }
	  
	  @Override
	  public final void run()
	  {
	    while (this.owner.lowBatteryTriggered) {
	      if (LocationTracker.getBatteryLevel() <= 7) {
	        LocationTracker.releaseWakeLock(this.owner);
	        LocationTracker.setStopRequested(this.owner);
	        break;
	      }
	    }
	    Logger.log("AT", Log.DEBUG, "QhLocationManager.monitorBatteryPercentage(): Stop Mointoring Battery");
	  }
	}
