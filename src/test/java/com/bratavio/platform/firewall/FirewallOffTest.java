package com.bratavio.platform.firewall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * Turning the firewall off stores it as off and hands the root shell (the stand-in stubs/bin/su)
 * a script that leaves the chain empty, although an app is still blocked on the current network
 * (Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FirewallOffTest {

    private static final int UID = 10123;

    @Test
    public void turningTheFirewallOffDropsTheRules() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FirewallFixtures.installApp(UID);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(9);
        CheckBox wifi = (CheckBox) FirewallFixtures.openChattyRow().findViewById(R.id.cbselectwifi);
        File record = new File(System.getenv("SU_RECORD"));
        long start = record.length();
        wifi.performClick();
        ShadowLooper.idleMainLooper();
        String rule = "--uid-owner " + UID + " -j REJECT";
        assertTrue(FirewallFixtures.lastScript(record, start).contains(rule));

        start = record.length();
        BrataVioApp.getInstance().getActivityTracker().onStateChanged(9);

        assertFalse(FirewallFixtures.lastScript(record, start).contains(rule));
        AppSelectionStore store = AppSelectionStore.getInstance();
        assertTrue(store.load());
        assertFalse(store.isEnabled());
        assertTrue(store.getWifiUids().contains(UID + "|"));
    }
}
