package com.bratavio.platform.components.tablet.activities.fragments;

import static com.bratavio.mobsec.callfilter.CallBlockingTest.ring;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.ScrCallBlockSettings;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Unblock in a blocked call's details (tablet call block report) lets the number's next call
 * ring and keeps its SMS block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CallDetailsUnblockTest {

    @Test
    public void unblockLetsTheNextCallRing() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        BlockedNumberLookup.addEntry("", "0612345678", true, true);
        BrataVioApp.getInstance().getProtectionModule().getFeatureInfo(5).enable();
        ring(app, "0612345678");
        assertTrue(shadowOf(app).getNextStartedActivity() != null);

        FragmentActivity screen = Robolectric.buildActivity(ScrCallBlockSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView report = screen.findViewById(R.id.lvCallBlockReportList);
        report.performItemClick(report.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment details = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DlgFrgCbDetailedReport");
        details.getDialog().findViewById(R.id.btn_cb_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ring(app, "0612345678");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(BlockedNumberLookup.isBlocked("0612345678", 1));
        assertFalse(BlockedNumberLookup.isBlocked("0612345678", 2));
    }
}
