/*
 * Lists the numbers from the intent extra "PhoneNumber", one checkbox row each, and saves the
 * checked ones to the block store. onCreate reads the list and sets window flags that wake the
 * screen over the lock screen. onStart restarts an AutoFinishTimer and rebuilds the row maps, the
 * adapter and the list height, in that order. Row clicks flip a row's "STATE" and enable Save only
 * while a row is checked. Save and Cancel both cancel the timer and finish the activity, onPause
 * clears the window flags, and onDestroy cancels the timer.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.sms2.SmsBlocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmsBlockDialog extends BaseResultFragment implements OnClickListener, OnItemClickListener {

	private Button saveButton;
	private Button cancelButton;

	CheckBox blockCheckBox, itemCheckBox;
	BlockedNumberLookup blockStore;
	TextView timerText;
	/**
	 * One map per number with keys NUMBER, STATE (a Boolean) and NUMBERSTRING (the row label);
	 * SimpleAdapter reads these same map objects, so updating them changes what the rows show.
	 */
	private List<HashMap<String, Object>> blockItems;
	private ArrayList<String> phoneNumbers;
	private ListView numberListView;
	private SimpleAdapter listAdapter;
	private AutoFinishTimer countdownTimer;
	private final long timeoutMillis = 20000;
	private final long tickMillis = 1000;

	@Override
	public final String getScreenName() {

		return getString(R.string.phone_ga_dnd_sms_real_time_blocking);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cancels the timer from an earlier start before replacing it, so an old timer is not left
		// running beside the new one.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new AutoFinishTimer(this);

		countdownTimer.start();

		blockStore = new BlockedNumberLookup();

		// The rows are rebuilt from phoneNumbers on every start, so checks made before the dialog
		// was stopped are lost when it comes back.
		blockItems = new ArrayList<HashMap<String, Object>>();
		loadNumbers();
		bindNumberList();

	}

	@Override
	public void onPause() {
		super.onPause();
		releaseResources();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle intentBundle = getActivity().getIntent().getExtras();
		// A missing "PhoneNumber" list leaves phoneNumbers null, which loadNumbers treats as no
		// rows.
		phoneNumbers = intentBundle.getStringArrayList("PhoneNumber");

		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getActivity().getWindow().addFlags(
				LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.phone_dlg_frg_dnd_alert_on_sms_delete,
				container, false);

		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		blockCheckBox = (CheckBox) view.findViewById(R.id.cbStateRealTimeBlock);
		blockCheckBox.setOnClickListener(this);
		timerText = (TextView) view.findViewById(R.id.tvTimercnt);
		timerText.setVisibility(View.VISIBLE);
		numberListView = (ListView) view.findViewById(R.id.lvDeletedSmsCon);
		numberListView.setOnItemClickListener(this);

		return view;
	}

	private void loadNumbers() {
		if (phoneNumbers != null) {
			for (String number : phoneNumbers) {
				HashMap<String, Object> item = new HashMap<String, Object>(2);
				item.put("NUMBER", number);

				// A lone number starts checked; with two or more numbers every row starts
				// unchecked until clicked.
				if (phoneNumbers.size() == 1) {
					item.put("STATE", true);
				} else {
					item.put("STATE", false);
				}
				item.put("NUMBERSTRING", String.format(getString(R.string.phone_lbl_dnd_block), number));
				blockItems.add(item);
			}
		}
	}

	private void bindNumberList() {

		// SimpleAdapter pairs from and to by index up to the length of to, so NUMBERSTRING goes to
		// tvContact and STATE to cbBlock, while NUMBER stays in the map for Save to read.
		String[] from = { "NUMBERSTRING", "STATE", "NUMBER" };
		int[] to = { R.id.tvContact, R.id.cbBlock };

		// With no numbers no adapter is set and listAdapter stays null, which the Save loop checks
		// before reading rows.
		if (!blockItems.isEmpty()) {

			listAdapter = new SmsBlockAdapter(this,
					getActivity(), blockItems,
					from, to);

			// The list is sized for at most three rows: with 5 numbers only the first 3 are
			// measured and the rest scroll.
			int maxItemsToDisplay = listAdapter.getCount() <= 3 ? listAdapter.getCount() : 3;

			int totalHeight = 0;
			for (int i = 0; i < maxItemsToDisplay; i++) {
				View mView = listAdapter.getView(i, null, numberListView);

				// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
				// height.
				mView.measure(0, 0);
				totalHeight += mView.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = numberListView.getLayoutParams();
			// Example: three 60 px rows with 2 px dividers give 180 + 2 × 2 = 184 px, since n rows
			// have n − 1 dividers.
			params.height = totalHeight + (numberListView.getDividerHeight() * (maxItemsToDisplay - 1)); // Take
																													// into
																													// account
																													// the
																													// divider
																													// height
			numberListView.setLayoutParams(params);
			numberListView.requestLayout();
			// The height is fixed before the adapter is attached, so the list lays out at its
			// final size.
			numberListView.setAdapter(listAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked",
					getString(R.string.phone_ga_dnd_event_sms_real_time_blocking_save));
			// Only checked rows are saved, each keeping its own call block (flag 2). Unchecked
			// numbers are left as they are in the block store.
			for (int i = 0; listAdapter != null && i < listAdapter.getCount(); i++) {
				HashMap<String, Object> item = (HashMap<String, Object>) listAdapter.getItem(i);
				boolean isStateChecked = (Boolean) item.get("STATE");
				String number = (String) item.get("NUMBER");

				if (isStateChecked) {
					boolean prevState = blockStore.isBlocked(number, 2);
					blockStore.addEntry("", number, prevState, true);
				}
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked", "Block Number for SMS");
			// The timer is cancelled before finishing so it does not fire again on a closing
			// activity.
			countdownTimer.cancel();
			getActivity().finish();
			break;
		case R.id.btnCancel:
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy",
					"Clicked",
					getString(R.string.phone_ga_dnd_event_sms_real_time_blocking_cancel));
			countdownTimer.cancel();
			getActivity().finish();
			break;
		case R.id.cbStateRealTimeBlock:
			// v is the clicked checkbox itself; checked turns thread blocking off and unchecked
			// turns it on, and the return keeps the dialog open.
			CheckBox mycheckBox = (CheckBox) v.findViewById(R.id.cbStateRealTimeBlock);
			SmsBlocker blocker = new SmsBlocker();
			if (mycheckBox.isChecked()) {

				blocker.setThreadBlocked(false);
			} else {
				blocker.setThreadBlocked(true);
			}
			return;
		default:
			return;
		}

	}

	/**
	 * No onStop override exists, so the timer keeps running while the dialog is stopped, until
	 * onDestroy or the next onStart cancels it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
		boolean newState;
		// The new state is the opposite of what the row's checkbox currently shows, and it is then
		// written back into the row's STATE.
		CheckBox cb = (CheckBox) v.findViewById(R.id.cbBlockSmsNumber);

		if (!cb.isChecked()) {
			newState = true;
		} else {
			newState = false;
		}
		cb.setChecked(newState);

		// getItem returns the map held in blockItems, so the put already updates the list; the set
		// call puts the same map back at its position.
		HashMap<String, Object> item = (HashMap<String, Object>) numberListView.getAdapter().getItem(position);
		item.put("STATE", newState);
		blockItems.set(position, item);
		
		listAdapter.notifyDataSetChanged();
		
		// Counts checked rows across the whole adapter, not only the visible ones, to decide
		// whether Save is usable.
		int checkedCount = 0;

		if (listAdapter != null) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				HashMap<String, Object> itemCheck = (HashMap<String, Object>) listAdapter.getItem(i);
				if ((Boolean) itemCheck.get("STATE")) {
					checkedCount++;
				}
			}
		}

		// Save's listener is removed along with disabling it; for example, unchecking the only
		// checked row of three gives a count of 0 and Save stops responding.
		if (checkedCount > 0) {
			saveButton.setEnabled(true);
			saveButton.setOnClickListener(this);
		} else {
			saveButton.setEnabled(false);
			saveButton.setOnClickListener(null);
		}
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
