package com.bratavio.platform.components.tablet.activities.fragments;

import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.add;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.assertBlocked;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.listed;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.ok;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.open;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletReportRowTapTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tablet SMS black list (SMS, Black List): a typed number added with "Block call" ticked is
 * listed, and its SMS and its calls are blocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletSmsBlackListTest {

    @Test
    public void typedNumberWithBlockCallHasItsSmsAndCallsBlocked() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(4);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(5);
        SmsFilter.getInstance().enable();
        FragmentActivity screen = open(ScrSmsSettings.class, SmsFragment.FRG_BLACK_LIST.ordinal());

        DialogFragment add = add(screen, "0633333333");
        tap(add.getDialog().findViewById(R.id.cb_checkOther));
        ok(screen, add);

        assertEquals(Arrays.asList("0633333333"), listed(screen));
        assertBlocked(app, "0633333333", true, true);
    }
}
