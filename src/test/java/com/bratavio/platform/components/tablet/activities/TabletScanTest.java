package com.bratavio.platform.components.tablet.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scheduler.ThreatRegistry;
import com.bratavio.platform.R;
import com.bratavio.platform.engine.ModuleRegistry;
import com.bratavio.platform.threat.ExcludedAppList;
import com.bratavio.platform.ui.UiHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The tablet menu's full scan (scan now, then "full scan") with the EICAR file on a memory card
 * too full to quarantine it and an installed app whose apk is the EICAR file: the threats screen
 * lists the app and the file by the database's name, "skip" drops the file and "Trust this app"
 * puts the selected app on the excluded list; the reports screen lists the scan, and the menu's
 * "Last scan" shows its date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletScanTest {

    @Test
    public void menuFullScanListsThreatsAndTrustExcludesTheApp() throws Exception {
        ScanFixtures.startEngine();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        File infected = write(storage("Download"), "eicar.com", EICAR);
        write(storage("Download"), "readme.txt", "nothing to see");
        File apps = RuntimeEnvironment.getApplication().getCacheDir();
        install("com.example.infected", "Infected", write(apps, "infected.apk", EICAR));
        install("com.example.clean", "Clean", write(apps, "clean.apk", "PK clean app"));

        ScrTools menu = Robolectric.buildActivity(ScrTools.class).setup().get();
        assertEquals(menu.getString(R.string.msg_scan_not_scanned), lastScan(menu));
        CountDownLatch finished = ScanFixtures.scanFinished();
        menu.findViewById(R.id.btn_scan_now).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_full_scan).performClick();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        try {
            ShadowLooper.idleMainLooper();
        } catch (IllegalStateException sameReceiverTwice) {
            // Each new threat sends ThreatAlertReceiver's ordered broadcast; Robolectric cannot
            // deliver two of them to one receiver within one idle ("Broadcast already finished").
            ShadowLooper.idleMainLooper();
        }
        assertTrue(infected.exists());
        // The menu's "Last scan" shows the day the scan ended.
        long ended = ModuleRegistry.getInstance().getScanOptions()[0].getEndTime();
        assertEquals(UiHelpers.formatDefaultDate(ended), lastScan(Robolectric.buildActivity(ScrTools.class).setup().get()));

        // The threats screen as ThreatAlertReceiver opens it on the tablet.
        ScrThreatAlert alert = Robolectric.buildActivity(ScrThreatAlert.class).setup().get();
        assertEquals("Threats found: 2", ((TextView) alert.findViewById(R.id.tv_av_threats_found)).getText().toString());
        ListView list = (ListView) alert.findViewById(R.id.lv_av_threats_found);
        View appRow = list.getAdapter().getView(0, null, list);
        View fileRow = list.getAdapter().getView(1, null, list);
        assertEquals("Infected", ((TextView) appRow.findViewById(R.id.tv_av_threat_name)).getText().toString());
        assertEquals("EICAR-Test-File", ((TextView) appRow.findViewById(R.id.tv_av_threat_type)).getText().toString());
        assertEquals(infected.getPath(), ((TextView) fileRow.findViewById(R.id.tv_av_threat_name)).getText().toString());
        assertEquals("EICAR-Test-File", ((TextView) fileRow.findViewById(R.id.tv_av_threat_type)).getText().toString());

        fileRow.findViewById(R.id.btn_av_threat_skip).performClick();
        assertEquals(1, ThreatRegistry.getInstance().allThreats.size());
        appRow = list.getAdapter().getView(0, null, list);
        ((CheckBox) appRow.findViewById(R.id.cb_av_threat_select)).setChecked(true);
        alert.findViewById(R.id.btn_av_ok).performClick();
        assertTrue(ExcludedAppList.getInstance().getPackages().contains("com.example.infected"));
        assertFalse(ExcludedAppList.getInstance().getPackages().contains("com.example.clean"));
        assertEquals(0, ThreatRegistry.getInstance().allThreats.size());
        assertTrue(alert.isFinishing());

        // The reports screen lists the scan.
        ScrReports reports = Robolectric.buildActivity(ScrReports.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView reportList = (ListView) reports.findViewById(R.id.lvReportList);
        assertEquals(1, reportList.getAdapter().getCount());
        View report = reportList.getAdapter().getView(0, null, reportList);
        assertEquals(reports.getString(R.string.phone_lbl_scan_custom_full_scan),
                ((TextView) report.findViewById(R.id.tv_details)).getText().toString());
    }

    private static String lastScan(ScrTools menu) {
        return ((TextView) menu.findViewById(R.id.tv_lastScannedDate)).getText().toString();
    }
}
