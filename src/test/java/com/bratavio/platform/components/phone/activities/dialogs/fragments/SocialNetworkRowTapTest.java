package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import static com.bratavio.platform.components.tablet.activities.fragments.TabletReportRowTapTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.PanicSettingsFragment;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's Facebook/Twitter choice: a finger tap on a network's box or row turns that network
 * off (stored and unticked); once both are off, social networking is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialNetworkRowTapTest {

    @Test
    public void tapsOnABoxAndARowTurnTheNetworksOff() {
        PersonalSecurityService service = PersonalSecurityService.getInstance();
        service.start();
        service.setFacebookEnabled(true);
        service.setTwitterEnabled(true);
        service.setSirenEnabled(true);
        Intent intent = new Intent().putExtra("fragmentclass", PanicSettingsFragment.class.getName());
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        tap(((ListView) screen.findViewById(R.id.lvSettingsList)).getChildAt(2).findViewById(R.id.viewInfo));
        ListView rows = screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.lvRadioSelection);
        SharedPreferences stored = screen.getSharedPreferences("PersonalSecurity", 0);

        tap(rows.getChildAt(0).findViewById(R.id.cbToggle));
        assertFalse(stored.getBoolean("facebookEnabled", true));
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cbToggle)).isChecked());
        assertTrue(stored.getBoolean("socialNwEnabled", false));

        tap(rows.getChildAt(1).findViewById(R.id.tvTitle));
        assertFalse(stored.getBoolean("twitterEnabled", true));
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.cbToggle)).isChecked());
        assertFalse(stored.getBoolean("socialNwEnabled", true));
    }
}
