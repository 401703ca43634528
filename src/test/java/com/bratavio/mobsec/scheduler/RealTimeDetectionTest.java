package com.bratavio.mobsec.scheduler;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.platform.components.phone.activities.ScrThreatAlert;
import com.bratavio.platform.components.phone.activities.dialogs.ThreatsFragment;
import com.bratavio.platform.threat.ThreatAlertReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Real-time protection (slot 10) started as the feature manager starts it once licensed (start,
 * then enable): installing an app whose apk holds the EICAR string sends the package message that
 * QhApplicationMonitor posts on channel 17; the app is scanned through the engine, recorded as a
 * threat by the database's name, and the threat alert broadcast goes out; the phone's threat alert
 * (ScrThreatAlert with ThreatsFragment, opened as the alert opens it) names the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RealTimeDetectionTest {

    @Test
    public void installedInfectedAppRaisesTheThreatAlert() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ScanFixtures.startEngine();
        ServiceFactory protection = ServiceFactory.getInstance();
        protection.start();
        protection.enable();

        install("com.example.infected", "Infected", write(context.getCacheDir(), "infected.apk", EICAR));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.infected", null)));
        ShadowLooper.idleMainLooper();

        ThreatRegistry registry = ThreatRegistry.getInstance();
        boolean alerted = false;
        // The scan runs on the scheduler's thread and the alert is posted after it: wait for both.
        for (int i = 0; i < 800 && !alerted; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                alerted |= ThreatAlertReceiver.updateAction.equals(sent.getAction());
            }
        }
        assertEquals(1, registry.allThreats.size());
        AppEntry threat = (AppEntry) registry.allThreats.get(0);
        assertEquals("com.example.infected", threat.packageName);
        assertEquals("EICAR-Test-File", threat.virusName);
        assertTrue(alerted);

        // The alert the phone opens (ThreatAlertReceiver's message 56, request 7) names the app.
        Intent alert = new Intent(context, ScrThreatAlert.class)
                .putExtra("fragmentclass", ThreatsFragment.class.getName());
        ScrThreatAlert screen = Robolectric.buildActivity(ScrThreatAlert.class, alert).setup().get();
        ShadowLooper.idleMainLooper();
        String texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Infected"));
        protection.disable();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
