package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Declining the agreement leaves the protection service stopped. */
@RunWith(RobolectricTestRunner.class)
public class DeclineTest {

    @Test
    public void decliningLeavesTheServiceStopped() {
        Activity launcher = Robolectric.buildActivity(ScrPhoneLauncher.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity agreement = Robolectric.buildActivity(ScrLicenseAgreement.class, next).setup().get();
        agreement.findViewById(R.id.bt_cancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(agreement).getResultCode());
        assertFalse(Preferences.getBoolean("PREF_LICENSE_AGREED"));
        MobsecService service = Robolectric.buildService(MobsecService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
