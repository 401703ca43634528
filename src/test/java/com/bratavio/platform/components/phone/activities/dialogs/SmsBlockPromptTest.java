package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.AntiSpamDisabledDialogFragment;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SMS block prompt, opened as SmsBlockHandler opens it: Save with both numbers ticked blocks
 * both for SMS, and each keeps its own call block; with no numbers, Save just closes the prompt.
 * The anti-spam-disabled notice turns real-time SMS blocking on when its box is ticked at OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsBlockPromptTest {

    @Test
    public void saveKeepsEachNumbersCallBlock() {
        BlockedNumberLookup.addEntry("", "5551234567", true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDialogHelperActivity.class)
                .putExtra("fragmentclass", SmsBlockDialog.class.getName())
                .putExtra("PhoneNumber", new ArrayList<String>(Arrays.asList("5551234567", "5559876543")));
        ScrDialogHelperActivity helper = Robolectric.buildActivity(ScrDialogHelperActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView numbers = (ListView) helper.findViewById(R.id.lvDeletedSmsCon);
        for (int i = 0; i < 2; i++) {
            numbers.performItemClick(numbers.getChildAt(i), i, i);
        }
        helper.findViewById(R.id.btnSave).performClick();

        assertTrue(helper.isFinishing());
        assertTrue(BlockedNumberLookup.isBlocked("5551234567", 1));
        assertTrue(BlockedNumberLookup.isBlocked("5551234567", 2));
        assertTrue(BlockedNumberLookup.isBlocked("5559876543", 1));
        assertFalse(BlockedNumberLookup.isBlocked("5559876543", 2));

        intent.putExtra("PhoneNumber", new ArrayList<String>());
        ScrDialogHelperActivity empty = Robolectric.buildActivity(ScrDialogHelperActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        empty.findViewById(R.id.btnSave).performClick();
        assertTrue(empty.isFinishing());

        assertFalse(BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(6));
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), ScrDialogHelperActivity.class)
                .putExtra("fragmentclass", AntiSpamDisabledDialogFragment.class.getName())
                .putExtra(ScrDialogHelperActivity.EXTRA_SHOW_AS_DIALOG, false);
        ScrDialogHelperActivity disabled = Robolectric.buildActivity(ScrDialogHelperActivity.class, notice).setup().get();
        ShadowLooper.idleMainLooper();
        ((CheckBox) disabled.findViewById(R.id.cbStateRealTimeBlock)).setChecked(true);
        disabled.findViewById(R.id.btnOk).performClick();
        assertTrue(BrataVioApp.getInstance().getActivityTracker().isFeatureSupported(6));
    }
}
