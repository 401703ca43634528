/*
 * Shared core of the interfaces; NotificationQueue matches entries by the key.
 */
package com.bratavio.platform.notification2;

public interface NotificationBase {
	CharSequence getTitle();
	CharSequence getText();
	String getKey();
	long getTimestamp();
}
