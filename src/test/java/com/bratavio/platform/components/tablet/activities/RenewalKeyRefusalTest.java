package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.LicenceServerStandIn;

/**
 * Renewal with a renewal key on the tablet: an empty key is refused at once; a well-formed key
 * ends with the progress box closed and the refusal shown, and the registration choice opens
 * again afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RenewalKeyRefusalTest {

    @Test
    public void aRenewalEndsWithTheRefusal() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrRenewalUsingInternet.class)
                    .putExtra("registrationFlow", 3);
            ScrRenewalUsingInternet screen = Robolectric.buildActivity(ScrRenewalUsingInternet.class, intent).setup().get();
            EditText key = screen.findViewById(R.id.et_renewal_key);
            key.setText("");
            screen.findViewById(R.id.btn_submit).performClick();
            assertEquals(screen.getString(R.string.msg_reg_invalid_renewal_key), ShadowToast.getTextOfLatestToast());
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("renewalProgress"));

            key.setText("12V3420001000001AB01");
            screen.findViewById(R.id.btn_submit).performClick();
            DialogFragment error = waitForError(screen);
            assertNotNull(error);
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("renewalProgress"));
            assertEquals(screen.getString(R.string.phone_msg_lic_failure_renewal), ((TextView) error.getDialog().findViewById(R.id.tv_message)).getText().toString());

            assertFalse(Robolectric.buildActivity(ScrRegistrationType.class).setup().get().isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The registration error dialog once the refused request has ended, or null after ten seconds. */
    static DialogFragment waitForError(FragmentActivity screen) throws InterruptedException {
        DialogFragment error = null;
        for (int i = 0; i < 400 && error == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("registrationError");
        }
        return error;
    }
}
