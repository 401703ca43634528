package com.bratavio.mobsec.scheduler;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.install;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.platform.components.tablet.activities.ScrThreatAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Real-time protection on a tablet (see RealTimeDetectionTest): after an infected app is
 * installed and detected, the tablet's threat alert (ScrThreatAlert, which ThreatAlertReceiver
 * opens on a tablet build) names the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RealTimeTabletAlertTest {

    @Test
    public void tabletThreatAlertNamesTheInstalledInfectedApp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ScanFixtures.startEngine();
        ServiceFactory protection = ServiceFactory.getInstance();
        protection.start();
        protection.enable();

        install("com.example.infected", "Infected", write(context.getCacheDir(), "infected.apk", EICAR));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.infected", null)));
        ShadowLooper.idleMainLooper();
        ThreatRegistry registry = ThreatRegistry.getInstance();
        for (int i = 0; i < 200 && registry.allThreats.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, registry.allThreats.size());

        ScrThreatAlert screen = Robolectric.buildActivity(ScrThreatAlert.class,
                new Intent(context, ScrThreatAlert.class)).setup().get();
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
