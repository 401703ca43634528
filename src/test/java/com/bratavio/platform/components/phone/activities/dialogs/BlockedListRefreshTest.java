package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.database.BlockedCallStore;
import com.bratavio.platform.telephony.PhoneLogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The blocked-numbers list (opened from the call and message filter) reads itself again when the
 * filter stores a blocked call (ListRefresher on the store's message), so the caller shows
 * without leaving the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedListRefreshTest {

    @Test
    public void aCallBlockedWhileTheListIsShownAppearsInIt() throws Exception {
        Intent intent = new Intent().putExtra("fragmentclass", BlockedNumbersFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        settle(200);
        ListView list = (ListView) screen.findViewById(R.id.vgData);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);

        BlockedCallStore.insertBlockedCall("5550001", null, System.currentTimeMillis(), 1);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle(10);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550001", ((PhoneLogRecord) list.getAdapter().getItem(0)).number.toString());
    }

    private static void settle(int millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
