package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntiTheftService2;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.antitheft.SimWatcherTest;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.receivers.PhonePushLockTest;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AntiTheftServerStandIn;

/**
 * After a SIM-change lock and an unlock, Cancel in the trust question leaves the SIM untrusted, so
 * the next SIM state broadcast locks again; OK trusts it, so the next broadcast leaves the phone
 * unlocked, until a different unknown SIM comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustNewSimTest {

    @Test
    public void okTrustsTheNewSimAndCancelDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            PhonePushLockTest.setUpAntiTheft(app, server.getUrl());
            AppConfig.getInstance().setPassword("4711abc");
            SimWatcherTest.simChangeLock(app);
            assertTrue(AntiTheftService2.isSimChangeBlocked());

            unlockAndAnswer(app, R.id.btnCancel);
            assertTrue(simBroadcastLocks(app, 200));

            unlockAndAnswer(app, R.id.btnOk);
            assertEquals(app.getString(R.string.phone_msg_at_sim_trusted, 1), ((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(R.id.toast_text)).getText().toString());
            assertFalse(simBroadcastLocks(app, 40));

            // a different unknown SIM locks again
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("001015555555555");
            assertTrue(simBroadcastLocks(app, 200));
        } finally {
            server.stop();
        }
    }

    /** Unlocks with the password on the block overlay and presses button in the trust question. */
    private static void unlockAndAnswer(Application app, int button) throws Exception {
        SecurityAnswersForgotCodeTest.top().findViewById(R.id.btnAtUnlockScreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) SecurityAnswersForgotCodeTest.top().findViewById(R.id.etConfirmPassword)).setText("4711abc");
        SecurityAnswersForgotCodeTest.top().findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new AntiTheftController().isDeviceLocked());
        // the question is started from its own thread
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
            if (started != null && !ScrDialogHelperActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = null;
            }
        }
        ScrDialogHelperActivity helper = Robolectric.buildActivity(ScrDialogHelperActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.getSupportFragmentManager().findFragmentById(R.id.flContentFrame) instanceof TrustNewSimDialog);
        // the question is on screen, in the helper's window
        TextView question = (TextView) helper.findViewById(R.id.tvTrustNewSim);
        assertTrue(question.isShown());
        assertEquals(app.getString(R.string.phone_msg_at_trust_new_sim), question.getText().toString());
        helper.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends SIM state broadcasts (one a second, as the SIM details are refreshed by a receiver of
     * the same broadcast) and waits up to tries times 50 ms for the SIM watcher to lock.
     */
    private static boolean simBroadcastLocks(Application app, int tries) throws Exception {
        for (int i = 0; i < tries && !new AntiTheftController().isDeviceLocked(); i++) {
            if (i % 20 == 0) {
                app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new AntiTheftController().isDeviceLocked() && AntiTheftService2.isSimChangeBlocked();
    }
}
