package com.bratavio.platform.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LicenceServerStandIn;

/**
 * The licence server's refusal: the key lookup goes to the server named by PREF_SERVER_URL, the
 * refusal is recorded as a server error, the key screens' message is that error, and the device
 * stays unactivated.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {

    @Test
    public void aRefusedLookupIsReportedAndNothingIsActivated() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();

            assertNull(ProductKeyStore.lookup("ABCDE-FGHIJ-KLMNO-PQRST"));

            assertEquals("POST /CheckPK PK=ABCDEFGHIJKLMNOPQRST", server.getRequests().get(0));
            RegistrationError error = BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot();
            assertEquals(5, error.getErrorType());
            assertEquals("Server error 403", ActivationFlags.getErrorMessage(error, 115));
            assertNull(AppConfig.getInstance().getProductKey());
            assertFalse(BrataVioApp.getInstance().getDeviceInfo().isLocked());
        } finally {
            server.stop();
        }
    }
}
