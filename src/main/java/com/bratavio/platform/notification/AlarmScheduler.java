/*
 * Sets and cancels one-shot wake-up alarms that broadcast to AlarmReceiver. schedule returns the
 * trigger time, and cancel must be given that same value. The time is written into the intent
 * data, and that data is what tells one pending alarm from another.
 */
package com.bratavio.platform.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.AlarmReceiver;

public final class AlarmScheduler {
	public static final long schedule(long delay) {
		// Measured from boot so that wall-clock changes do not move it; a delay of 60000 at
		// 1000000 gives 1060000.
		long when = SystemClock.elapsedRealtime() + delay;
		
		// compose alarm intent
		final Intent pollIntent = new Intent(BrataVioApp.getInstance().getContext(), AlarmReceiver.class);
		// Putting the trigger time in the fragment makes alarms with different times distinct
		// PendingIntents.
		pollIntent.setData(Uri.fromParts("", AlarmReceiver.class.getName(), Long.toString(when)));
		
		AlarmManager am = (AlarmManager) BrataVioApp.getInstance().getSystemService(Context.ALARM_SERVICE);	
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, PendingIntent.getBroadcast(BrataVioApp.getInstance().getContext(), 0, pollIntent, PendingIntent.FLAG_IMMUTABLE));
		return when;
	}

	public static final void cancel(long when) {
		// A value of 0 is taken to mean that no alarm was scheduled.
		if (when != 0) {
            // cancel existing alarm
            final Intent existingIntent = new Intent(BrataVioApp.getInstance().getContext(), AlarmReceiver.class);
            existingIntent.setData(Uri.fromParts( "", AlarmReceiver.class.getName(), Long.toString(when)));
            
            AlarmManager am = (AlarmManager) BrataVioApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            // FLAG_NO_CREATE yields null when no matching alarm exists, instead of creating one.
            PendingIntent existing = PendingIntent.getBroadcast(BrataVioApp.getInstance().getContext(), 0, existingIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

            if (existing != null) {
            	existing.cancel();
                am.cancel(existing);
            }
		}
	}
}
