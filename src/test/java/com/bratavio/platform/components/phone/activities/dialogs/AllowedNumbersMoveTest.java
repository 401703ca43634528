package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.ScrDndHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The allowed numbers (dashboard menu 1007): tapping two of three rows ticks them and enables
 * "Move to block list"; Move puts the two on the call block list and leaves the third listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllowedNumbersMoveTest {

    @Test
    public void tickedNumbersMoveToTheBlockList() {
        SmsMessageStore.getInstance().addNumber("5550001");
        SmsMessageStore.getInstance().addNumber("5550002");
        SmsMessageStore.getInstance().addNumber("5550003");
        Intent intent = new Intent().putExtra("fragmentclass", DndExceptionListFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.lvExceptionList);
        View move = screen.findViewById(R.id.btnMoveToBlockedContactList);
        assertEquals(View.GONE, screen.findViewById(R.id.vgEmpty).getVisibility());
        assertFalse(move.isEnabled());

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(move.isEnabled());
        move.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, SmsMessageStore.getInstance().getNumbers().size());
        assertEquals(2, new BlockedNumberLookup(4).getBlockedNumbers().size());
        assertFalse(move.isEnabled());
    }
}
