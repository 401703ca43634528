/*
 * Extends the base data with flags and a content intent.
 */
package com.bratavio.platform.notification2;

import android.app.PendingIntent;

public interface LaunchableNotification extends NotificationBase {
	int getFlags();
	PendingIntent getContentIntent();
}
