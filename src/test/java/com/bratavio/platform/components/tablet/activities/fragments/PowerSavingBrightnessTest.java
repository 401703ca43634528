package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrPerformanceSettings;
import com.bratavio.platform.performance.PerformanceMonitorSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The power saving page's brightness value opens its seek bar dialog; OK stores the level chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PowerSavingBrightnessTest {

    @Test
    public void brightnessChosenOnTheSeekBarIsStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrPerformanceSettings.class)
                .putExtra("FragmentId", 2);
        Activity activity = Robolectric.buildActivity(ScrPerformanceSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView value = activity.findViewById(R.id.tv_pf_brightness_value);
        value.performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_pf_adjustor)).setProgress(100);
        dialog.findViewById(R.id.btn_pf_seekbar_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(100, PerformanceMonitorSettings.getInstance().sampleIntervalSeconds);
        assertEquals(String.format(activity.getString(R.string.power_saving_default_value), 100),
                value.getText().toString());
    }
}
