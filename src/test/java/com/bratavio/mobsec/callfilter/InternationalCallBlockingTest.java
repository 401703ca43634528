package com.bratavio.mobsec.callfilter;

import static com.bratavio.mobsec.callfilter.CallBlockingTest.ring;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bratavio.mobsec.BlockCheckUtil;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.callblocker.CallBlockPreferences;
import com.bratavio.platform.database.BlockedCallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With "block international calls" on and a US SIM, the call filter learns the home country when
 * it starts: a +44 caller is ended as international (reason 3), a +1 caller rings on.
 */
@RunWith(RobolectricTestRunner.class)
public class InternationalCallBlockingTest {

    @Test
    public void foreignCallerIsEndedHomeCallerRingsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("us");
        shadowOf(telephony).setNetworkCountryIso("us");
        CallBlockPreferences.getInstance().setInternationalBlocked(true);
        CallBlockPreferences.getInstance().setRejectAlertEnabled(false);
        // the feature manager turns slot 5 on once the user and the licence allow call blocking
        BrataVioApp.getInstance().getProtectionModule().getFeatureInfo(5).enable();
        assertEquals("United States", BlockCheckUtil.getHomeCountryName());

        ring(app, "+12125550100");
        assertArrayEquals(new String[0], BlockedCallStore.getBlockedNumbers());

        ring(app, "+442071838750");
        assertArrayEquals(new String[] { "+442071838750" }, BlockedCallStore.getBlockedNumbers());
        assertEquals(3, BlockedCallStore.getBlockedCall("+442071838750").reasonIndex);
    }
}
