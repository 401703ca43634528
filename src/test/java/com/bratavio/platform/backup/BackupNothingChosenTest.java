package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.BackupServerStandIn;

/**
 * A backup started from the backup screen with no data type chosen ends at once with the
 * "nothing picked" message (102), which the screen shows as "nothing to back up"; nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupNothingChosenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackupServerStandIn server;
    private final List<BackupMessage> messages = new ArrayList<BackupMessage>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add((BackupMessage) msg.obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new BackupServerStandIn().start(folder.newFolder("server"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
        BackupSettings.open();
        BackupSettings.setPassword("account-password");
        BrataVioApp.getInstance().getActivityTracker().enableFeature(12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nothingChosenEndsWithTheNothingPickedMessage() throws Exception {
        BackupFixtures.loadState();
        BackupFixtures.choose(false);

        assertFalse(BackupManager.startBackup(false, handler));
        ShadowLooper.idleMainLooper();
        assertEquals(102, messages.get(0).what);
        assertFalse(server.getRequests().contains("uploadFile"));
    }
}
