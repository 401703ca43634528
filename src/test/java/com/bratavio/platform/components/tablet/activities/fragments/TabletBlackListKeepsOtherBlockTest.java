package com.bratavio.platform.components.tablet.activities.fragments;

import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.add;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.assertBlocked;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.listed;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.ok;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.open;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.ScrCallBlockSettings;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tablet black lists change only their own kind of block: a number added on the call page
 * (or the SMS page) keeps the SMS (or call) block it had, and one removed there keeps its other
 * block, or leaves the black list when it had none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletBlackListKeepsOtherBlockTest {

    @Test
    public void eachPageAddsAndRemovesItsOwnBlockOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(4);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(5);
        SmsFilter.getInstance().enable();
        BlockedNumberLookup.addEntry("", "0611111111", false, true);
        BlockedNumberLookup.addEntry("", "0622222222", true, true);
        BlockedNumberLookup.addEntry("", "0633333333", true, false);

        FragmentActivity calls = open(ScrCallBlockSettings.class, CallFragment.FRG_BLACK_LIST.ordinal());
        ok(calls, add(calls, "0611111111"));
        assertEquals(Arrays.asList("0611111111", "0622222222", "0633333333"), listed(calls));
        assertBlocked(app, "0611111111", true, true);
        remove(calls, "0622222222");
        assertBlocked(app, "0622222222", false, true);

        FragmentActivity sms = open(ScrSmsSettings.class, SmsFragment.FRG_BLACK_LIST.ordinal());
        ok(sms, add(sms, "0633333333"));
        assertEquals(Arrays.asList("0611111111", "0622222222", "0633333333"), listed(sms));
        assertBlocked(app, "0633333333", true, true);
        remove(sms, "0611111111");
        assertBlocked(app, "0611111111", true, false);
        remove(sms, "0622222222");
        assertNull(BlockedNumberLookup.findEntry("0622222222"));
    }
}
