package com.bratavio.platform.components.tablet.activities.fragments;

import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.add;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.listed;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.ok;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.open;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletCallBlackListTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The tablet SMS white list (SMS, White List): a typed number added is listed and on the
 * exception list; "−" and Yes take it off both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletSmsWhiteListTest {

    @Test
    public void typedNumberJoinsTheExceptionListAndCanBeRemoved() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(4);
        FragmentActivity screen = open(ScrSmsSettings.class, SmsFragment.FRG_WHITE_LIST.ordinal());

        ok(screen, add(screen, "0644444444"));
        assertEquals(Arrays.asList("0644444444"), listed(screen));
        assertTrue(SmsMessageStore.getInstance().containsNumber("0644444444"));

        remove(screen, "0644444444");
        assertEquals(Collections.emptyList(), listed(screen));
        assertFalse(SmsMessageStore.getInstance().containsNumber("0644444444"));
    }
}
