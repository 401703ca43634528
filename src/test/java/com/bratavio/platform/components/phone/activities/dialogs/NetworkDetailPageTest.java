package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * The network summary's Wi-Fi row opens the network's detail: its use in the billing period and
 * what each app used on that network, the heaviest first; other networks' traffic stays out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkDetailPageTest {

    @Test
    public void showsThePeriodAndEachAppsUseOfTheNetwork() {
        record("Mail", "com.example.mail", "NETWORK_Wifi", 1000, 500);
        record("Browser", "com.example.browser", "NETWORK_Wifi", 6000, 2000);
        record("Maps", "com.example.maps", "NETWORK_MOBILE", 9000, 0);

        Bundle arguments = new Bundle();
        arguments.putString("networktype", "NETWORK_Wifi");
        Intent intent = new Intent().putExtra("fragmentclass", NetworkDetailFragment.class.getName())
                .putExtra("fragmentarguments", arguments);
        Activity screen = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(screen.getString(R.string.phone_msg_od_network_detail, "Wi-Fi",
                Formatter.formatFileSize(screen, new NetworkSettingsStore().getUsageForMonth("NETWORK_Wifi"))),
                ((TextView) screen.findViewById(R.id.tvNetworkPeriodUsage)).getText().toString());
        ListView apps = (ListView) screen.findViewById(R.id.lvNetworkApps);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Browser: " + Formatter.formatFileSize(screen, 8000), apps.getAdapter().getItem(0));
        assertEquals("Mail: " + Formatter.formatFileSize(screen, 1500), apps.getAdapter().getItem(1));
    }

    /** One day's row of an app, as the network monitor's recorder inserts it. */
    private static void record(String appName, String packageName, String networkType, long rx, long tx) {
        Calendar today = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("appName", appName);
        values.put("packageName", packageName);
        values.put("uid", Integer.valueOf(10100));
        values.put("year", Integer.valueOf(today.get(Calendar.YEAR)));
        values.put("month", Integer.valueOf(today.get(Calendar.MONTH)));
        values.put("dayOfMonth", Integer.valueOf(today.get(Calendar.DAY_OF_MONTH)));
        values.put("networkType", networkType);
        values.put("dataUsageRx", Long.valueOf(rx));
        values.put("dataUsageTx", Long.valueOf(tx));
        values.put("isLatestEntry", Integer.valueOf(1));
        values.put("isDeletedEntry", Integer.valueOf(0));
        MasterDatabase.getInstance().insert("NetworkMonitorDB", values);
    }
}
