package com.bratavio.platform.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.BackupServerStandIn;

/**
 * Cloud backup once the backup feature is on (started the way the feature manager starts it once
 * licensed): the backup screen loads the account state, a backup of the chosen contacts, calendar
 * entries and messages reaches the backup server, and a restore on the emptied device writes
 * them back into the device's stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackupServerStandIn server;
    private DeviceStoreProvider contacts;
    private DeviceStoreProvider calendar;
    private DeviceStoreProvider sms;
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
        contacts = Robolectric.setupContentProvider(DeviceStoreProvider.class, ContactsContract.AUTHORITY);
        calendar = Robolectric.setupContentProvider(DeviceStoreProvider.class, CalendarContract.AUTHORITY);
        sms = Robolectric.setupContentProvider(DeviceStoreProvider.class, "sms");
        BackupSettings.open();
        BackupSettings.setPassword("account-password");
        BrataVioApp.getInstance().getActivityTracker().enableFeature(12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backupReachesServerAndRestoreBringsDataBack() throws Exception {
        contacts.addContact("Ann Lee", "5550101");
        contacts.addContact("Bob Ray", "5550102");
        calendar.rows("events").add(event("Dentist", "1700000000000"));
        // a received message (with its service centre) and a sent one (none)
        ContentValues received = message(1, "5550101", 1700000001000L, "Hello", 1);
        received.put("service_center", "+15550000");
        sms.rows("sms").add(received);
        sms.rows("sms").add(message(2, "5550102", 1700000002000L, "See you", 2));
        BackupFixtures.loadState();
        BackupFixtures.choose(true);

        assertTrue(BackupManager.startBackup(false, handler));
        BackupMessage end = waitForEnd();
        assertEquals(end.text, 101, end.what);
        assertEquals(2, count(new String(java.nio.file.Files.readAllBytes(serverFile(1).toPath()), "UTF-8"), "BEGIN:VCARD"));
        assertTrue(serverFile(2).isFile());
        assertTrue(serverFile(3).isFile());

        // a clean device: the stores are empty
        contacts.clear();
        calendar.clear();
        sms.clear();
        BackupFixtures.loadState();
        assertTrue(BackupManager.startRestore(null, handler));
        end = waitForEnd();
        assertEquals(end.text, 101, end.what);

        List<String> names = new ArrayList<String>();
        for (ContentValues row : contacts.rows("data")) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                names.add(row.getAsString("data1"));
            }
        }
        assertEquals(2, contacts.rows("raw_contacts").size());
        assertTrue(names.contains("Ann Lee") && names.contains("Bob Ray"));
        assertEquals("Dentist", calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(2, sms.rows("sms").size());
        assertEquals("Hello", sms.rows("sms").get(0).getAsString("body"));
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    private java.io.File serverFile(int type) {
        return new java.io.File(folder.getRoot(), "server/" + BackupSettings.getDeviceId() + "/" + type + ".dat");
    }

    /** Waits for the run's last message: 101 finished or 104 failed. */
    private BackupMessage waitForEnd() throws InterruptedException {
        messages.clear();
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            for (BackupMessage m : messages) {
                if (m.what == 101 || m.what == 104) {
                    return m;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("run did not end");
    }

    private static ContentValues event(String title, String start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, "1");
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        return values;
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
