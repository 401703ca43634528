package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On an unactivated tablet every gated dashboard tile opens nothing and shows the licence message;
 * the top panel's "Register now" leads to activation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletLicenceGateTest {

    @Test
    public void gatedTilesStayClosedWithoutActivation() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Activity dashboard = Robolectric.buildActivity(Tabsec.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(dashboard).getNextStartedActivity() != null) { }

        String message = dashboard.getString(R.string.lbl_register_to_access_feature);
        int[] tiles = { R.id.linLayoutForAntiTheftMenu, R.id.linLayoutForVirusProtectionMenu, R.id.linLayoutForWebSecMenu,
                R.id.linLayoutForBackup, R.id.relLayoutForPerfMonitor, R.id.relLayoutForNetworkMonitor,
                R.id.relLayoutForSmsBlock, R.id.relLayoutForCallBlock };
        for (int tile : tiles) {
            ShadowToast.reset();
            dashboard.findViewById(tile).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }

        // The build target follows the screen: on the tablet "Register now" takes the target-2 route.
        assertEquals(2, BuildSettings.getBuildTarget());
        Button register = dashboard.findViewById(R.id.topPanelButton);
        assertEquals(dashboard.getString(R.string.lbl_dbst_register_now), register.getText().toString());
        register.performClick();
        assertEquals(ScrPlayStoreActivationCheck.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
