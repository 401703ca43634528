package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The Play Store check finds no purchase (the billing stand-in answers unpaid): it closes and opens no activation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PlayStoreCheckTest {

    @Test
    public void unpaidOpensNoActivation() throws Exception {
        Activity check = Robolectric.buildActivity(ScrPlayStoreActivationCheck.class).setup().get();
        for (int i = 0; i < 200 && !check.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}
