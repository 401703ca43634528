/*
 * Display details that a notification builder needs beyond the shared base data.
 */
package com.bratavio.platform.notification2;

import android.app.PendingIntent;

public interface NotificationSpec extends NotificationBase {
	int getFlags();
	int getLargeIcon();
	CharSequence getTicker();
	int getSmallIcon();
	int getDefaults();
	PendingIntent getPendingIntent();
}
