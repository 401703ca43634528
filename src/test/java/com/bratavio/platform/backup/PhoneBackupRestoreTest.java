package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrSecureDataHome;
import com.bratavio.platform.components.phone.activities.dialogs.BackupDataFragment;
import com.bratavio.platform.components.phone.activities.dialogs.RestoreDataFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ErrorDialogFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.BackupServerStandIn;

/**
 * Phone backup screens on a fresh device (no backup device id yet): the backup screen's load
 * registers the device, its backup sends three contacts, two messages and a calendar event to the
 * backup server, and on the emptied device the restore screen brings every type back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneBackupRestoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackupServerStandIn server;
    private DeviceStoreProvider contacts;
    private DeviceStoreProvider calendar;
    private DeviceStoreProvider sms;

    @Before
    public void setUp() throws Exception {
        server = new BackupServerStandIn().start(folder.newFolder("server"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
        contacts = Robolectric.setupContentProvider(DeviceStoreProvider.class, ContactsContract.AUTHORITY);
        calendar = Robolectric.setupContentProvider(DeviceStoreProvider.class, CalendarContract.AUTHORITY);
        sms = Robolectric.setupContentProvider(DeviceStoreProvider.class, "sms");
        BackupSettings.open();
        BackupSettings.setPassword("account-password");
        BrataVioApp.getInstance().getActivityTracker().enableFeature(12);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneBackupAndRestoreBringAllTypesBack() throws Exception {
        contacts.addContact("Ann Lee", "5550101");
        contacts.addContact("Bob Ray", "5550102");
        contacts.addContact("Cy Dunn", "5550103");
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, "1");
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, "1700000000000");
        calendar.rows("events").add(event);
        sms.rows("sms").add(message(1, "5550101", 1700000001000L, "Hello", 1));
        sms.rows("sms").add(message(2, "5550102", 1700000002000L, "See you", 2));

        Activity backup = open(BackupDataFragment.class);
        // the screen's load asks the server for the device's status and what it holds
        for (int i = 0; i < 400 && !server.getRequests().contains("getFileTypes"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        runFrom(backup, 1);
        String cards = new String(Files.readAllBytes(serverFile(1).toPath()), "UTF-8");
        assertEquals(cards, 3, cards.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(serverFile(2).isFile());
        assertTrue(serverFile(3).isFile());

        contacts.clear();
        calendar.clear();
        sms.clear();
        runFrom(open(RestoreDataFragment.class), 2);

        List<String> names = new ArrayList<String>();
        for (ContentValues row : contacts.rows("data")) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                names.add(row.getAsString("data1"));
            }
        }
        assertEquals(3, contacts.rows("raw_contacts").size());
        assertTrue(names.contains("Ann Lee") && names.contains("Bob Ray") && names.contains("Cy Dunn"));
        assertEquals("Dentist", calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(2, sms.rows("sms").size());
    }

    private static Activity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSecureDataHome.class)
                .putExtra("fragmentclass", fragment.getName());
        return Robolectric.buildActivity(ScrSecureDataHome.class, intent).setup().get();
    }

    /** Picks contacts, calendar and messages on the screen, presses its button, waits for the run. */
    private void runFrom(Activity screen, int runs) throws InterruptedException {
        screen.findViewById(R.id.viewContacts).performClick();
        screen.findViewById(R.id.viewCalendar).performClick();
        screen.findViewById(R.id.viewMessages).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        // the backup screen warns while the account space is not known: "Back up anyway"
        for (Fragment shown : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (shown instanceof ErrorDialogFragment2) {
                shown.getView().findViewById(R.id.btnOk).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // each run ends with a logout, then idles
        for (int i = 0; i < 600 && (java.util.Collections.frequency(server.getRequests(), "logout") < runs
                || BackupManager.getState() != 1); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private File serverFile(int type) {
        return new File(folder.getRoot(), "server/" + BackupSettings.getDeviceId() + "/" + type + ".dat");
    }

    private static ContentValues message(int id, String address, long date, String body, int type) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        values.put("type", type);
        return values;
    }
}
