package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.LicenceServerStandIn;

/**
 * A refused internet activation on the tablet shows the registration error dialog with the
 * refusal; its SMS button opens the SMS activation of the same flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RefusedActivationSmsTest {

    @Test
    public void theRefusalOffersSmsActivation() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            // A tablet that can send SMS.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            DeviceState.refresh();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrInternetActivation.class)
                    .putExtra("registrationFlow", 3);
            ScrInternetActivation screen = Robolectric.buildActivity(ScrInternetActivation.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.et_name)).setText("Ann");
            ((EditText) screen.findViewById(R.id.et_email)).setText("ann@example.com");
            ((EditText) screen.findViewById(R.id.et_retype_email)).setText("ann@example.com");
            ((EditText) screen.findViewById(R.id.et_phone)).setText("+447700900419");
            ((EditText) screen.findViewById(R.id.et_product_key)).setText("12W3411001000001AB01");
            screen.findViewById(R.id.btn_submit).performClick();
            DialogFragment error = RenewalKeyRefusalTest.waitForError(screen);
            assertNotNull(error);
            Dialog dialog = error.getDialog();
            // The refusal the code gives here: the licence files of a first activation are not on this host.
            assertEquals("Installation no. writing failed.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());

            dialog.findViewById(R.id.btn_sms_act).performClick();
            Intent sms = shadowOf(screen).getNextStartedActivity();
            assertEquals(ScrSmsActivation.class.getName(), sms.getComponent().getClassName());
            assertEquals(3, sms.getIntExtra("registrationFlow", 0));
        } finally {
            server.stop();
        }
    }
}
