package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.GeneralSettingsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SettingsHomeFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Every tappable row of the phone's settings home and general settings opens without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsRowsTest {

    @Test
    public void everySettingsRowOpens() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        assertTrue(tapRows(SettingsHomeFragment.class.getName()) > 0);
        assertTrue(tapRows(GeneralSettingsFragment.class.getName()) > 0);
    }

    private static int tapRows(String fragmentClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class).putExtra("fragmentclass", fragmentClass);
        Activity settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = settings.findViewById(R.id.lvSettingsList);
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        int tapped = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list).findViewById(R.id.viewListItem);
            if (row != null && row.hasOnClickListeners()) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                tapped++;
            }
        }
        return tapped;
    }
}
