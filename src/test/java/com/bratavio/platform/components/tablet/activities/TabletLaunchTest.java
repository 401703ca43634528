package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratavio.mobsec.smsfilter.BlockSmsCriteria;
import com.bratavio.platform.components.phone.activities.ScrPhoneLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a tablet a tapped notification opens the app's launch intent, the manifest's launcher; it
 * hands on to the tablet start Tabsec, which takes a fresh install to the tablet agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletLaunchTest {

    @Test
    public void notificationTapOpensTheTabletScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BlockSmsCriteria("5550123", 1).getContentIntent().send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ScrPhoneLauncher.class.getName(), tapped.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(ScrPhoneLauncher.class, tapped).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Tabsec.class.getName(), next.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(Tabsec.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(ScrAgreement.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
