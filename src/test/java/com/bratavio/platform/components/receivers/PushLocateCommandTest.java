package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bratavio.platform.components.receivers.PushCommandTest.push;
import static com.bratavio.platform.components.receivers.PushCommandTest.waitFor;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AntiTheftServerStandIn;

/**
 * A locate command delivered as a push message gets one location fix from the providers and
 * answers the anti-theft server with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLocateCommandTest {

    @Test
    public void locatePushCommandAnswersWithTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.25);
            fix.setLongitude(16.5);
            fix.setTime(System.currentTimeMillis());

            push(app, "{\"command\":\"locate\",\"requestToken\":\"token-locate\"}");
            for (int i = 0; i < 250 && !server.getRequests().toString().contains("token-locate"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(locationManager).simulateLocation(fix);
                Thread.sleep(20);
            }
            waitFor(server, "token-locate", 2);
            String requests = server.getRequests().toString();
            assertTrue(requests, requests.contains("48.25,16.5"));
            assertTrue(requests, requests.contains("\"resultCode\":100"));
        } finally {
            server.stop();
        }
    }
}
