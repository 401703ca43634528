/*
 * Freezes a launchable notification by copying each getter's result once at construction. Later
 * changes to the source, such as reassigned flags or intent, do not show through.
 */
package com.bratavio.platform.notification2;

import android.app.PendingIntent;

final class NotificationSnapshot implements LaunchableNotification {

	private String key;
	private long timestamp;
	private CharSequence title;
	private CharSequence text;
	private int flags;
	private PendingIntent contentIntent;

	/**
	 * Reads every getter once. The source must be non-null, and the snapshot holds the same
	 * CharSequence and PendingIntent references rather than copies.
	 */
	public NotificationSnapshot(LaunchableNotification launchableNotification) {
		this.key = launchableNotification.getKey();
		this.timestamp = launchableNotification.getTimestamp();
		this.title = launchableNotification.getTitle();
		this.text = launchableNotification.getText();
		this.flags = launchableNotification.getFlags();
		this.contentIntent = launchableNotification.getContentIntent();
	}

	@Override
	public final String getKey() {
		return key;
	}

	@Override
	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	public final CharSequence getTitle() {
		return title;
	}

	@Override
	public final CharSequence getText() {
		return text;
	}

	@Override
	public final int getFlags() {
		return flags;
	}

	@Override
	public final PendingIntent getContentIntent() {
		return contentIntent;
	}

}
