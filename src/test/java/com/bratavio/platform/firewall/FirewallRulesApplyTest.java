package com.bratavio.platform.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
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
 * With the firewall on and the device on 3G, unticking an app's 3G box in the firewall list hands
 * the root shell (the stand-in stubs/bin/su, which records into SU_RECORD) a REJECT rule for the
 * app's uid; ticking it again hands a script without it. Removing the app leaves another app's
 * Wi-Fi rule (uid 110123) in the stored list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FirewallRulesApplyTest {

    private static final int UID = 10123;

    @Test
    public void blockingOnCurrentNetworkAddsTheAppsRuleAndUnblockingDropsIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        FirewallFixtures.installApp(UID);
        // the feature manager turns the firewall (slot 9) on
        BrataVioApp.getInstance().getActivityTracker().enableFeature(9);
        CheckBox threeG = (CheckBox) FirewallFixtures.openChattyRow().findViewById(R.id.cbselect3g);
        File record = new File(System.getenv("SU_RECORD"));
        String rule = "iptables -A bratavio_fw -m owner --uid-owner " + UID + " -j REJECT";

        long start = record.length();
        threeG.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FirewallFixtures.lastScript(record, start).contains(rule));

        start = record.length();
        threeG.performClick();
        ShadowLooper.idleMainLooper();
        String script = FirewallFixtures.lastScript(record, start);
        assertTrue(script.startsWith("iptables -F bratavio_fw"));
        assertFalse(script.contains(rule));

        // another app (uid 110123) and Chatty are blocked on Wi-Fi; Chatty is then removed
        AppSelectionStore.getInstance().setWifiUids("110123|" + UID + "|");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.chatty");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.chatty", null)).putExtra(Intent.EXTRA_UID, UID));
        ShadowLooper.idleMainLooper();
        assertEquals("110123|", AppSelectionStore.getInstance().getWifiUids());
    }
}
