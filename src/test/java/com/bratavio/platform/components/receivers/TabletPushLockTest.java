package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On a tablet a push lock shows the tablet block screen with the blocked-screen page's number; a
 * wrong secret code is refused and "forgot code" with the questions page's answers unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletPushLockTest {

    @Test
    public void pushLockShowsTabletBlockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AntiTheftController().setSecretCode("2580");
        Activity page = settingsPage(app, 5);
        ((TextView) page.findViewById(R.id.actv_at_blocked_screen_settings)).setText("5550199");
        page.findViewById(R.id.btn_at_blocked_screen_settings_save).performClick();
        page = settingsPage(app, 7);
        ((TextView) page.findViewById(R.id.et_at_security_question_one)).setText("blue");
        ((TextView) page.findViewById(R.id.et_at_security_question_two)).setText("rex");
        page.findViewById(R.id.btn_at_security_question_next).performClick();

        PhonePushLockTest.pushLock(app);
        View block = SecurityAnswersForgotCodeTest.top();
        assertEquals("5550199", ((TextView) block.findViewById(R.id.tv_call_details)).getText().toString());
        assertEquals(app.getString(R.string.phone_btn_unblock), ((TextView) block.findViewById(R.id.btn_unblock)).getText().toString());

        block.findViewById(R.id.btn_unblock).performClick();
        ShadowLooper.idleMainLooper();
        View unlock = SecurityAnswersForgotCodeTest.top();
        ((TextView) unlock.findViewById(R.id.etSecretCode)).setText("1111");
        unlock.findViewById(R.id.btnGo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.lbl_wrong_pin_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(new AntiTheftController().isDeviceLocked());

        unlock.findViewById(R.id.tv_forgot_code).performClick();
        ShadowLooper.idleMainLooper();
        View answers = SecurityAnswersForgotCodeTest.top();
        ((TextView) answers.findViewById(R.id.et_answer1)).setText("blue");
        ((TextView) answers.findViewById(R.id.et_answer2)).setText("rex");
        answers.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.lbl_phone_unlocked), ShadowToast.getTextOfLatestToast());
        assertFalse(new AntiTheftController().isDeviceLocked());
    }

    private static Activity settingsPage(Context app, int fragmentId) {
        Intent intent = new Intent(app, ScrAntitheftSettings.class)
                .putExtra("FragmentId", fragmentId).putExtra("setupFlag", true);
        Activity page = Robolectric.buildActivity(ScrAntitheftSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }
}
