package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * On an activated phone the password set at registration (SetPasswordFragment stores it in
 * AppConfig) is asked for before the menu's Settings opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsPasswordPromptTest {

    @Test
    public void settingsAskForTheRegistrationPassword() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        ScrPhoneDashboardHome dashboard = Robolectric.buildActivity(ScrPhoneDashboardHome.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(dashboard).getNextStartedActivity() != null) { }
        AppConfig.getInstance().setPassword("4711abc");
        // The licence manager publishes flag 1 once an activation completes.
        FlagUpdateThread.addFlags(1L);

        new PhoneMenuClickListener(dashboard).onItemClick(null, null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Fragment prompt = dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        EditText password = prompt.getView().findViewById(R.id.etConfirmPassword);
        assertTrue(password.isShown());

        password.setText("wrong");
        prompt.getView().findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        password.setText("4711abc");
        prompt.getView().findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.settingsUnlocked);
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(ScrSettingsHome.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
