package com.bratavio.platform.components.phone.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.ScanCustomFragment;
import com.bratavio.platform.components.phone.activities.dialogs.ThreatsFragment;
import com.bratavio.platform.threat.ExcludedFilesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A scan of two folders picked in the phone's custom scan menu: the EICAR file is found and
 * quarantined, a clean file and an excluded infected file stay as they are. The threats screen
 * shows the quarantined files, and restoring one from there, once confirmed, puts the file back;
 * a second restore on the same screen reports its own single file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneFolderScanTest {

    @Test
    public void folderScanQuarantinesAndTheThreatsScreenRestores() throws Exception {
        ScanFixtures.startEngine();
        File infected = write(storage("Download"), "eicar.com", EICAR);
        File clean = write(storage("Download"), "readme.txt", "nothing to see");
        File excluded = write(storage("Music"), "known.com", EICAR);
        File second = write(storage("Music"), "second.com", EICAR);
        ExcludedFilesList.getInstance().addFiles(new ArrayList<>(Arrays.asList(excluded.getPath())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ScanCustomFragment.class.getName());
        ScrScanHome screen = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
        ScanCustomFragment menu = (ScanCustomFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment");
        CountDownLatch finished = ScanFixtures.scanFinished();
        // what the folder picker hands back (request 51)
        Intent picked = new Intent().putStringArrayListExtra("FILES_LIST",
                new ArrayList<>(Arrays.asList(storage("Download").getPath(), storage("Music").getPath())));
        menu.onActivityResult2(51, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(2, queue.getThreatCount());
        assertEquals(2, queue.getPendingCount());
        assertFalse(infected.exists());
        assertTrue(clean.exists());
        assertTrue(excluded.exists());
        assertFalse(queue.scanResults.scanned.contains(excluded.getPath()));

        // The threats screen as the scan screen opens it: the quarantined file of this scan.
        Intent threats = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ThreatsFragment.class.getName())
                .putExtra("fragmentarguments", new android.os.Bundle());
        ScrScanHome list = Robolectric.buildActivity(ScrScanHome.class, threats).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) list.findViewById(R.id.lvThreatsList);
        assertEquals(2, rows.getAdapter().getCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 1000);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(infected.getPath(), ((TextView) row.findViewById(R.id.tv_av_threat_app_name)).getText().toString());
        assertEquals("EICAR-Test-File", ((TextView) row.findViewById(R.id.tv_av_threat_name)).getText().toString());

        // select it and press "Restore": Cancel in its confirmation leaves the file in quarantine, OK restores it
        row.findViewById(R.id.rlThreatItemContainer).performClick();
        answerRestore(list, R.id.btnCancel);
        assertFalse(infected.exists());
        ShadowToast.reset();
        answerRestore(list, R.id.btnOk);
        for (int i = 0; i < 100 && !infected.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(infected.exists());
        assertEquals(EICAR, new String(Files.readAllBytes(infected.toPath()), "ISO-8859-1"));
        assertEquals("1 file processed", waitForToast());

        // a second restore on the same screen counts only its own file
        ShadowToast.reset();
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rlThreatItemContainer).performClick();
        answerRestore(list, R.id.btnOk);
        assertEquals("1 file processed", waitForToast());
        assertTrue(second.exists());
    }

    private static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void answerRestore(ScrScanHome screen, int button) {
        screen.findViewById(R.id.btnRestore).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
