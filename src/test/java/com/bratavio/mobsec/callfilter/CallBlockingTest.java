package com.bratavio.mobsec.callfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.ScrRejectedCall;
import com.bratavio.platform.database.BlockedCallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ringing call from a blocked number or series is ended, stored and shown in the rejected-call
 * screen; a call from a number on no list rings on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {

    @Test
    public void blockedNumberAndSeriesAreRejectedOthersRingOn() {
        Application app = RuntimeEnvironment.getApplication();
        BlockedNumberLookup.addEntry("", "0612345678", true, false);
        new BlockedNumberLookup().setSeriesBlocked("555", true, true, false);
        // the feature manager turns slot 5 on once the user and the licence allow call blocking
        BrataVioApp.getInstance().getProtectionModule().getFeatureInfo(5).enable();

        ring(app, "0698765432");
        assertArrayEquals(new String[0], BlockedCallStore.getBlockedNumbers());
        assertNull(shadowOf(app).getNextStartedActivity());

        ring(app, "0612345678");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ScrRejectedCall.class.getName(), shown.getComponent().getClassName());
        assertEquals("0612345678", shown.getStringExtra("phoneNumber"));

        ring(app, "5550001111");
        assertEquals("5550001111", shadowOf(app).getNextStartedActivity().getStringExtra("phoneNumber"));
        String[] stored = BlockedCallStore.getBlockedNumbers();
        java.util.Arrays.sort(stored);
        assertArrayEquals(new String[] { "0612345678", "5550001111" }, stored);
        assertEquals(1, BlockedCallStore.getBlockedCall("0612345678").reasonIndex);

        Robolectric.buildActivity(ScrRejectedCall.class, shown).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_rejected_call_msg);
        assertTrue(message.getText().toString().contains("0612345678"));
    }

    /** An incoming call from the number, as the phone broadcasts it. */
    public static void ring(Application app, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
