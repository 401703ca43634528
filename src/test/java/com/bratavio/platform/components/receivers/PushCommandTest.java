package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.antitheft.ATQueueService;
import com.bratavio.platform.antitheft.AntiTheftController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.AntiTheftServerStandIn;

/**
 * Lock and alarm commands delivered as push messages are queued, run on the device (block screen,
 * ring) and answered to the anti-theft server, with the device's status report after each.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {

    @Test
    public void lockAndAlarmPushCommandsRunAndReportBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            // the ring sound plays as a 1 s medium
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

            push(app, "{\"command\":\"lock\",\"requestToken\":\"token-lock\"}");
            waitFor(server, "token-lock", 2);
            assertTrue(new AntiTheftController().isDeviceLocked());

            push(app, "{\"command\":\"alarm\",\"requestToken\":\"token-alarm\"}");
            waitFor(server, "token-alarm", 4);
            List<String> requests = server.getRequests();
            assertTrue(requests.toString(), requests.toString().contains("\"resultCode\":100"));
            assertTrue(requests.toString(), requests.toString().contains("\"resultCode\":768"));
            assertTrue(requests.toString(), requests.toString().contains("sendAntitheftStatus"));
        } finally {
            server.stop();
        }
    }

    /** The push service hands the message to the app; the queue service then runs the command. */
    static void push(Application app, String payload) throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        new PushReceiver().onReceive(app, message);
        Intent queue = null;
        for (int i = 0; i < 100 && queue == null; i++) {
            Thread.sleep(20);
            queue = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(ATQueueService.class, queue).create().startCommand(0, 1);
    }

    static void waitFor(AntiTheftServerStandIn server, String token, int count) throws Exception {
        for (int i = 0; i < 250 && !(server.getRequests().toString().contains(token)
                && server.getRequests().size() >= count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains(token));
    }
}
