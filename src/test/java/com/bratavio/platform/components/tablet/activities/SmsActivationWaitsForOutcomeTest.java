package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.ExcludedSiteRemoveTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.LicenceServerStandIn;

/**
 * Activate by SMS on the tablet: once the check SMS to the user's own number is sent, the screen
 * waits for the activation itself, shows its refusal and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SmsActivationWaitsForOutcomeTest {

    @Test
    public void theCheckSmsIsNotTheOutcome() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            ScrSmsActivation screen = Robolectric.buildActivity(ScrSmsActivation.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_name)).setText("Ann");
            ((EditText) screen.findViewById(R.id.et_phone)).setText("+447700900419");
            ((EditText) screen.findViewById(R.id.et_product_key)).setText("12W3411001000001AB01");
            ((EditText) screen.findViewById(R.id.et_retype_product_key)).setText("12W3411001000001AB01");
            screen.findViewById(R.id.btn_send_sms).performClick();
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            ExcludedSiteRemoveTest.waitFor(() -> sms.getLastSentTextMessageParams() != null);
            assertEquals("+447700900419", sms.getLastSentTextMessageParams().getDestinationAddress());
            // The platform reports the check SMS sent.
            screen.sendOrderedBroadcast(shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent(),
                    null, null, null, Activity.RESULT_OK, null, null);
            ExcludedSiteRemoveTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getString(R.string.phone_msg_lic_failure_activation), ShadowToast.getTextOfLatestToast());
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("smsActivationProgress"));
            assertFalse(screen.isFinishing());
        } finally {
            server.stop();
        }
    }
}
