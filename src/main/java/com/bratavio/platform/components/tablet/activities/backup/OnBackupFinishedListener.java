package com.bratavio.platform.components.tablet.activities.backup;

/**
 * Listener notified when a backup operation finishes.
 *
 */
public interface OnBackupFinishedListener {

	/**
	 * Takes no result and only signals that the operation ended.
	 */
	public void onFinished();
}
