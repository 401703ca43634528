package com.bratavio.platform.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.bratavio.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        FirewallFixtures.installApp(UID);
        View row = FirewallFixtures.openChattyRow();
        String blocked = row.getContext().getString(R.string.msg_fw_report_access_blocked);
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
        assertEquals(blocked, reports[0].getActivity());
    }
}
