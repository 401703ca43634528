package com.bratavio.platform.antitheft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.bratavio.mobsec.antitheft.AntiTheftService2;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrLicenseAgreement;
import com.bratavio.platform.utils.SimStateListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Once the agreement is accepted the SIM watcher listens to the phone service; with anti-theft on,
 * a SIM that is not trusted blocks the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SimWatcherTest {

    @Test
    public void newSimWithAntiTheftOnLocksTheDevice() throws Exception {
        simChangeLock(RuntimeEnvironment.getApplication());
        assertTrue(new AntiTheftController().isDeviceLocked());
        assertTrue(AntiTheftService2.isSimChangeBlocked());
    }

    /**
     * With a new SIM in the phone, accepts the agreement and turns anti-theft on, waiting until the
     * SIM watcher locks.
     */
    public static void simChangeLock(Application app) throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("001019876543210");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

        Activity agreement = Robolectric.buildActivity(ScrLicenseAgreement.class).setup().get();
        agreement.findViewById(R.id.bt_IAgree).performClick();
        shadowOf(BackgroundHandler.createLooper().getLooper()).idle();
        PhoneStateListener listener = shadowOf(telephony).getListener();
        assertTrue(listener instanceof SimStateListener);
        // the feature manager turns anti-theft (slot 3) on once the user and the licence allow it
        BrataVioApp.getInstance().getActivityTracker().enableFeature(3);

        // the phone reports its service; the listener checks the SIM ten seconds later
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        listener.onServiceStateChanged(inService);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        for (int i = 0; i < 200 && !(AntitheftSettings.getInstance().isActivationEnabled()
                && new AntiTheftController().isDeviceLocked()); i++) {
            // the SIM reports its state too; the watcher's first check can meet the SIM details
            // while another thread refreshes them, and each report checks again
            if (i % 20 == 19) {
                app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
