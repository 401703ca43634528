package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.DashboardStatusPresenter;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Without activation the licence keeps a gated feature closed: the dashboard's scan opens nothing and says why. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LicenceGateTest {

    @Test
    public void scanStaysClosedWithoutActivation() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Activity dashboard = Robolectric.buildActivity(ScrPhoneDashboardHome.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(dashboard).getNextStartedActivity() != null) { }

        assertFalse(BrataVioApp.getInstance().getProtectionModule().isFeatureSupported(R.array.service_group_scan));
        dashboard.findViewById(R.id.llBtnDashScanDevice).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(DashboardStatusPresenter.getStatusMessage(), ShadowToast.getTextOfLatestToast());
    }
}
