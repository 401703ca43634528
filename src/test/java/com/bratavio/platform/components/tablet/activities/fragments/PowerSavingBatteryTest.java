package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrPerformanceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The power saving page's battery level on a discharging battery: a level at or above the battery's
 * asks first; "Yes" shows the level and stores it through setBrightnessLevel (the first commit's
 * hide()), so a new page shows it in the brightness row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PowerSavingBatteryTest {

    @Test
    public void confirmedBatteryLevelIsStored() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // the performance monitor, on as in the app, reads the battery's level (30%)
        BrataVioApp.getInstance().getActivityTracker().enableFeature(14);
        Activity page = open();
        page.findViewById(R.id.tv_pf_battery_value).performClick();
        ShadowLooper.idleMainLooper();
        Dialog seekBar = ShadowDialog.getLatestDialog();
        ((SeekBar) seekBar.findViewById(R.id.sb_pf_adjustor)).setProgress(44);
        seekBar.findViewById(R.id.btn_pf_seekbar_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The battery is at 30%, so power saving turns on now. Continue?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        String level50 = String.format(page.getString(R.string.power_saving_default_value), 50);
        assertEquals(level50, ((TextView) page.findViewById(R.id.tv_pf_battery_value)).getText().toString());
        assertEquals(level50, ((TextView) open().findViewById(R.id.tv_pf_brightness_value)).getText().toString());
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrPerformanceSettings.class)
                .putExtra("FragmentId", 2);
        Activity activity = Robolectric.buildActivity(ScrPerformanceSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
