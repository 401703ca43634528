/*
 * Copies each text update from the personal security side into the screen's SMS status view, if
 * that view exists.
 */
package com.bratavio.platform.components.phone.securityscreens;

import com.bratavio.platform.personalsecurity.TextUpdateListener;

final class EmergencyTextListener implements TextUpdateListener {
	final EmergencyScreen screen;

	EmergencyTextListener(EmergencyScreen emergencyScreen) {
		screen = emergencyScreen;
	}

	EmergencyTextListener(EmergencyScreen emergencyScreen, byte unused) {
		this(emergencyScreen);
	}

	@Override
	public final void onTextUpdate(String text) {
		if (screen.smsStatus != null) {
			screen.smsStatus.setText(text);
		}
	}
}
