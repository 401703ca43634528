package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.bratavio.platform.engine.ScanSchedule;
import com.bratavio.platform.engine.ScanScheduleList;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrScanHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;

/**
 * The phone's scheduled scans list (dashboard menu "Scheduled scans") opens the new schedule's
 * details with "New"; Save with Daily, Weekly or Monthly picked in the frequency list stores the
 * schedule with frequency 1, 2 or 3, lists it with that frequency's text and times its alarm:
 * within a day at its time, within a week on its weekday, within a month on its date. The weekly
 * one's day (Wednesday) and the monthly one's date (the 15th) are picked in the day picker with
 * Done; a second pick left with Back keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewScanScheduleTest {

    @Test
    public void newScheduleIsSavedFromItsDetails() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ScrScanHome.class)
                .putExtra("fragmentclass", ScheduledScanFragment.class.getName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        String[] picked = { "Daily", "Weekly", "Monthly" };
        int[] labels = { R.string.phone_lbl_daily_at, R.string.phone_lbl_weekly_on, R.string.phone_lbl_monthly_on };
        int[] withinDays = { 1, 7, 31 };
        int[] pickerViews = { 0, R.id.tvDay, R.id.tvDate };
        int[] pickedIndex = { 0, Calendar.WEDNESDAY - 1, 15 - 1 };
        int before = ScanScheduleList.getInstance().getSchedules().size();
        for (int f = 0; f < picked.length; f++) {
            String frequencyName = picked[f];
            // The list screen is opened again for each schedule: below the licence gate the menu
            // activity finishes, so Save's back does not return to the list.
            Activity activity = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
            activity.findViewById(R.id.btnNewScanSchedule).performClick();
            ShadowLooper.idleMainLooper();
            Spinner frequency = (Spinner) activity.findViewById(R.id.spfrequency);
            int position = 0;
            while (!frequencyName.equals(frequency.getItemAtPosition(position))) {
                position++;
            }
            frequency.setSelection(position);
            ShadowLooper.idleMainLooper();
            if (pickerViews[f] != 0) {
                pick(activity, pickerViews[f], pickedIndex[f], true);
                pick(activity, pickerViews[f], 0, false);
            }
            View save = activity.findViewById(R.id.btnSave);
            assertNotNull("the new schedule's details are shown", save);
            save.performClick();
            ShadowLooper.idleMainLooper();
        }

        Activity listed = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();
        ListView list = (ListView) listed.findViewById(R.id.lvList);
        for (int i = 0; i < picked.length; i++) {
            ScanSchedule stored = ScanScheduleList.getInstance().getSchedules().get(before + i);
            assertEquals(i + 1, stored.frequency);
            String header = (String) ((Map<?, ?>) list.getAdapter().getItem(before + i)).get("HEADER");
            assertTrue(header, header.startsWith(context.getString(labels[i])));
            if (stored.frequency == 2) {
                assertEquals(Calendar.WEDNESDAY, stored.day);
                assertTrue(header, header.contains(context.getResources()
                        .getStringArray(R.array.phone_array_scan_schedule_days_of_week_full)[Calendar.WEDNESDAY - 1]));
            } else if (stored.frequency == 3) {
                assertEquals(15, stored.date);
                assertTrue(header, header.contains(context.getResources()
                        .getStringArray(R.array.phone_array_date_with_suffix)[15 - 1]));
            }

            ShadowAlarmManager.ScheduledAlarm armed = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (stored.uuid.equals(shadowOf(alarm.operation).getSavedIntent().getData()
                        .getSchemeSpecificPart())) {
                    armed = alarm;
                }
            }
            assertNotNull(picked[i] + " schedule is timed", armed);
            Calendar now = Calendar.getInstance();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(armed.getTriggerAtMs());
            assertTrue(at.after(now));
            now.add(Calendar.DAY_OF_MONTH, withinDays[i]);
            assertTrue(!at.after(now));
            assertEquals(stored.hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(stored.minute, at.get(Calendar.MINUTE));
            if (stored.frequency == 2) {
                assertEquals(stored.day, at.get(Calendar.DAY_OF_WEEK));
            } else if (stored.frequency == 3) {
                assertEquals(stored.date, at.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    /** Opens the day picker from its field, turns it to index and leaves it with Done or Back. */
    private static void pick(Activity activity, int field, int index, boolean done) {
        activity.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("dialog");
        ((NumberPicker) picker.getView().findViewById(R.id.dayPicker)).setValue(index);
        if (done) {
            picker.getView().findViewById(R.id.btnDone).performClick();
        } else {
            picker.getDialog().onBackPressed();
        }
        ShadowLooper.idleMainLooper();
        assertNull("the picker is closed", ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("dialog"));
    }
}
