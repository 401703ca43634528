/*
 * Generic identifiable notification with fixed auto-cancel flags and icons and a zero timestamp.
 * Every instance reports the same identifier string.
 */
package com.bratavio.platform.notification2;

import android.app.Notification;
import android.app.PendingIntent;

import com.bratavio.platform.R;

public class DefaultNotification implements IdentifiableNotification {

	/**
	 * title, text and ticker are private and assigned nowhere in this class, so their getters
	 * return null unless a subclass overrides them.
	 */
	private String key;
	private String title;
	private String text;
	private String ticker;

	/**
	 * This one public intent backs both getContentIntent and getPendingIntent.
	 */
	public PendingIntent contentIntent;

	public DefaultNotification(String key) {
		this.key = key;
	}

	@Override
	public final PendingIntent getContentIntent() {
		return contentIntent;
	}

	@Override
	public final String getKey() {
		return key;
	}

	@Override
	public final long getTimestamp() {
		return 0;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public int getFlags() {
		return Notification.FLAG_AUTO_CANCEL;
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
	public CharSequence getTicker() {
		return ticker;
	}

	@Override
	public final int getLargeIcon() {
		return R.drawable.ic_launcher_bratavio;
	}

	@Override
	public final PendingIntent getPendingIntent() {
		return contentIntent;
	}

	@Override
	public String getIdentifier() {
		return "com.bratavio.platform.identifier_stack_default";
	}

}
