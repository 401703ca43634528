package com.bratavio.platform.components.phone.securityscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.receivers.PhonePushLockTest;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On a phone the push lock's unlock dialog shows its password field: a wrong password is refused
 * and the device stays locked, the app's password unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUnlockPasswordTest {

    @Test
    public void unlockDialogTakesThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setPassword("4711abc");
        PhonePushLockTest.pushLock(app);
        SecurityAnswersForgotCodeTest.top().findViewById(R.id.btnAtUnlockScreen).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = SecurityAnswersForgotCodeTest.top();
        EditText password = dialog.findViewById(R.id.etConfirmPassword);
        assertTrue(password.isShown());

        password.setText("wrong");
        dialog.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.phone_msg_settings_invalid_pwd_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(new AntiTheftController().isDeviceLocked());

        password.setText("4711abc");
        dialog.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new AntiTheftController().isDeviceLocked());
    }
}
