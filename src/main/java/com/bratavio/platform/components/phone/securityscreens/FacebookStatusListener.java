/*
 * Shows the result of a Facebook login on the emergency screen. A true result shows the updated
 * string and false shows the failed string. Nothing happens when the status view is absent.
 */
package com.bratavio.platform.components.phone.securityscreens;

import com.bratavio.platform.R;
import com.bratavio.platform.personalsecurity.LoginListener;

final class FacebookStatusListener implements LoginListener {
	final EmergencyScreen screen;

	FacebookStatusListener(EmergencyScreen emergencyScreen) {
		screen = emergencyScreen;
	}

	FacebookStatusListener(EmergencyScreen emergencyScreen, byte unused) {
		this(emergencyScreen);
	}

	@Override
	public final void onResult(boolean updated) {
		if (screen.facebookStatus != null) {
			if (updated) {
				screen.facebookStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_facebook_status_updated));
			} else {
				screen.facebookStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_facebook_status_failed));
			}
		}
	}
}
