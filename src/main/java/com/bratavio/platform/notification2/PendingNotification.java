package com.bratavio.platform.notification2;

import android.app.PendingIntent;

/**
 * Declares getPriority itself rather than extending PrioritizedNotification.
 */
public interface PendingNotification extends NotificationSpec {
	CharSequence getSummary();
	PendingIntent getActionIntent();
	int getIconId();
	int getPriority();
}
