package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrOptimizeDeviceHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The performance summary (Optimize menu, "Performance summary") takes the phone's load reading
 * off the UI thread (PerformanceLoadThread through PowerSaveController) and then shows its status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PerformanceSummaryReadingTest {

    @Test
    public void theSummaryShowsTheStatusOfTheReading() throws Exception {
        Intent intent = new Intent().putExtra("fragmentclass", PerformanceSummaryFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrOptimizeDeviceHome.class, intent).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.tvPerformanceStatus);
        List<String> levels = Arrays.asList(
                screen.getString(R.string.phone_lbl_optimize_pf_status_low),
                screen.getString(R.string.phone_lbl_optimize_pf_status_medium),
                screen.getString(R.string.phone_lbl_optimize_pf_status_high));
        // The reading samples the CPU twice, half a second apart, before the status is shown.
        for (int i = 0; i < 300 && !levels.contains(status.getText().toString()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(status.getText().toString(), levels.contains(status.getText().toString()));
    }
}
