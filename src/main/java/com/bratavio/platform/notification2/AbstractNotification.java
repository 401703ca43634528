/*
 * Base for prioritized notifications that fixes the icons, defaults and app-name title and leaves
 * the text to subclasses. Each instance starts with auto-cancel flags, no pending intent and a
 * timestamp of 0. Callers set the public flags, pendingIntent and ticker fields before the
 * notification is read.
 */
package com.bratavio.platform.notification2;

import android.app.Notification;
import android.app.PendingIntent;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppResources;

public abstract class AbstractNotification implements PrioritizedNotification {
	private final String key;
	private long timestamp;
	public int flags;
	public PendingIntent pendingIntent;
	public CharSequence ticker;

	public AbstractNotification(String key) {
		this(key, (byte) 0);
	}

	private AbstractNotification(String key, byte b) {
		this(key, '\0');
	}

	/**
	 * Both public construction paths end here. timestamp is private and assigned nowhere else, so
	 * the final getTimestamp always returns 0.
	 */
	private AbstractNotification(String key, char c) {
		this.key = key;
		this.timestamp = 0;
		this.flags = Notification.FLAG_AUTO_CANCEL;
		this.pendingIntent = null;
	}

	/**
	 * Plain notices share the lowest priority; subclasses that must stay on top override this.
	 */
	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	public CharSequence getTitle() {
		return AppResources.getStringRes(R.string.app_name);
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public final int getSmallIcon() {
		return R.drawable.phone_notification_status_icon;
	}

	@Override
	public final int getDefaults() {
		return 0;
	}

	@Override
	public final int getLargeIcon() {
		return R.drawable.ic_launcher_bratavio;
	}

	@Override
	public CharSequence getTicker() {
		// The ticker is one-shot: reading it clears the field, so a second call returns null until
		// the ticker is set again.
		CharSequence ticker = this.ticker;
		this.ticker = null;//reset
		return ticker;
	}

	@Override
	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}
}
