package com.bratavio.platform.components.phone.activities.dialogs;

import static com.bratavio.platform.components.phone.activities.dialogs.BlockedSmsDeleteTest.NUMBER;
import static com.bratavio.platform.components.phone.activities.dialogs.BlockedSmsDeleteTest.settle;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.ListView;

import com.bratavio.mobsec.smsfilter.BlockSmsEntry;
import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.R;
import com.bratavio.platform.backup.DeviceStoreProvider;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.keywords.KeywordBlockList;
import com.bratavio.platform.utils.Preferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Move to inbox on the phone, from a blocked SMS's detail dialog and from its number's SMS tab
 * with two messages ticked: each message reaches the SMS store with its sender, text and time and
 * leaves the open tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsMoveToInboxTest {

    @Test
    public void movedMessagesReachTheSmsStore() throws Exception {
        DeviceStoreProvider sms = Robolectric.setupContentProvider(DeviceStoreProvider.class, "sms");
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        new KeywordBlockList().keywordTable.add("are you");
        SmsFilter.getInstance().enable();
        for (int n = 1; n <= 3; n++) {
            BlockedSmsDeleteTest.block(n);
        }
        List<BlockSmsEntry> blocked = DatabaseHelper.loadEntries(NUMBER);
        ScrDndHome screen = BlockedSmsDeleteTest.openSmsTab();
        ListView messages = screen.findViewById(R.id.lvDetailList);

        BlockedSmsDeleteTest.openDetail(screen, 0).getView().findViewById(R.id.btnMoveToInbox).performClick();
        for (int i = 0; i < 100 && messages.getChildCount() != 2; i++) {
            settle();
        }
        assertEquals(2, messages.getChildCount());
        assertEquals(1, sms.rows("sms").size());

        messages.getChildAt(0).findViewById(R.id.cbBlockedMessage).performClick();
        messages.getChildAt(1).findViewById(R.id.cbBlockedMessage).performClick();
        screen.findViewById(R.id.btnMoveToInbox).performClick();
        for (int i = 0; i < 100 && messages.getChildCount() > 0; i++) {
            settle();
        }
        assertEquals(0, messages.getChildCount());
        assertEquals(3, sms.rows("sms").size());
        for (int i = 0; i < 3; i++) {
            ContentValues row = sms.rows("sms").get(i);
            assertEquals(NUMBER, row.getAsString("address"));
            assertEquals("How are you?", row.getAsString("body"));
            assertEquals(blocked.get(i).getTimestamp(), (long) row.getAsLong("date"));
        }
    }
}
