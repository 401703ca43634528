package com.bratavio.mobsec.scheduler;

import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.threat.NotificationMessages;
import com.bratavio.platform.threat.ThreatAlertReceiver;
import com.bratavio.platform.utils.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Real-time protection (see RealTimeDetectionTest) when a clean app is installed: the app is
 * scanned (the notice tells it is clean), no threat is recorded and no threat alert goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeCleanAppTest {

    @Test
    public void installedCleanAppRaisesNoAlert() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ScanFixtures.startEngine();
        ServiceFactory protection = ServiceFactory.getInstance();
        protection.start();
        protection.enable();

        install("com.example.clean", "Clean", write(context.getCacheDir(), "clean.apk", "PK clean app"));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.clean", null)));
        ShadowLooper.idleMainLooper();
        String cleanNotice = NotificationMessages.formatClean(new AppInfo2("com.example.clean"));
        for (int i = 0; i < 200 && !cleanNotice.equals(BlockDecisionCode.getDescription(14)); i++) {
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();

        assertEquals(cleanNotice, BlockDecisionCode.getDescription(14));
        assertTrue(ThreatRegistry.getInstance().allThreats.isEmpty());
        assertEquals(0, ThreatsDatabase.getInstance().getResolvedCount());
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            assertFalse(ThreatAlertReceiver.updateAction.equals(sent.getAction()));
        }
        protection.disable();
    }
}
