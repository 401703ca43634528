package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratavio.platform.engine.ScanScheduleList;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrScanHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's scheduled scans list (dashboard menu "Scheduled scans") opens the new schedule's
 * details with "New"; Save stores the schedule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewScanScheduleTest {

    @Test
    public void newScheduleIsSavedFromItsDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ScheduledScanFragment.class.getName());
        Activity activity = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
        int before = ScanScheduleList.getInstance().getSchedules().size();
        activity.findViewById(R.id.btnNewScanSchedule).performClick();
        ShadowLooper.idleMainLooper();

        View save = activity.findViewById(R.id.btnSave);
        assertNotNull("the new schedule's details are shown", save);
        save.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, ScanScheduleList.getInstance().getSchedules().size());
    }
}
