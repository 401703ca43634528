/*
 * Shows the result of a Twitter login on the emergency screen. A true result shows the updated
 * string and false shows the failed string. Nothing happens when the status view is absent.
 */
package com.bratavio.platform.components.phone.securityscreens;

import com.bratavio.platform.R;
import com.bratavio.platform.personalsecurity.LoginListener;

final class TwitterStatusListener implements LoginListener {
	final EmergencyScreen screen;

	TwitterStatusListener(EmergencyScreen emergencyScreen) {
		screen = emergencyScreen;
	}

	TwitterStatusListener(EmergencyScreen emergencyScreen, byte unused) {
		this(emergencyScreen);
	}

	@Override
	public final void onResult(boolean updated) {
		if (screen.twitterStatus != null) {
			if (updated) {
				screen.twitterStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_twitter_status_updated));
			} else {
				screen.twitterStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_twitter_status_failed));
			}
		}
	}
}
