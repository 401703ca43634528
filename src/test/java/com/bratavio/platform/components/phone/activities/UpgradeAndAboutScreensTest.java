package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.AboutProductFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screen the launcher opens for a pending upgrade shows the upgrade's password step; About
 * shows an unregistered install's section and labelled buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpgradeAndAboutScreensTest {

    @Test
    public void upgradeAndAboutScreensShowTheirContent() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Activity upgrade = Robolectric.buildActivity(ScrUpgradeComplete.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(upgrade.getWindow().getDecorView()).contains(upgrade.getString(R.string.phone_title_upgrade_frg_set_pwd_subtitle)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAboutProduct.class)
                .putExtra("fragmentclass", AboutProductFragment.class.getName());
        Activity about = Robolectric.buildActivity(ScrAboutProduct.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, about.findViewById(R.id.llInvalidUser).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.llValidUser).getVisibility());
        assertTrue(texts(about.findViewById(R.id.llInvalidUser)).contains(about.getString(R.string.phone_lbl_dash_status_not_registered)));
        assertEquals(about.getString(R.string.phone_btn_about_rate), ((Button) about.findViewById(R.id.btn_rate)).getText().toString());
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
