package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.LicenceServerStandIn;

/**
 * Cloud backup on a fresh install: a backup run is not started (the licence keeps the backup
 * feature closed), and the backup screen's state load asks the backup server under the server
 * root; when that server refuses, the load ends with result 0 and no backup device is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupServerRefusalTest {

    @Test
    public void backupStaysClosedAndRefusedStateLoadFails() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            assertFalse(BackupManager.startBackup(false, null));
            assertTrue(server.getRequests().isEmpty());

            final MessageData[] answer = new MessageData[1];
            new BackupController2().scheduleLoad(new FileCallback() {
                @Override public void onComplete(MessageData data) { }
                @Override public void onFailed(MessageData data) { answer[0] = data; }
            });
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(server.getRequests().get(0).startsWith("POST /rsvc/backupapi/getDeviceStatus/v1.0 "));
            assertTrue(answer[0].flag);
            assertEquals(Integer.valueOf(0), answer[0].payload);
            assertEquals(-1L, BackupSettings.getDeviceId());
            assertFalse(BackupSettings.isDataBackedUpFromDevice());
        } finally {
            server.stop();
        }
    }
}
