package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.callforward.CallForwardSettings;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PhoneNumberInputFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * General settings' call forwarding number dialog (its row is behind the licence, so the test
 * opens the dialog as the row does, request 101): OK closes it and forwarding takes the number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallForwardNumberDialogTest {

    @Test
    public void okClosesTheNumberDialogAndForwards() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Intent intent = new Intent(app, ScrSettingsHome.class).putExtra("fragmentclass", GeneralSettingsFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        GeneralSettingsFragment screen = (GeneralSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        screen.showDialogForResult(new PhoneNumberInputFragment(), 101);
        ShadowLooper.idleMainLooper();
        Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.etContactPicker)).setText("+49 151 1234567");
        dialog.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("+491511234567", CallForwardSettings.getInstance().getForwardNumber());
    }
}
