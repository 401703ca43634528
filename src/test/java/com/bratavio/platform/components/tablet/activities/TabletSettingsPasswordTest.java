package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The password set at registration is asked for before a tablet settings screen opens, and is
 * needed to change it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletSettingsPasswordTest {

    @Test
    public void settingsAskForTheRegistrationPassword() {
        AppConfig.getInstance().setPassword("4711");
        FragmentActivity settings = Robolectric.buildActivity(ScrGeneralSettings.class).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment prompt = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dlgSettingsProtection");
        Dialog dialog = prompt.getDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etPassword)).setText("1234");
        dialog.findViewById(R.id.btnGo).performClick();
        assertEquals(settings.getString(R.string.lbl_gs_error_wrong_password),
                ((TextView) dialog.findViewById(R.id.tv_error_message)).getText().toString());
        assertFalse(AppPrefs.settingsUnlocked);

        ((EditText) dialog.findViewById(R.id.etPassword)).setText("4711");
        dialog.findViewById(R.id.btnGo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.settingsUnlocked);
        assertFalse(dialog.isShowing());

        // With protection on, a new password saved with a wrong old password is not stored.
        settings.findViewById(R.id.cb_password_protection_onOff).performClick();
        ((EditText) settings.findViewById(R.id.et_old_password)).setText("0000");
        ((EditText) settings.findViewById(R.id.et_new_password)).setText("secret1");
        ((EditText) settings.findViewById(R.id.et_confirm_password)).setText("secret1");
        settings.findViewById(R.id.btn_save_password).performClick();
        assertTrue(new AppPrefs().checkPassword("4711"));
    }
}
