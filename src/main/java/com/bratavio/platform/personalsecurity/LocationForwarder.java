/*
 * Passes each location update to PersonalSecurityService.sendLocation, then caches its coordinates
 * and the time it arrived on that service.
 */
package com.bratavio.platform.personalsecurity;

import android.location.Location;

import com.bratavio.mobsec.core.Logger;

final class LocationForwarder
  implements LocationCallback
{
  final PersonalSecurityService myLocation;

  LocationForwarder(PersonalSecurityService location)
  {
    myLocation = location;
  }

  @Override
  public final void onLocationChanged(Location location)
  {
    Logger.log("PERSONAL_SECURITY", 1, PersonalSecurityService.logTag + "Sending Location from MyLocation class. Location=" + location);
    myLocation.sendLocation(location, true);
    // A null location is still forwarded, but it leaves the cached latitude, longitude and time
    // unchanged.
    if (location != null) {
      myLocation.latitude = location.getLatitude();
      myLocation.longitude = location.getLongitude();
      myLocation.lastLocationTime = System.currentTimeMillis();
    }
  }
}
