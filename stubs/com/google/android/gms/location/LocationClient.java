// Stand-in for Google Play services location's LocationClient (Play services 4 and older). Play
// services is not part of this build; the platform's own LocationManager does the work. The app
// reaches the client through its field delegate: connect(), removeLocationUpdates(listener),
// getLastLocation().
// The two callback interfaces are nested here:
// ConnectionCallbacks is told onConnected when connect succeeds, OnConnectionFailedListener is told
// when the device has no LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        /** errorCode is {@link #SERVICE_MISSING} here. */
        void onConnectionFailed(int errorCode);
    }

    /** Play services' ConnectionResult.SERVICE_MISSING. */
    public static final int SERVICE_MISSING = 1;

    public final Delegate delegate;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener failedListener) {
        this.delegate = new Delegate(context, connectionCallbacks, failedListener);
    }

    public static final class Delegate {
        private final Context context;
        private final ConnectionCallbacks connectionCallbacks;
        private final OnConnectionFailedListener failedListener;
        private boolean connected;

        Delegate(Context context, ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener failedListener) {
            this.context = context;
            this.connectionCallbacks = connectionCallbacks;
            this.failedListener = failedListener;
        }

        private LocationManager locationManager() {
            return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * Reports the outcome later on the main thread, as Play services does. Does nothing
         * when already connected.
         */
        public void connect() {
            if (connected) {
                return;
            }
            final boolean available = locationManager() != null;
            connected = available;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (available) {
                        if (connectionCallbacks != null) {
                            connectionCallbacks.onConnected(null);
                        }
                    } else if (failedListener != null) {
                        failedListener.onConnectionFailed(SERVICE_MISSING);
                    }
                }
            });
        }

        /** This client never asks for updates, so there is nothing to remove. */
        public void removeLocationUpdates(LocationListener listener) {
        }

        /**
         * The newer of the LocationManager's last known network and GPS fixes, or
         * null when there is none or location access is not granted.
         */
        public Location getLastLocation() {
            LocationManager manager = locationManager();
            if (manager == null) {
                return null;
            }
            Location best = null;
            for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location fix;
                try {
                    fix = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    fix = null;
                }
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            return best;
        }
    }
}
