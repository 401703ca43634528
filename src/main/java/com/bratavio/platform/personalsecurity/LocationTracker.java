/*
 * Registers for location updates from whichever of the GPS and network providers are enabled, each
 * through its own listener built with this tracker, and keeps the callback in a field for those
 * listeners. If neither provider is enabled, the callback gets null at once and startListening
 * returns false.
 */
package com.bratavio.platform.personalsecurity;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

public final class LocationTracker
{
  LocationManager locationManager;
  LocationCallback callback;
  private boolean gpsEnabled = false;
  private boolean networkEnabled = false;
  LocationListener gpsListener = new LocationUpdateListener(this);
  LocationListener networkListener = new LocationUpdateListener2(this);

  public final boolean startListening(Context context, LocationCallback callback)
  {
    boolean result = false;
    this.callback = callback;
    // The system LocationManager is looked up once and reused on later calls.
    if (locationManager == null) {
      locationManager = ((LocationManager)context.getSystemService("location"));
    }

    gpsEnabled = locationManager.isProviderEnabled("gps");

    networkEnabled = locationManager.isProviderEnabled("network");

    if ((gpsEnabled) || (networkEnabled))
    {
      result = true;
      if (gpsEnabled) {
        // A minimum time and distance of zero ask for updates as often as the provider produces
        // them.
        locationManager.requestLocationUpdates("gps", 0L, 0.0F, gpsListener);
      }
      if (networkEnabled) {
        locationManager.requestLocationUpdates("network", 0L, 0.0F, networkListener);
      }
    }
    else {
      // No provider available: report an empty location right away.
      callback.onLocationChanged(null);
    }

    return result;
  }
}
