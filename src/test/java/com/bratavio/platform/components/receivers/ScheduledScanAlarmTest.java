package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.engine.ScanSchedule;
import com.bratavio.platform.engine.ScanScheduleList;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A daily scheduled full scan set two minutes ahead (as the schedule screen saves it), below the
 * licence gate: the scan feature's start (ScanEngine.start, as the feature manager calls it)
 * times it with an AlarmManager alarm for ScheduleAlarmReceiver at that minute; the alarm's
 * broadcast runs the scan and times the schedule again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledScanAlarmTest {

    @Test
    public void scheduledScanFiresFromItsAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ScanSchedule schedule = new ScanSchedule();
        schedule.frequency = 1;
        schedule.hour = at.get(Calendar.HOUR_OF_DAY);
        schedule.minute = at.get(Calendar.MINUTE);
        schedule.scanType = 0;
        ScanScheduleList.getInstance().add(schedule);

        final AtomicReference<ResultData> finished = new AtomicReference<>();
        EventBus.getInstance().register(new MessageHandler() {
            @Override
            public int onEvent(int what, Object data) {
                if (what == 56 && ((ResultData) data).requestId == 5) {
                    finished.set((ResultData) data);
                }
                return 0;
            }
        }, 0);
        ScanEngine.getInstance().start();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        new ScheduleAlarmReceiver().onReceive(context, fired);
        for (int i = 0; i < 200 && finished.get() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull(finished.get());
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
