/*
 * Shows a dialog explaining one security category, choosing between two texts for that category by
 * whether AdviserHelper.checkViolation returns true for it. onCreate reads the category from the
 * arguments and registers a SettingChangeReceiver for Bluetooth state broadcasts on the
 * application context. onCreateView fills the details text, and onStart sets the title from
 * AdviserHelper.getTitleResId. onDestroy unregisters the same receiver, so the registration in
 * onCreate and the unregistration in onDestroy must stay paired.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.SettingChangeReceiver;
import com.bratavio.platform.security.AdviserHelper;
import com.bratavio.platform.security.SecurityCategory;

public final class SecurityAdviserInfoFragment extends BaseDialogFragment {

	/**
	 * Argument key under which callers put the SecurityCategory as a Serializable.
	 */
	public static String ARG_CATEGORY = "SACategory";
	private AdviserHelper checker;

	private SecurityCategory category;
	/**
	 * Kept from onCreate to onDestroy so that the same instance can be unregistered.
	 */
	private SettingChangeReceiver stateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checker = new AdviserHelper();
		// args
		Bundle args = getArguments();
		// getArguments() must be non-null and hold a SecurityCategory under ARG_CATEGORY;
		// otherwise this line or the switch in onCreateView throws.
		category = (SecurityCategory) args.getSerializable(ARG_CATEGORY);

		// Register Bluetooth state receiver
		stateReceiver = new SettingChangeReceiver();
		// The receiver is registered on the application context, and onDestroy must unregister it
		// on that same context.
		final Context context = BrataVioApp.getInstance().getContext();
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(stateReceiver, filter);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.phone_dlg_frg_security_adviser_setting_info,
				container, false);
		TextView details = (TextView) rootView.findViewById(R.id.tvDetails);

		// The check runs each time the view is built, so a rebuilt view reflects the current state
		// of the setting.
		boolean bresult = checker.checkViolation(category);
		int id = -1;
		// Every case follows one rule: false selects the plain info string and true selects its
		// _secure variant, so WIFI with true shows phone_msg_sa_wifi_info_secure.
		switch (category) {
		case USB_DEBUGGING:
			if (!bresult) {
				id = R.string.phone_msg_sa_usb_debugging_info;
			} else {
				id = R.string.phone_msg_sa_usb_debugging_info_secure;
			}
			break;
		case UNKNOWN_APP_RESOURCES:
			if (!bresult) {
				id = R.string.phone_msg_sa_unknown_app_resources_info;
			} else {
				id = R.string.phone_msg_sa_unknown_app_resources_info_secure;
			}
			break;
		case SCREEN_LOCK:
			if (!bresult) {
				id = R.string.phone_msg_sa_screen_lock_info;
			} else {
				id = R.string.phone_msg_sa_screen_lock_info_secure;
			}
			break;
		case ENCRYPTION:
			if (!bresult) {
				id = R.string.phone_msg_sa_encryption_info;
			} else {
				id = R.string.phone_msg_sa_encryption_info_secure;
			}
			break;
		case BLUETOOTH:
			if (!bresult) {
				id = R.string.phone_msg_sa_bluetooth_info;
			} else {
				id = R.string.phone_msg_sa_bluetooth_info_secure;
			}
			break;
		case HOTSPOT_TETHERING:
			if (!bresult) {
				id = R.string.phone_msg_sa_hotspot_teathering_info;
			} else {
				id = R.string.phone_msg_sa_hotspot_teathering_info_secure;
			}
			break;
		case ACCOUNTS_SYNC:
			if (!bresult) {
				id = R.string.phone_msg_sa_accounts_sync_info;
			} else {
				id = R.string.phone_msg_sa_accounts_sync_info_secure;
			}
			break;
		case WIFI:
			if (!bresult) {
				id = R.string.phone_msg_sa_wifi_info;
			} else {
				id = R.string.phone_msg_sa_wifi_info_secure;
			}
			break;

		case ANTI_THEFT:
			if (!bresult) {
				id = R.string.phone_msg_sa_antitheft_info;
			} else {
				id = R.string.phone_msg_sa_antitheft_info_secure;
			}
			break;
		case VIRUS_PROTECTION:
			if (!bresult) {
				id = R.string.phone_msg_sa_virus_protection_info;
			} else {
				id = R.string.phone_msg_sa_virus_protection_info_secure;
			}
			break;
		}

		details.setText(getString(id));
		return rootView;
	}



	@Override
	public void onStart() {
		super.onStart();
		// The title depends only on the category, not on the check result, and is set again on
		// every start.
		String title = getString(AdviserHelper.getTitleResId(category));
		setTitle(title);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister BlueTooth receiver
		final Context context = BrataVioApp.getInstance().getContext();
		// Releases the receiver that onCreate registered, using the same application context.
		context.unregisterReceiver(stateReceiver);
	}
}
