package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.platform.engine.ScanSchedule;
import com.bratavio.platform.engine.ScanScheduleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A daily scheduled full scan set two minutes ahead (as the schedule screen saves it), below the
 * licence gate: the scan feature's start (ScanEngine.start, as the feature manager calls it)
 * times it with an AlarmManager alarm for ScheduleAlarmReceiver at that minute; the alarm's
 * broadcast runs the scan, whose targets (the storage files) the worker lists, which reports the
 * EICAR file on the memory card, and the schedule is timed again.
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

        File infected = ScanFixtures.write(ScanFixtures.storage("Download"), "eicar.com", ScanFixtures.EICAR);
        ScanFixtures.write(ScanFixtures.storage("Download"), "readme.txt", "nothing to see");
        CountDownLatch finished = ScanFixtures.scanFinished();
        ScanFixtures.startEngine();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        new ScheduleAlarmReceiver().onReceive(context, fired);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(1, queue.getThreatCount());
        assertTrue(queue.scanResults.quarantined.contains(new ScanThreat(infected.getPath())));
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
