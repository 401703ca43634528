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
import com.bratavio.platform.antitheft.AntiTheftController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tablet anti-theft settings page: after the settings password it asks the anti-theft secret
 * code; a wrong code keeps the prompt open with its message, the right code closes it and the
 * page stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AntitheftSettingsPromptTest {

    @Test
    public void pageOpensAfterSettingsPasswordAndSecretCode() {
        AppConfig.getInstance().setPassword("4711");
        new AntiTheftController().setSecretCode("2580");
        FragmentActivity page = Robolectric.buildActivity(ScrAntitheftSettings.class).setup().get();
        ShadowLooper.idleMainLooper();

        Dialog settingsPrompt = prompt(page, "dlgSettingsProtection");
        answer(settingsPrompt, "4711");
        assertFalse(settingsPrompt.isShowing());

        Dialog codePrompt = prompt(page, "dlgAtSettingsProtectedPassword");
        assertTrue(codePrompt.isShowing());
        answer(codePrompt, "4711");
        assertTrue(codePrompt.isShowing());
        assertEquals(page.getString(R.string.lbl_wrong_pin_entered),
                ((TextView) codePrompt.findViewById(R.id.tv_error_message)).getText().toString());
        answer(codePrompt, "2580");
        assertFalse(codePrompt.isShowing());
        assertFalse(page.isFinishing());
    }

    private static Dialog prompt(FragmentActivity page, String tag) {
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void answer(Dialog prompt, String code) {
        ((EditText) prompt.findViewById(R.id.etPassword)).setText(code);
        prompt.findViewById(R.id.btnGo).performClick();
        ShadowLooper.idleMainLooper();
    }
}
