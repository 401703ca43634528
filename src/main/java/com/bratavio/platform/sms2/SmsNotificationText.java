/*
 * Looks up string resources through the app context and fills the blocked-SMS notification
 * template with an address using String.format.
 */
package com.bratavio.platform.sms2;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final  class  SmsNotificationText {

	/**
	 * Resolved once when the class loads, so BrataVioApp must already have its context when this
	 * class is first used.
	 */
	private static final String smsBlockedFormat = BrataVioApp
			.getInstance().getContext().getString(R.string.msg_notification_sms_blocked);

	public static String getResourceString(int resourceId) {
		return BrataVioApp.getInstance().getContext().getResources().getString(resourceId);
		}

	public static final String formatNotification(final String shortAddress)
	{
		return String.format(smsBlockedFormat, shortAddress);
	}

}
