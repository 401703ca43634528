package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftReporter;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.BackupReportSender;
import com.bratavio.platform.browser.ReportStore;
import com.bratavio.platform.browser.WebSecurityReport;
import com.bratavio.platform.components.phone.activities.ScrActivityLog;
import com.bratavio.platform.model.LogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

/**
 * The activity log (drawer item) opens an anti-theft, a backup and a web-security entry's details;
 * each shows under "Report for" what its row in the log names (the entry's message, carried to the
 * details in the bundle's "reportFor").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportForDetailsTest {

    @Test
    public void detailsShowWhatTheReportIsFor() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, "http://127.0.0.1:" + closedPort + "/").commit();
        long now = System.currentTimeMillis();
        AntiTheftReporter.getInstance().report(new AntiTheftReport(now - 3000, "Device unblocked", "Password", 0));
        BackupReportSender.getInstance().send(new BackupReport(2, now - 2000, 0, "", 0L, 0L, 0, 0));
        ReportStore.getInstance().insert(new WebSecurityReport(0, "1.0", 0L, now - 1000, "http://a.example/", 1, 1, "a.example", 0, 0));

        Intent intent = new Intent().putExtra("fragmentclass", ActivityLogHomeFragment.class.getName());
        ScrActivityLog screen = Robolectric.buildActivity(ScrActivityLog.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lvActivityLog);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getCount());

        for (int position = 0; position < 3; position++) {
            ActivityLogHomeFragment log = (ActivityLogHomeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
            String named = ((LogEntry) log.entries.get(position)).payload.getMessage();
            log.adapter.getView(position, null, list).findViewById(R.id.llTitle).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(named, ((TextView) screen.findViewById(R.id.tvReportFor)).getText().toString());
            screen.getSupportFragmentManager().popBackStackImmediate();
            ShadowLooper.idleMainLooper();
        }
    }
}
