// Stand-in for Google Play services location's LocationListener (com.google.android.gms.location).
// The app only holds and removes listeners; no member is called on one.
package com.google.android.gms.location;

public interface LocationListener {
}
