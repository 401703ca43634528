package com.bratavio.platform.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.components.receivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The scheduled virus database update: enabling the update feature (as the feature manager does
 * once the licence opens it) arms an AlarmReceiver alarm one check interval (12 hours) ahead;
 * when that alarm's broadcast arrives, the engine runs an update.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateScheduleTest {

    @Test
    public void updateAlarmIsArmedAtItsTimeAndStartsAnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(LinkInfo.PREF_SERVER_URL, "http://127.0.0.1:9/").commit();
        final BlockingQueue<UpdateStatus> results = new LinkedBlockingQueue<UpdateStatus>();
        UpdateEngine engine = UpdateEngine.getInstance();
        ProgressCallback listener = new ProgressCallback() {
            @Override public void setProgress(int progress) { }
            @Override public void reset() { }
            @Override public void setResult(UpdateStatus status) { results.add(status); }
        };
        engine.addListener(listener);
        try {
            long now = SystemClock.elapsedRealtime();
            engine.enable();
            assertNotNull(results.poll(10, TimeUnit.SECONDS));

            ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertNotNull(alarm);
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
            assertEquals(now + 12 * 60 * 60 * 1000L, alarm.getTriggerAtMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

            new AlarmReceiver().onReceive(context, fired);
            assertNotNull(results.poll(10, TimeUnit.SECONDS));
        } finally {
            engine.removeListener(listener);
            engine.disable();
        }
    }
}
