package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.components.phone.activities.dialogs.ProductKeyFragment;
import com.bratavio.platform.components.phone.activities.dialogs.RegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.LicenceServerStandIn;

/**
 * Phone registration from its first screen: the user details are checked with the code's own
 * messages, ActivationFlags orders the screens, and a malformed product key is refused locally
 * without a request to the licence server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegistrationFlowTest {

    @Test
    public void detailsAreCheckedAndTheKeyScreenFollows() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            PhoneActivity home = Robolectric.buildActivity(ScrRegistationHome.class).setup().get();
            assertTrue(content(home) instanceof RegistrationFragment);

            assertEquals(home.getString(R.string.phone_msg_reg_error_email),
                    next(home, "Ann", "ann@example", "ann@example"));
            assertEquals(home.getString(R.string.phone_msg_reg_error_email_mismatch),
                    next(home, "Ann", "ann@example.com", "bob@example.com"));
            assertNull(next(home, "Ann", "ann@example.com", "ann@example.com"));
            assertEquals("ann@example.com", AppConfig.getInstance().getEmailId());

            // Details done: ActivationFlags names the key screen, and the screen shows it.
            assertEquals(ProductKeyFragment.class.getName(), ActivationFlags.getNextFragmentName());
            View keyScreen = ((ProductKeyFragment) content(home)).getView();
            ((EditText) keyScreen.findViewById(R.id.edt_product_key)).setText("ABCDE-FGHIJ-KLMNO-PQRST");
            keyScreen.findViewById(R.id.btn_next).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Validating key is failed.", ((TextView) keyScreen.findViewById(R.id.tv_error_message)).getText().toString());
            assertNull(AppConfig.getInstance().getProductKey());
            assertTrue(server.getRequests().isEmpty());
            assertEquals(ProductKeyFragment.class.getName(), ActivationFlags.getNextFragmentName());
        } finally {
            server.stop();
        }
    }

    private static String next(PhoneActivity home, String name, String email, String confirm) {
        ((EditText) home.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) home.findViewById(R.id.edt_email)).setText(email);
        ((EditText) home.findViewById(R.id.edt_cnf_email)).setText(confirm);
        home.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        TextView error = (TextView) home.findViewById(R.id.tv_error_message);
        return error == null || error.getVisibility() != View.VISIBLE ? null : error.getText().toString();
    }

    private static Object content(PhoneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
    }
}
