/*
 * Combines the display and launch contracts and adds a string identifier.
 */
package com.bratavio.platform.notification2;

public interface IdentifiableNotification extends NotificationSpec, LaunchableNotification {
	String getIdentifier();
}
