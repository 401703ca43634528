package com.bratavio.platform.components.phone.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scan.ScanOption;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.ScanCustomFragment;
import com.bratavio.platform.engine.JobRecord;
import com.bratavio.platform.engine.ModuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A full scan from the phone's custom scan menu over two folders holding the EICAR file and clean
 * files, and two installed apps (one whose apk is the EICAR file): the infected files and app are
 * reported by the database's name and no clean one, the infected files are quarantined (gone from
 * their place), the scan screen ends "Threats found: 3", and the scan report is stored with its
 * threats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneFullScanTest {

    @Test
    public void fullScanReportsEachInfectedFileAndApp() throws Exception {
        ScanFixtures.startEngine();
        File infected1 = write(storage("Download"), "eicar.com", EICAR);
        File clean1 = write(storage("Download"), "readme.txt", "nothing to see");
        File infected2 = write(storage("DCIM"), "holiday.jpg", "JFIF...." + EICAR + "....");
        File clean2 = write(storage("DCIM"), "notes.txt", "X5O!P%@AP but no more");
        File apps = RuntimeEnvironment.getApplication().getCacheDir();
        install("com.example.infected", "Infected", write(apps, "infected.apk", EICAR));
        install("com.example.clean", "Clean", write(apps, "clean.apk", "PK clean app"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ScanCustomFragment.class.getName());
        ScrScanHome screen = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
        CountDownLatch finished = ScanFixtures.scanFinished();
        screen.findViewById(R.id.llFullScan).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals("Scan finished. Threats found: 3",
                ((TextView) screen.findViewById(R.id.tvScanStatus)).getText().toString());
        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(3, queue.getThreatCount());
        AppEntry[] appThreats = queue.getScanItems();
        assertEquals(1, appThreats.length);
        assertEquals("com.example.infected", appThreats[0].packageName);
        assertEquals("EICAR-Test-File", appThreats[0].virusName);
        assertTrue(queue.scanResults.scanned.contains("com.example.clean"));
        assertTrue(queue.scanResults.scanned.contains(clean1.getPath()));
        assertTrue(queue.scanResults.quarantined.contains(new ScanThreat(infected1.getPath())));
        assertTrue(queue.scanResults.quarantined.contains(new ScanThreat(infected2.getPath())));
        assertFalse(infected1.exists());
        assertFalse(infected2.exists());
        assertTrue(clean1.exists() && clean2.exists());

        ScanOption report = ModuleRegistry.getInstance().getScanOptions()[0];
        assertEquals(2, report.getScanType());
        assertEquals(4, report.getStatus());
        assertEquals(3, report.getThreatsDetected());
        assertEquals(2, report.getTotalQuarantined());
        assertEquals(queue.resultHolder.timestamp, report.getEventId());
        JobRecord[] found = ModuleRegistry.getInstance().getScanEntries(report.getEventId());
        assertEquals(3, found.length);
        for (JobRecord record : found) {
            assertEquals("EICAR-Test-File", record.virusName);
        }
    }
}
