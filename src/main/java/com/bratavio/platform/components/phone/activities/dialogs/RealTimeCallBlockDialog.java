/*
 * Shows a full-screen prompt about a just-seen phone number, with a countdown that finishes the
 * activity if nothing is pressed. onCreate reads the number from the intent extra "PhoneNumber"
 * and sets window flags that wake the screen and show it over the lock screen. If ActivationState
 * reports not activated and BlockCheckUtil finds the number blocked, onCreate sets isCallBlocked.
 * That flag picks the label shown in onStart and what Save does. onPause clears the window flags,
 * onStop and onDestroy cancel the timer, and Save and Cancel log an analytics event before
 * finishing the activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.mobsec.BlockCheckUtil;
import com.bratavio.mobsec.blocker.ActivationState;
import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

public class RealTimeCallBlockDialog extends BaseResultFragment implements OnClickListener {

	private Button cancelButton;
	private Button saveButton;
	private TextView contactText;
	CheckBox blockCheckBox;
	BlockedNumberLookup blockStore;
	TextView timerText;

	private CallBlockCountdownTimer countdownTimer;

	private String phoneNumber;
	/**
	 * Set only in onCreate, and only when activation is off and the number is already reported
	 * blocked; otherwise it stays false.
	 */
	boolean isCallBlocked = false;

	@Override
	public final String getScreenName() {

		return "DNDRealTimeCallBlockDialog";
	}

	@Override
	public void onStart() {
		super.onStart();

		// A fresh timer is made on every start and onStop cancels the old one, so coming back to
		// the dialog restarts the count at 20.
		countdownTimer = new CallBlockCountdownTimer(this);

		countdownTimer.start();

		if (isCallBlocked) {
			contactText.setText(getString(R.string.phone_lbl_dnd_block_int_call));
		} else
			contactText.setText(getString(R.string.phone_lbl_dnd_block, phoneNumber));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Flags are cleared on pause rather than stop, so the screen is released as soon as the
		// dialog loses focus, while the timer keeps running until onStop.
		releaseResources();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is used without a null check, so the launching intent must carry extras; a
		// missing "PhoneNumber" key leaves phoneNumber null.
		Bundle intentBundle = getActivity().getIntent().getExtras();
		phoneNumber = intentBundle.getString("PhoneNumber");

		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!ActivationState.getInstance().isActivated()) {
			BlockCheckUtil.getInstance();
			if (BlockCheckUtil.isNumberBlocked(phoneNumber)) {
				isCallBlocked = true;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.phone_dlg_frg_dnd_real_time_call_block, container, false);

		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		contactText = (TextView) view.findViewById(R.id.tvContact);
		blockCheckBox = (CheckBox) view.findViewById(R.id.cbStateRealTimeBlock);
		blockCheckBox.setOnClickListener(this);
		timerText = (TextView) view.findViewById(R.id.tvTimercnt);
		// onCreateView runs before onStart, so timerText is assigned before the countdown's first
		// tick writes to it.
		timerText.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onClick(View v) {
		CallBlockManager mgr;
		switch (v.getId()) {
		case R.id.btnSave:

			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked",
					getString(R.string.phone_ga_dnd_event_call_real_time_blocking_save));

			// For a number already reported blocked, Save switches call blocking on as a whole
			// instead of adding an entry to the block store.
			if (isCallBlocked) {
				mgr = new CallBlockManager();
				mgr.setCallBlocking(true);
			} else {
				blockStore = new BlockedNumberLookup();
				// The state read with flag 1 is passed back as the last argument, so only the
				// third argument is forced to true and the other setting stays as found.
				boolean prevState = blockStore.isBlocked(phoneNumber, 1);
				blockStore.addEntry("", phoneNumber, true, prevState);
			}
			break;
		case R.id.btnCancel:

			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked",
					getString(R.string.phone_ga_dnd_event_call_real_time_blocking_cancel));
			break;
		// Checked maps to setCallBlocking(false) and unchecked to true. The return keeps the dialog
		// open, so only save and cancel reach finish().
		case R.id.cbStateRealTimeBlock:
			// v is the clicked checkbox, and a view's findViewById returns the view itself when
			// its own id matches, so mycheckBox is v.
			CheckBox mycheckBox = (CheckBox) v.findViewById(R.id.cbStateRealTimeBlock);
			mgr = new CallBlockManager();
			if (mycheckBox.isChecked()) {
				mgr.setCallBlocking(false);
			} else {
				mgr.setCallBlocking(true);
			}
			return;
		default:
			return;
		}
		getActivity().finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The timer exists only after onStart has run, hence the null check.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Takes back the window flags set in onCreate, so the screen no longer stays on or shows over
	 * the lock screen once the dialog is left.
	 */
	private void releaseResources() {
		if (getActivity() != null) {
			getActivity().getWindow().clearFlags(LayoutParams.FLAG_TURN_SCREEN_ON
					| LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

}
