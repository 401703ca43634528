package com.bratavio.platform.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrFwSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Firewall per-app blocking, on the tablet firewall screen (ScrFwSettings, all-apps tab): unticking
 * an installed app's Wi-Fi box stores its uid in the Wi-Fi block list and the firewall report
 * records the change for that app. (The screen opens on a fresh install; the firewall service
 * that applies the lists is a licensed feature and is not started here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FirewallBlockAppTest {

    private static final int UID = 10123;

    @Test
    public void appBlockedOnWifiIsStoredAndReported() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.chatty";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.uid = UID;
        pkg.applicationInfo.name = "Chatty";
        pkg.applicationInfo.nonLocalizedLabel = "Chatty";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);

        Activity screen = Robolectric.buildActivity(ScrFwSettings.class).setup().get();
        // The all-apps tab loads its list in a task; the list is laid out so its rows exist.
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list = (ListView) screen.findViewById(R.id.lv_fw_allapps);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 800);
            }
        }
        assertNotNull(list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Chatty".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        CheckBox wifi = (CheckBox) row.findViewById(R.id.cbselectwifi);
        assertTrue(wifi.isChecked());
        assertEquals(0, FirewallReportDao.getAllReports().length);

        wifi.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(wifi.isChecked());
        AppSelectionStore store = AppSelectionStore.getInstance();
        assertTrue(store.load());
        assertTrue(store.getWifiUids().contains(UID + "|"));
        assertFalse(store.getMobileUids().contains(UID + "|"));
        assertFalse(store.getBackgroundUids().contains(UID + "|"));
        AppTrackingEvent[] reports = FirewallReportDao.getAllReports();
        assertEquals(1, reports.length);
        assertEquals("Chatty", reports[0].getApplication());
        assertEquals(screen.getString(R.string.msg_fw_report_access_blocked), reports[0].getActivity());
    }
}
