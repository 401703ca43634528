package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrBackupSettings;
import com.bratavio.platform.tools.update.BackupRestoreDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.BackupServerStandIn;

/**
 * Tablet backup page: right after "Take new backup" of contacts and calendar, Restore offers both
 * types (what the server now holds), and restoring them fills the emptied device's stores again.
 * With no memory card, the dialog shows no pictures, music or videos boxes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletRestoreAfterBackupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackupServerStandIn server;
    private DeviceStoreProvider contacts;
    private DeviceStoreProvider calendar;

    @Before
    public void setUp() throws Exception {
        server = new BackupServerStandIn().start(folder.newFolder("server"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
        contacts = Robolectric.setupContentProvider(DeviceStoreProvider.class, ContactsContract.AUTHORITY);
        calendar = Robolectric.setupContentProvider(DeviceStoreProvider.class, CalendarContract.AUTHORITY);
        // the stores are the device's: the package manager knows them
        for (String authority : new String[] { ContactsContract.AUTHORITY, CalendarContract.AUTHORITY }) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            info.name = DeviceStoreProvider.class.getName() + "." + authority;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        }
        BackupSettings.open();
        BackupSettings.setPassword("account-password");
        BrataVioApp.getInstance().getActivityTracker().enableFeature(12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void restoreRightAfterBackupOffersAndRestoresTheBackedUpTypes() throws Exception {
        contacts.addContact("Ann Lee", "5550101");
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, "1");
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, "1700000000000");
        calendar.rows("events").add(event);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // the backup settings pick contacts and calendar
        BackupSession.getInstance().setSelected(0, true);
        BackupSession.getInstance().setSelected(1, true);

        FragmentActivity screen = Robolectric.buildActivity(ScrBackupSettings.class).setup().get();
        // the page's state load ends with the summary of what a backup would take
        TextView summary = screen.findViewById(R.id.tv_bkup_data_backup);
        for (int i = 0; i < 400 && summary.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        click(screen, R.id.btn_bkup_take_new_backup, R.id.btn_bkup_take_new_backup_land);
        waitForRun(1);
        assertTrue(new java.io.File(folder.getRoot(), "server/" + BackupSettings.getDeviceId() + "/1.dat").isFile());

        contacts.clear();
        calendar.clear();
        click(screen, R.id.btn_bkup_restore_backup, R.id.btn_bkup_restore_backup_land);
        Dialog restore = null;
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof BackupRestoreDialog) {
                restore = ((DialogFragment) shown).getDialog();
            }
        }
        assertTrue(offered(restore, R.id.rl_bkup_data_contacts, R.id.cb_select_data_contacts));
        assertTrue(offered(restore, R.id.rl_bkup_data_calendar, R.id.cb_select_data_calendar));
        for (int box : new int[] { R.id.cb_select_data_picture, R.id.cb_select_data_music, R.id.cb_select_data_videos }) {
            assertFalse(restore.findViewById(box).isShown());
        }
        restore.findViewById(R.id.btn_bkup_action).performClick();
        waitForRun(2);

        assertEquals(1, contacts.rows("raw_contacts").size());
        assertEquals("Dentist", calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
    }

    private static boolean offered(Dialog dialog, int row, int box) {
        return dialog.findViewById(row).getVisibility() == View.VISIBLE && dialog.findViewById(box).isEnabled();
    }

    /** Presses the page's button of the current orientation. */
    private static void click(FragmentActivity screen, int portrait, int landscape) {
        View button = screen.findViewById(landscape);
        if (button == null || !button.isShown()) {
            button = screen.findViewById(portrait);
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the run started from the page to end (each run ends with a logout, then idles). */
    private void waitForRun(int runs) throws InterruptedException {
        for (int i = 0; i < 600 && (java.util.Collections.frequency(server.getRequests(), "logout") < runs
                || BackupManager.getState() != 1); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
