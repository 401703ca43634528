package com.bratavio.platform.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.engine.ScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The virus database update below the licence gate (feature 11 is closed on a fresh install, so
 * the update feature is enabled here as the licence would): a run that cannot update (server
 * root on a closed port; the native update engine is absent in this build and fails to start)
 * ends as a failure (state 2, the code's message) for its listener, and the scan engine keeps
 * its old database time and version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFailureTest {

    @Test
    public void failedUpdateIsReportedAndKeepsTheOldDatabase() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, "http://127.0.0.1:9/").commit();
        long dbTimeBefore = ScanEngine.getInstance().getDatabaseTime();
        String versionBefore = ScanEngine.getInstance().getEngineVersion();

        final UpdateStatus[] result = new UpdateStatus[1];
        final CountDownLatch done = new CountDownLatch(1);
        UpdateEngine engine = UpdateEngine.getInstance();
        engine.addListener(new ProgressCallback() {
            @Override public void setProgress(int progress) { }
            @Override public void reset() { }
            @Override public void setResult(UpdateStatus status) {
                result[0] = status;
                done.countDown();
            }
        });
        // What ServiceRegistry does for feature 11 when the licence opens it: enabling starts a run.
        engine.enable();
        done.await(10, TimeUnit.SECONDS);

        assertNotNull(result[0]);
        assertEquals(2, result[0].getState());
        assertEquals(UpdateStatus.updateEngineError, result[0].getMessage1());
        assertEquals(dbTimeBefore, ScanEngine.getInstance().getDatabaseTime());
        assertEquals(versionBefore, ScanEngine.getInstance().getEngineVersion());
    }
}
