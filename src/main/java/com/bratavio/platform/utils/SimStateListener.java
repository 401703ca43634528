package com.bratavio.platform.utils;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.util.Log;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.CallForwardingState;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.MobsecLauncher;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.telephony.DeviceInfo;

/**
 * Keeps the last reported service state in a static field and reacts when service becomes
 * available.
 */
public final class SimStateListener extends PhoneStateListener {

	/**
	 * Starts as out of service until the first callback reports otherwise.
	 */
	private static int serviceState = ServiceState.STATE_OUT_OF_SERVICE;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.telephony.PhoneStateListener#onServiceStateChanged(android.
	 * telephony.ServiceState)
	 */

	@Override
	public final void onServiceStateChanged(final ServiceState serviceStateData) {

		Logger.log("AT", Log.DEBUG,
				"PhoneServiceStateListener -> onServiceStateChanged() -> checking if SIM is changed.");
		// Device info and anti-theft state are refreshed on every service change, before the state
		// switch runs.
		refreshSimState();

		final Handler mHandler = new Handler(BrataVioApp.getInstance().getContext().getMainLooper());
		// A new main-looper Handler is made on each callback, so repeated changes queue repeated
		// delayed checks, each ten seconds later.
		mHandler.postDelayed(this.checkRunnable, 10 * 1000);

		// States not listed here leave serviceState unchanged.
		switch (serviceStateData.getState()) {
			case ServiceState.STATE_IN_SERVICE:
				SimStateListener.serviceState = ServiceState.STATE_IN_SERVICE;

				final DeviceState deviceState = DeviceState.getInstance();

				// Only the first move to in-service sets the flag and shows notification 21.
				if (!deviceState.isSimServicesActivated()) {
					deviceState.setSimServicesActivated(true);

					BlockDecisionCode
							.showNotification(
									21,
									BrataVioApp
											.getInstance()
											.getContext()
											.getString(
													R.string.msg_simServicesActivatedNotification));
				}

				// Unlike the notification, the service start and event 49 happen on every
				// in-service callback.
				MobsecLauncher.startMobsecService();
				EventBus.getInstance().post(49,
						null);

				Logger.log("DASHBOARD_UI", Log.DEBUG,
						"Phone Service detected. state = "
								+ serviceStateData.getState());

				break;
			case ServiceState.STATE_EMERGENCY_ONLY:
				SimStateListener.serviceState = ServiceState.STATE_EMERGENCY_ONLY;
				break;

			case ServiceState.STATE_OUT_OF_SERVICE:
				SimStateListener.serviceState = ServiceState.STATE_OUT_OF_SERVICE;
				break;
			case ServiceState.STATE_POWER_OFF:
				SimStateListener.serviceState = ServiceState.STATE_POWER_OFF;
				break;
		}

		super.onServiceStateChanged(serviceStateData);

	}

	static void refreshSimState() {

		DeviceInfo.refreshAll();
	}

	public static int getServiceState() {
		return SimStateListener.serviceState;
	}

	Runnable checkRunnable = new SimChangeCheckRunnable(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.telephony.PhoneStateListener#onCallForwardingIndicatorChanged(boolean
	 * )
	 */
	@Override
	public final void onCallForwardingIndicatorChanged(final boolean callState) {

		Logger.log("AT", 1,
				"callforwording state : " + callState);
		// Stores the indicator in the static CallForwardingState.active flag.
		CallForwardingState.active = callState;
		super.onCallForwardingIndicatorChanged(callState);
	}
}
