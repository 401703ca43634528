package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.receivers.InSmsMonitor;
import com.bratavio.platform.components.receivers.SmsBlockingTest;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.keywords.KeywordBlockList;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A blocked SMS opened from its number's SMS tab (blocked calls/messages screen, dashboard menu
 * 1006): Delete in its detail dialog closes the dialog, the message leaves the blocked store and
 * the open tab at once. A message blocked while the tab is open shows up in it. The dialog is
 * shown by the tab's parent while its result goes to the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedSmsDeleteTest {

    static final String NUMBER = "+31641600986";

    @Test
    public void deleteInTheSmsDetailClosesItAndDeletesTheSms() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        new KeywordBlockList().keywordTable.add("are you");
        SmsFilter.getInstance().enable();
        block(1);
        ScrDndHome screen = openSmsTab();
        ListView messages = screen.findViewById(R.id.lvDetailList);
        block(2);
        for (int i = 0; i < 100 && messages.getChildCount() != 2; i++) {
            settle();
        }
        assertEquals(2, messages.getChildCount());

        Fragment dialog = openDetail(screen, 0);
        dialog.getView().findViewById(R.id.btnDelete).performClick();
        for (int i = 0; i < 100 && messages.getChildCount() != 1; i++) {
            settle();
        }

        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(1, count());
        assertEquals(1, messages.getChildCount());
    }

    /** Receives the keyword SMS and waits until the blocked store holds n messages of NUMBER. */
    public static void block(int n) throws Exception {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] { SmsBlockingTest.hex(SmsBlockingTest.PDU) });
        sms.putExtra("format", "3gpp");
        new InSmsMonitor().onReceive(RuntimeEnvironment.getApplication(), sms);
        for (int i = 0; i < 100 && count() < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, count());
    }

    /** The blocked calls/messages screen with NUMBER's SMS tab open and listed. */
    static ScrDndHome openSmsTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", BlockedTabsFragment.class.getName());
        ScrDndHome screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ListView numbers = screen.findViewById(R.id.vgData);
        for (int i = 0; i < 100 && (numbers.getAdapter() == null || numbers.getChildCount() == 0); i++) {
            settle();
        }
        numbers.getChildAt(0).findViewById(R.id.rlBlockedNumbersListItem).performClick();
        settle();
        ListView messages = screen.findViewById(R.id.lvDetailList);
        for (int i = 0; i < 100 && (messages.getAdapter() == null || messages.getChildCount() == 0); i++) {
            settle();
        }
        return screen;
    }

    /** Taps the tab's row and returns the detail dialog it opens. */
    static Fragment openDetail(ScrDndHome screen, int row) {
        ListView messages = screen.findViewById(R.id.lvDetailList);
        messages.performItemClick(messages.getChildAt(row), row, messages.getAdapter().getItemId(row));
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    public static int count() {
        return DatabaseHelper.loadEntries(NUMBER) == null ? 0 : DatabaseHelper.loadEntries(NUMBER).size();
    }

    public static void settle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }
}
