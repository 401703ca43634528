package com.bratavio.platform.notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.engine.ScanEngine;

import org.robolectric.RuntimeEnvironment;

import standin.server.UpdateServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: one virus database update run against the update server stand-in, below the
 * licence gate (feature 11 is closed on a fresh install, so the scan engine and the update feature
 * are brought up as the feature manager would once licensed; enabling the update starts a run at
 * once). The installed database is the shipped one (version 1.0 of 2026-12-01).
 */
final class UpdateServerRun {

    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private UpdateServerRun() {
    }

    /** Serves a database of this version and date under root/update and points the app at it. */
    static void serveDatabase(UpdateServerStandIn server, File root, String version, String date) throws Exception {
        File dir = new File(root, "update");
        assertTrue(dir.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(dir, "signatures.db"));
        out.write(("version=" + version + "\ndate=" + date + "\nsig=1|EICAR-Test-File|" + EICAR + "\n")
                .getBytes("ISO-8859-1"));
        out.close();
        server.start(root, 0);
        setServer(server.getUrl());
    }

    static void setServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, url).commit();
    }

    static UpdateStatus runUpdate() throws Exception {
        ScanEngine scanEngine = ScanEngine.getInstance();
        scanEngine.resume();
        scanEngine.enable();
        UpdateEngine engine = UpdateEngine.getInstance();
        engine.start();

        final UpdateStatus[] result = new UpdateStatus[1];
        final CountDownLatch done = new CountDownLatch(1);
        ProgressCallback listener = new ProgressCallback() {
            @Override public void setProgress(int progress) { }
            @Override public void reset() { }
            @Override public void setResult(UpdateStatus status) {
                result[0] = status;
                done.countDown();
            }
        };
        engine.addListener(listener);
        try {
            engine.enable();
            done.await(10, TimeUnit.SECONDS);
        } finally {
            engine.removeListener(listener);
            engine.disable();
        }
        assertNotNull(result[0]);
        return result[0];
    }
}
