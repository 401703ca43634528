package com.bratavio.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.GeneralSettingsFragment;
import com.bratavio.platform.components.tablet.activities.fragments.TabletReportRowTapTest;
import com.bratavio.platform.threat.VirusEvent;
import com.bratavio.platform.threat.VirusReportStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The days chosen under General settings -> Activity log decide which virus reports the daily
 * pruning keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLogDaysPruningTest {

    private static final long DAY = 86400000L;

    @Test
    public void theDailyPruningKeepsReportsForTheChosenDays() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class)
                .putExtra("fragmentclass", GeneralSettingsFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        keepLogsFor(settings, 2);
        long now = System.currentTimeMillis();
        VirusReportStore.getInstance().onAlert(new VirusEvent(now - 35 * DAY, 3, "EICAR-Test-File", "/sdcard/Download/35.com", 1, 0));
        VirusReportStore.getInstance().onAlert(new VirusEvent(now - 50 * DAY, 3, "EICAR-Test-File", "/sdcard/Download/50.com", 1, 0));

        nextDay();
        assertEquals(1, VirusReportStore.getInstance().getAll().size());
        assertEquals("/sdcard/Download/35.com", VirusReportStore.getInstance().getAll().get(0).location);

        keepLogsFor(settings, 0);
        nextDay();
        assertEquals(0, VirusReportStore.getInstance().getAll().size());
    }

    /** Taps the Activity log row and, in its radio dialog, the row at position (0: 7, 1: 30, 2: 45 days). */
    private static void keepLogsFor(ScrSettingsHome settings, int position) {
        ArrayList<View> found = new ArrayList<View>();
        settings.getWindow().getDecorView().findViewsWithText(found,
                settings.getString(R.string.phone_lbl_settings_track_activity_log_title), View.FIND_VIEWS_WITH_TEXT);
        TabletReportRowTapTest.tap(found.get(0));
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView radios = dialog.getDialog().findViewById(R.id.lvRadioSelection);
        TabletReportRowTapTest.tap(radios.getChildAt(position));
    }

    /** A day passes: the app's one-day timer sends message 10, on which the reports are pruned. */
    private static void nextDay() {
        shadowOf(BackgroundHandler.createLooper().getLooper()).idleFor(Duration.ofDays(1));
    }
}
