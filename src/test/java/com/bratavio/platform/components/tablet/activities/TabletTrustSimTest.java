package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.SimCardMonitor;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.PhonePushLockTest;
import com.bratavio.platform.components.receivers.ReceiverController;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On a tablet, an unlock after a SIM-change lock asks whether to trust the new SIM; OK puts it on
 * the trusted list, so the next SIM state broadcast with that SIM leaves the device unlocked; Back
 * closes the question's helper screen too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletTrustSimTest {

    @Test
    public void okTrustsTheNewSim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AntiTheftController().setSecretCode("2580");
        PhonePushLockTest.pushLock(app);
        unlock();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("001019876543210");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(3);
        // as the phone state registrar and the SIM change detector register them
        new ReceiverController().startReceiver();
        new SimCardMonitor().startMonitoring();
        Intent simChanged = new Intent("android.intent.action.SIM_STATE_CHANGED");
        app.sendBroadcast(simChanged);
        ShadowLooper.idleMainLooper();
        assertTrue(new AntiTheftController().isDeviceLocked());

        unlock();
        Intent question = null;
        for (int i = 0; i < 100 && question == null; i++) {
            Thread.sleep(20);
            question = shadowOf(app).getNextStartedActivity();
        }
        // Back leaves no helper screen behind; the question is asked again below
        ScrTabletDialogHelper helper = Robolectric.buildActivity(ScrTabletDialogHelper.class, question).setup().get();
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isFinishing());
        Robolectric.buildActivity(ScrTabletDialogHelper.class, question).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.phone_msg_at_trust_new_sim),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.phone_msg_at_sim_trusted, 1), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text)).getText().toString());

        app.sendBroadcast(simChanged);
        ShadowLooper.idleMainLooper();
        assertTrue(new AntiTheftInstaller(app).isTrusted("001019876543210"));
        assertFalse(new AntiTheftController().isDeviceLocked());
    }

    /** Unlocks the tablet block screen with the secret code. */
    private static void unlock() {
        SecurityAnswersForgotCodeTest.top().findViewById(R.id.btn_unblock).performClick();
        ShadowLooper.idleMainLooper();
        View unlock = SecurityAnswersForgotCodeTest.top();
        ((TextView) unlock.findViewById(R.id.etSecretCode)).setText("2580");
        unlock.findViewById(R.id.btnGo).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new AntiTheftController().isDeviceLocked());
    }
}
