package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.components.tablet.activities.fragments.ExcludedSiteRemoveTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.LicenceServerStandIn;

/**
 * The tablet's internet free trial, tried three times, ends each time with the refusal dialog
 * showing a failure text; its SMS button leads to the SMS free trial, whose Send ends with its own
 * refusal, and the registration choice opens afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class InternetFreeTrialRefusalTest {

    @Test
    public void eachTryEndsWithTheRefusal() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            DeviceState.refresh();
            ScrInternetFreeTrialActivation screen = null;
            Dialog dialog = null;
            for (String[] user : new String[][] { { "Ann", "+447700900419" }, { "Bob", "07700900461" }, { "Ann", "+447700900419" } }) {
                screen = Robolectric.buildActivity(ScrInternetFreeTrialActivation.class).setup().get();
                ((EditText) screen.findViewById(R.id.et_name)).setText(user[0]);
                ((EditText) screen.findViewById(R.id.et_email)).setText("ann@example.com");
                ((EditText) screen.findViewById(R.id.et_retype_email)).setText("ann@example.com");
                ((EditText) screen.findViewById(R.id.et_phone)).setText(user[1]);
                screen.findViewById(R.id.btn_submit).performClick();
                dialog = RenewalKeyRefusalTest.waitForError(screen).getDialog();
                assertNull(screen.getSupportFragmentManager().findFragmentByTag("freeTrialProgress"));
                assertEquals(screen.getString(R.string.phone_msg_lic_failure_activation), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            }

            dialog.findViewById(R.id.btn_sms_act).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(ScrSmsFreeTrialActivation.class.getName(), intent.getComponent().getClassName());
            ScrSmsFreeTrialActivation sms = Robolectric.buildActivity(ScrSmsFreeTrialActivation.class, intent).setup().get();
            ShadowToast.reset();
            sms.findViewById(R.id.btn_send_sms).performClick();
            ExcludedSiteRemoveTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The refusal the code gives here: no free-trial key is stored on this host.
            assertEquals("Reading serial no. for free trial failed.", ShadowToast.getTextOfLatestToast());
            assertNull(sms.getSupportFragmentManager().findFragmentByTag("smsFreeTrialProgress"));
            assertFalse(StartupManager.antiTheftActive);
            assertFalse(Robolectric.buildActivity(ScrRegistrationType.class).setup().get().isFinishing());
        } finally {
            server.stop();
        }
    }
}
