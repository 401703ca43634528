package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratavio.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet's registration choice offers activation, renewal and a free trial, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletRegistrationTest {

    @Test
    public void eachChoiceOpensItsScreen() {
        Activity type = Robolectric.buildActivity(ScrRegistrationType.class).setup().get();
        assertEquals(ScrInternetActivation.class.getName(), open(type, R.id.rlActivation).getComponent().getClassName());
        assertEquals(ScrInternetFreeTrialActivation.class.getName(), open(type, R.id.rlFreeTrial).getComponent().getClassName());
        Intent renewal = open(type, R.id.rlRenewal);
        assertEquals(ScrRenewNow.class.getName(), renewal.getComponent().getClassName());

        Activity renew = Robolectric.buildActivity(ScrRenewNow.class, renewal).setup().get();
        assertEquals(ScrRenewalPurchaseInformation.class.getName(), open(renew, R.id.rlBuyRenewal).getComponent().getClassName());
        assertEquals(ScrRenewalUsingInternet.class.getName(), open(renew, R.id.rlRenewalKey).getComponent().getClassName());
    }

    private static Intent open(Activity from, int choice) {
        View view = from.findViewById(choice);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        return shadowOf(from).getNextStartedActivity();
    }
}
