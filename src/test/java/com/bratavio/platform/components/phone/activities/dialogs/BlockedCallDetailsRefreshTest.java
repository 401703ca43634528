package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.database.BlockedCallStore;
import com.bratavio.platform.ui.DndBlockedText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A blocked number's details (opened from the blocked-numbers list) while its calls tab is shown:
 * a new blocked call from that number (message 7 of the store) is marked read at once and the
 * header counts it (CallsUpdatedRunnable). Unblock on the details of a named number takes the
 * number off the black list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedCallDetailsRefreshTest {

    @Test
    public void aNewBlockedCallIsCountedAndMarkedRead() {
        String number = "5550002";
        BlockedCallStore.insertBlockedCall(number, null, System.currentTimeMillis() - 60000L, 1);
        Bundle args = new Bundle();
        args.putString("PhoneNumber", number);
        args.putString("Name", number);
        args.putString("ContactUid", "");
        args.putInt("CallCount", 1);
        args.putInt("SmsCount", 0);
        Intent intent = new Intent()
                .putExtra("fragmentclass", BlockedNumberDetailsFragment.class.getName())
                .putExtra("fragmentarguments", args);
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView count = (TextView) screen.findViewById(R.id.tvBlockedCallsSmsCount);
        assertEquals(DndBlockedText.buildSummary(1, 0).toString(), count.getText().toString());

        BlockedCallStore.insertBlockedCall(number, null, System.currentTimeMillis(), 1);
        ShadowLooper.idleMainLooper();

        assertEquals(DndBlockedText.buildSummary(2, 0).toString(), count.getText().toString());
        assertTrue(BlockedCallStore.isNumberRead(number));

        String named = "5550003";
        BlockedNumberLookup.addEntry("", named, true, true);
        args.putString("PhoneNumber", named);
        args.putString("Name", "Ann");
        Activity details = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        details.findViewById(R.id.flDeleteCustom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(BlockedNumberLookup.isBlocked(named, 2));
    }
}
