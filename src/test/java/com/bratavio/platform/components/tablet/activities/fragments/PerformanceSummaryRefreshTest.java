package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrPerformanceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tablet's performance summary reads the load off the UI thread and then fills its values
 * and enables Refresh again, when it opens and after each Refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PerformanceSummaryRefreshTest {

    @Test
    public void valuesAreFilledAndRefreshIsEnabledAgain() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrPerformanceSettings.class)
                .putExtra("FragmentId", 0);
        Activity page = Robolectric.buildActivity(ScrPerformanceSettings.class, intent).setup().get();
        View refresh = page.findViewById(R.id.iv_refresh);
        for (int round = 0; round < 2; round++) {
            // The reading samples the CPU twice, half a second apart.
            ExcludedSiteRemoveTest.waitFor(refresh::isEnabled);
            assertEquals("80%", ((TextView) page.findViewById(R.id.tv_battery)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.tv_cpu)).getText().toString().matches("\\d+%"));
            assertTrue(((TextView) page.findViewById(R.id.tv_memory)).getText().toString().matches("\\d+%"));
            refresh.performClick();
            assertEquals(page.getString(R.string.lbl_calculating),
                    ((TextView) page.findViewById(R.id.tv_battery)).getText().toString());
        }
    }
}
