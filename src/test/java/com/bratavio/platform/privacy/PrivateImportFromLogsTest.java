package com.bratavio.platform.privacy;

import static com.bratavio.platform.privacy.PrivateContactDetailsTest.waitFor;
import static com.bratavio.platform.privacy.PrivateImportFromContactsTest.addTheTickedTwo;
import static com.bratavio.platform.privacy.PrivateImportFromContactsTest.pick;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.backup.DeviceStoreProvider;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.SessionFlags;
import com.bratavio.platform.database.PrivateCallsDao;
import com.bratavio.platform.dnd.DndSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Private contacts, Add, "From call log": two of four call-log and SMS rows ticked, the add button
 * and the options dialog's OK put both numbers in the private list, close the progress boxes and
 * bring the user back to the private contacts list, which shows them; a withheld call joins neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateImportFromLogsTest {

    @Test
    public void twoTickedLogsJoinThePrivateList() throws Exception {
        DndSettings.setDndEnabled(true, 1);
        PrivacySettings.getInstance().setPrivacyEnabled(true);
        DeviceStoreProvider calls = Robolectric.setupContentProvider(DeviceStoreProvider.class, "call_log");
        DeviceStoreProvider sms = Robolectric.setupContentProvider(DeviceStoreProvider.class, "sms");
        ContentValues withheld = new ContentValues(); // a withheld call, with the columns an import reads
        withheld.put("number", "");
        withheld.put("date", 5L);
        withheld.put("type", 3);
        withheld.put("duration", 0L);
        withheld.put("new", 1);
        calls.insert(Uri.parse("content://call_log/calls"), withheld);
        log(calls, "content://call_log/calls", "number", "5552001", 4);
        log(calls, "content://call_log/calls", "number", "5552002", 2);
        log(sms, "content://sms", "address", "5552003", 3);
        log(sms, "content://sms", "address", "5552004", 1);
        Intent intent = new Intent().putExtra("fragmentclass", SessionFlags.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();

        screen.findViewById(R.id.btnAddPrivateContact).performClick();
        pick(R.string.phone_lbl_dnd_block_menu_phonelog_title);
        ListView logs = (ListView) screen.findViewById(R.id.lvPhoneLogs);
        waitFor(() -> logs.getChildCount() == 4);
        logs.performItemClick(logs.getChildAt(0), 0, 0);
        logs.performItemClick(logs.getChildAt(1), 1, 1);
        addTheTickedTwo(screen, "5552001", "5552003");
        // The withheld call is neither number's: 5552003 gets no call, 5552001 at most its own one
        // (the numbers go in no fixed order, and this store's delete empties the whole call log).
        assertFalse(PrivateCallsDao.hasUid(PrivacyProtectionHelper.toHexSuffix("5552003")));
        assertTrue(PrivateCallsDao.countAll() <= 1);
    }

    public static void log(DeviceStoreProvider store, String uri, String column, String number, long date) {
        ContentValues row = new ContentValues();
        row.put(column, number);
        row.put("date", date);
        store.insert(Uri.parse(uri), row);
    }
}
