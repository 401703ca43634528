/*
 * Builds scanning and clean notification texts by substituting an app's label into localized
 * string resources. The resources are loaded once, when the class initializes, so the application
 * context must already be available.
 */
package com.bratavio.platform.threat;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo2;

public final class NotificationMessages {

	private static final String virusFoundMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_virus_found);
	private static final String threatFoundMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_found);
	private static final String threatSkippedMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_skipped);
	private static final String threatScanningMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_scanning);
	private static final String threatCleanMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_clean);
	
	/**
	 * The resource string serves as a String.format pattern, with the label as its only argument;
	 * a pattern without a placeholder leaves the label out.
	 */
	public static final String formatScanning(AppInfo2 scanningApp) {
		return String.format(threatScanningMessage, scanningApp.label);
	}
	
	public static final String formatClean(AppInfo2 app) {
		return String.format(threatCleanMessage, app.label);
	}
}
