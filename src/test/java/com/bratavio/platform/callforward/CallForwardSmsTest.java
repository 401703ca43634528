package com.bratavio.platform.callforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bratavio.mobsec.StateRegistry;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-forward command by SMS ("keyword secret number") dials the forwarding code and records
 * forwarding as on; with a wrong secret nothing happens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallForwardSmsTest {

    @Test
    public void startForwardWithTheSecretTurnsForwardingOnAWrongSecretDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        AntitheftSettings.getInstance().setSecretCode("2468");
        // the feature manager turns call forwarding (slot 26) on once it is allowed
        BrataVioApp.getInstance().getProtectionModule().getFeatureInfo(26).enable();
        String keyword = app.getString(com.bratavio.platform.R.string.control_msg_start_forward);

        assertEquals(3, StateRegistry.getInstance().notifyListeners(1,
                new AtCommandConstants("+15550009999", keyword + " 1357 +15550004444", -1)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(CallForwardSettings.getInstance().isAlwaysEnabled());

        assertEquals(1, StateRegistry.getInstance().notifyListeners(1,
                new AtCommandConstants("+15550009999", keyword + " 2468 +15550004444", -1)));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertTrue(dial.getData().toString().contains("*21*"));
        assertTrue(CallForwardSettings.getInstance().isAlwaysEnabled());
    }
}
