/*
 * Decides, as the fragment is created, where activation goes next. It stores the force-renew flag
 * from the arguments, then routes by device state to the next screen, to a dialog, or to the first
 * activation screen. Later it handles the result of request 100.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.utils.DeviceUtils;

public class FullBlockFragment extends BaseFragment {
	private AppConfig appConfig = AppConfig.getInstance();
	private final String forceRenewKey = "isForceRenew";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag stays false when there are no arguments or the key is absent. It is stored in
		// ActivationFlags before any routing runs.
		boolean isForceRenew = false;
		Bundle args = getArguments();
		if (args != null){
			isForceRenew = args.getBoolean(forceRenewKey);
		}
		ActivationFlags.setForceRenew(isForceRenew);
		
		// The checks run in order. An activated device goes to step 2 and the next screen, and
		// airplane mode ends with dialog 900. The listed device conditions start activation, and
		// anything else ends with dialog 300.
		if (BrataVioApp.getInstance().getDeviceInfo().isLocked()) {
			// The verify step is set to 2 before moving on to the next screen.
			appConfig.setMobVerifyStep(2);
			showNextFragment();
		} else if (AirplaneModeDetector.isAirplaneModeOn(BrataVioApp
				.getInstance().getContext())) {
			showDialogById(900);
		} else if (DeviceUtils.isDeviceIdentityInvalid() && !BuildSettings.isBuildTargetTwo()
				&& DeviceUtils.isNonCdmaPhone()) {
			showFirstFragment();
		} else {
			showDialogById(300);
		}
	}

	@Override
	public final String getScreenName() {
		return "ActivationHome";
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		// Only request 100 is acted on. OK moves to the next screen and cancel finishes the
		// activity. Other result codes and other requests leave the screen as it is.
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case Activity.RESULT_OK:
				showNextFragment();
				break;
			case Activity.RESULT_CANCELED:
				finishActivity();
				break;
			}
			break;

		default:
			break;
		}
	}
}
