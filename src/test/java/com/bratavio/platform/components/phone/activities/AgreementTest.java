package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** A fresh install opens the licence agreement; accepting it starts the protection service and registration comes next. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void acceptingTheAgreementStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
        Activity launcher = Robolectric.buildActivity(ScrPhoneLauncher.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ScrLicenseAgreement.class.getName(), next.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(ScrLicenseAgreement.class, next).setup().get();
        agreement.findViewById(R.id.bt_IAgree).performClick();
        shadowOf(BackgroundHandler.createLooper().getLooper()).idle();

        assertTrue(Preferences.getBoolean("PREF_LICENSE_AGREED"));
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobsecService.class.getName(), started.getComponent().getClassName());
        ServiceController<MobsecService> service = Robolectric.buildService(MobsecService.class, started).create().startCommand(0, 1);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // The launcher then routes the accepted install on to registration.
        shadowOf(launcher).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(ScrRegistationHome.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
