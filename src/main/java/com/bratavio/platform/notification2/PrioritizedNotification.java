package com.bratavio.platform.notification2;

/**
 * A spec with the priority that NotificationQueue sorts by, higher values first.
 */
public interface PrioritizedNotification extends NotificationSpec {
	int getPriority();
}
