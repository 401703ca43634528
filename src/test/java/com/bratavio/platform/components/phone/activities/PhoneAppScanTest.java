package com.bratavio.platform.components.phone.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.mobsec.scheduler.ThreatRegistry;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.ScanCustomFragment;
import com.bratavio.platform.components.phone.activities.dialogs.ThreatsFragment;
import com.bratavio.platform.threat.ExcludedAppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * "Scan all apps" from the phone's custom scan menu: the app whose apk is the EICAR file is
 * reported by the database's name, a clean app is scanned and not reported, and an infected app on
 * the excluded list is not scanned at all. The threats screen then lists the app and its
 * "Uninstall" asks the system to uninstall it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneAppScanTest {

    @Test
    public void allAppsScanReportsTheInfectedAppButNotAnExcludedOne() throws Exception {
        ScanFixtures.startEngine();
        File apps = RuntimeEnvironment.getApplication().getCacheDir();
        install("com.example.infected", "Infected", write(apps, "infected.apk", EICAR));
        install("com.example.trusted", "Trusted", write(apps, "trusted.apk", EICAR));
        install("com.example.clean", "Clean", write(apps, "clean.apk", "PK clean app"));
        ExcludedAppList.getInstance().addPackages(new ArrayList<>(Arrays.asList("com.example.trusted")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ScanCustomFragment.class.getName());
        ScrScanHome screen = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
        CountDownLatch finished = ScanFixtures.scanFinished();
        screen.findViewById(R.id.llScanAllApps).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(6, queue.eventType);
        assertEquals(1, queue.getThreatCount());
        AppEntry threat = queue.getScanItems()[0];
        assertEquals("com.example.infected", threat.packageName);
        assertEquals("Infected", threat.label);
        assertEquals("EICAR-Test-File", threat.virusName);
        assertTrue(ThreatRegistry.getInstance().allThreats.contains(threat));
        assertTrue(queue.scanResults.scanned.contains("com.example.clean"));
        assertFalse(queue.scanResults.scanned.contains("com.example.trusted"));
        assertEquals(2, queue.resultHolder.version);

        // The threats screen lists the app; "Uninstall" hands it to the system's uninstaller.
        Intent threats = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ThreatsFragment.class.getName())
                .putExtra("fragmentarguments", new Bundle());
        ScrScanHome list = Robolectric.buildActivity(ScrScanHome.class, threats).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) list.findViewById(R.id.lvThreatsList);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Infected", ((TextView) row.findViewById(R.id.tv_av_threat_app_name)).getText().toString());
        assertEquals("EICAR-Test-File", ((TextView) row.findViewById(R.id.tv_av_threat_name)).getText().toString());
        row.findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.infected", uninstall.getDataString());
    }
}
