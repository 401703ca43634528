/*
 * Shows the blocked SMS stored for one sender and lets the user act on them. The sender key comes
 * from the PhoneNumber and Name arguments. An AsyncLoader calls start, fetch, discard and put:
 * fetch turns DatabaseHelper entries into row maps, and put binds them to SmsDetailListAdapter.
 * Each row has a STATE flag for its check box; updateButtonStates turns the flags into enabled
 * Delete, Move to Inbox and Forward buttons, and onClick applies the action to the checked rows.
 * While the view exists the fragment is registered with ProviderHolder under 1000: event 8 reloads
 * the list, and any event resets the global block filter once the sender has no stored entries.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.smsfilter.BlockSmsEntry;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.DndForwardSmsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.DndSmsDetailFragment;
import com.bratavio.platform.components.phone.activities.settings.DeviceInfo;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.ui.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmsDetailListFragment extends BaseResultFragment implements
		View.OnClickListener, MessageHandler, Store {

	private View blankView = null;
	ListView listView;
	List<HashMap<String, Object>> smsList;
	SmsBlocker smsBlocker = new SmsBlocker();

	/**
	 * Entries from the latest fetch. put reads this list to report the count.
	 */
	private ArrayList<BlockSmsEntry> blockedEntries = new ArrayList<BlockSmsEntry>();
	/**
	 * The load in progress, or null once put has run or the fragment is destroyed.
	 */
	private AsyncLoader loader = null;
	SimpleAdapter adapter;
	
	/**
	 * Database lookup key. When it equals unknownText, name is used as the key instead.
	 */
	private String phoneNumber;
	private String name;    
	private String unknownText;
	private View rootView;

	Button deleteButton, moveToInboxButton, forwardButton;
	private TextView featureNotSupportedText;
	private boolean initialLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The arguments must hold PhoneNumber. fetch and onEvent call equals on it, so it cannot
		 // be null.
		 phoneNumber = getArguments().getString("PhoneNumber");
		 name = getArguments().getString("Name");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		unknownText = BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_dnd_unknown);

		rootView = inflater.inflate(R.layout.phone_frg_dnd_sms_detail_list,
				container, false);

		blankView = rootView.findViewById(R.id.viewBlank);
		listView = (ListView) rootView.findViewById(R.id.lvDetailList);
		// A message opens its details (delete, move to inbox, forward), answered under request 1.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(position);
				Bundle args = new Bundle();
				args.putString("NAME", (String) row.get("NAME"));
				args.putString("SOURCEADDRESS", (String) row.get("SOURCEADDRESS"));
				args.putString("MESSAGE", (String) row.get("MESSAGE"));
				args.putString("DATETIME", (String) row.get("DATETIME"));
				args.putInt("ID", (Integer) row.get("ID"));
				showDialogForResult(Fragment.instantiate(getActivity(), DndSmsDetailFragment.class.getName(), args), 1);
			}
		});
		featureNotSupportedText = (TextView) rootView
				.findViewById(R.id.tvFeatureNotSupported);
		deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
		// All three actions start disabled until updateButtonStates sees a checked row.
		deleteButton.setEnabled(false);
		moveToInboxButton = (Button) rootView.findViewById(R.id.btnMoveToInbox);
		moveToInboxButton.setEnabled(false);
		forwardButton = (Button) rootView.findViewById(R.id.btnForward);
		forwardButton.setEnabled(false);

		// Registration is paired with the removeListener in onDestroyView.
		ProviderHolder.getInstance().addListener(this, 1000);
		startLoader();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(R.string.phone_lbl_dnd_tab_heading_sms_detail_list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	/**
	 * Cancels any running load first, so only one loader delivers results to this fragment. The id
	 * 0 comes back as the id argument of the Store callbacks.
	 */
	final void startLoader() {
		if (loader != null) {
			loader.cancel();
		}
		loader = new AsyncLoader(0, this);
		loader.start();
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_dnd_sms_detail_list);
	}

	public void onClick(View view) {
		int ID = -1;
		String msg = null;
		Bundle bundle = null;

		switch (view.getId()) {
		case R.id.btnDelete:
			// The listener is detached while rows are deleted and attached again after the reload
			// starts.
			ProviderHolder.getInstance().removeListener(this, 1000);
			for (int i = 0; i < adapter.getCount(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItem(i);
				// Every row built by fetch sets STATE, so this unboxing never sees null.
				if ((Boolean) map.get("STATE")) {
					ID = (Integer) map.get("ID");
					DatabaseHelper.deleteEntry(ID);
				}
			}
			startLoader();
			ProviderHolder.getInstance().addListener(this, 1000);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Delete SMS");
			break;

		case R.id.btnMoveToInbox:
			ProviderHolder.getInstance().removeListener(this, 1000);
			// Move to Inbox stays unclickable until updateButtonStates attaches the listener again
			// for a new selection.
			moveToInboxButton.setOnClickListener(null);
			ArrayList<BlockSmsEntry> toBeMoved = new ArrayList<BlockSmsEntry>();
			for (int i = 0; i < adapter.getCount(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItem(i);
				if ((Boolean) map.get("STATE")) {
					toBeMoved
							.add((BlockSmsEntry) map.get("BLOCKSMSENTRY"));
					ID = (Integer) map.get("ID");
					DatabaseHelper.deleteEntry(ID);
				}
			}

			// The checked entries go to SmsBlocker.saveBlockList only after their rows were
			// deleted from the database.
			SmsBlocker.saveBlockList(toBeMoved);
			startLoader();
			ProviderHolder.getInstance().addListener(this, 1000);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Move SMS to Inbox");
			break;

		case R.id.btnForward:
			// Only one selection can reach this point, because updateButtonStates disables Forward
			// unless exactly one row is checked. msg therefore holds that row's text. Forwarding
			// marks the row as read instead of deleting it.
			forwardButton.setOnClickListener(null);
			for (int i = 0; i < adapter.getCount(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItem(i);
				if ((Boolean) map.get("STATE")) {
					msg = (String) map.get("MESSAGE");
					ID = (Integer) map.get("ID");
					DatabaseHelper.markAsRead(ID);
				}
			}
			bundle = new Bundle();
			bundle.putString("MESSAGE", msg);
			Fragment fullBlockFragment = Fragment.instantiate(getActivity(),
					DndForwardSmsFragment.class.getName());
			fullBlockFragment.setArguments(bundle);
			// DndForwardSmsFragment reports back to this fragment with request code 400.
			fullBlockFragment.setTargetFragment(this,
					400);
			showFragment(fullBlockFragment);
			AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Forward SMS");
			break;
		}
	}

	// Counts the selected messages and enables the actions; forwarding needs exactly one selection.
	int updateButtonStates() {
		// Example: 0 checked rows disable all three buttons, 1 enables all three, and 3 enable
		// Delete and Move but turn Forward off again in the second test.
		int selectedCount = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if ((Boolean) ((HashMap<String, Object>) adapter.getItem(i)).get("STATE")) {
					selectedCount++;
				}
			}
		}
		if (selectedCount > 0) {
			deleteButton.setEnabled(true);
			moveToInboxButton.setEnabled(true);
			forwardButton.setEnabled(true);
			deleteButton.setOnClickListener(this);
			moveToInboxButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
		} else {
			deleteButton.setEnabled(false);
			moveToInboxButton.setEnabled(false);
			deleteButton.setOnClickListener(null);
			moveToInboxButton.setOnClickListener(null);
		}
		if (selectedCount > 1 || selectedCount == 0) {
			forwardButton.setEnabled(false);
			forwardButton.setOnClickListener(null);
		}
		return selectedCount;
	}

	private void clearSelections() {
		// The adapter must exist here, so this is only safe after put has bound a non-empty list.
		for (int i = 0; i < adapter.getCount(); i++) {
			((HashMap<String, Object>) adapter.getItem(i)).put("STATE", false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		int ID = -1;
		ArrayList<BlockSmsEntry> entries = new ArrayList<BlockSmsEntry>();

		// Selections are cleared for every result, including the code 400 results that come back
		// from the forward screen.
		clearSelections();
		if (requestCode == 1) {
			switch (resultCode) {
			// Result codes from the detail dialog: 1 deletes, 2 passes the entry to saveBlockList
			// and then deletes it, 3 forwards. The message ID arrives as the extra ID.
			case 1:
				ID = data.getExtras().getInt("ID");
				DatabaseHelper.deleteEntry(ID);
				adapter.notifyDataSetChanged();
				AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Delete SMS");
				break;

			case 2:
				ID = data.getExtras().getInt("ID");
				entries = DatabaseHelper.loadEntriesById(ID);
				SmsBlocker.saveBlockList(entries);
				DatabaseHelper.deleteEntry(ID);
				AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Move SMS to Inbox");
				break;

			case 3:
				ID = data.getExtras().getInt("ID");
				Fragment fullBlockFragment = Fragment.instantiate(getActivity(),
						DndForwardSmsFragment.class.getName());
				entries = DatabaseHelper.loadEntriesById(ID);
				AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", "Forward SMS");    
				Bundle bundle = new Bundle();
				// Each entry overwrites MESSAGE, so with several entries for the ID the last one's
				// text is forwarded.
				for (BlockSmsEntry entry : entries) {
					bundle.putString("MESSAGE", entry.getText());
				}
				fullBlockFragment.setArguments(bundle);
				fullBlockFragment.setTargetFragment(this,
						400);
				showFragment(fullBlockFragment);

				break;
			}
		}

		// Forward's listener is attached again because onClick detaches it before showing the
		// forward screen.
		forwardButton.setOnClickListener(this);
	}

	/**
	 * Takes down the blocked SMS notice and sets the block decision to 0. This is called once no
	 * blocked messages remain.
	 */
	private static void resetBlockFilter() {
		BlockDecisionCode.cancelNotification(2);
		BlockDecisionCode.setCode(0);
	}

	/**
	 * Runs when a load begins. Removing the adapter keeps old rows from showing while the list
	 * reloads.
	 */
	@Override
	public final void start(int id) {
		setVisible(true);
		setChecked2(true);
		if (listView.getAdapter() != null)
			listView.setAdapter(null);
	}

	@Override
	public final Object fetch(int id) {
		// Same key rule as onEvent: the name replaces the number when the number is the unknown
		// label.
		if(!phoneNumber.equals(unknownText)){
			blockedEntries = DatabaseHelper.loadEntries(phoneNumber);
		}else{
			blockedEntries = DatabaseHelper.loadEntries(name);
		}
		List<HashMap<String, Object>> list;
		list = new ArrayList<HashMap<String, Object>>();
		// When the lookup returns null, the list stays empty and put shows the empty state.
		if (blockedEntries != null) {
			for (BlockSmsEntry blockEntry : blockedEntries) {
				// Row keys: NAME, SOURCEADDRESS, MESSAGE, DATETIME and ID are read by the item
				// click; STATE and BLOCKSMSENTRY are read by the button actions.
				HashMap<String, Object> map = new HashMap<String, Object>(7);
				map.put("BLOCKSMSENTRY", blockEntry);
				map.put("NAME", blockEntry.getContactName());
				map.put("SOURCEADDRESS", blockEntry.getAddress());
				map.put("ID", blockEntry.getId());
				map.put("DATETIME", blockEntry.formattedTime());
				map.put("MESSAGE", blockEntry.getText());
				map.put("STATE", false);
				map.put("ISREAD", blockEntry.isFlag());
				list.add(map);
			}
		}
		return list;
	}

	@Override
	public final void discard(int id) {
		setVisible(false);
		setChecked2(false);
	}

	@Override
	public final void put(int id, Object result) {
		smsList = (List<HashMap<String, Object>>) result;

		// The three keys map in order onto the date text, the message text and the check box of
		// each row.
		String[] from = new String[] { "DATETIME", "MESSAGE", "STATE" };
		int[] to = new int[] { R.id.tvDateTime, R.id.tvMessage, R.id.cbBlockedMessage };
		// On an empty result no adapter is set, so adapter keeps any earlier value while start has
		// already detached it from the list.
		if (!smsList.isEmpty()) {
			adapter = new SmsDetailListAdapter(
					this, getActivity(), smsList, from, to);
			listView.setAdapter(adapter);
			setEmptyState(false);
		} else {
			setEmptyState(true);
		}
		// Clearing loader marks the load finished, so onDestroy has nothing to cancel.
		loader = null;
		setVisible(false);
		setChecked2(false);

		int count = 0;
		// The count is 0 when the lookup returned null.
		if (blockedEntries != null) {
			count = blockedEntries.size();
		}
		Bundle data = new Bundle();
		data.putInt("SmsCount", count);
		new ResultData(300, data);
	}

	@Override
	public final int onEvent(int id, Object message) {
		int ok;
		switch (id) {
		case 8:
			Activity activity = getActivity();
			// Events may arrive off the UI thread, so the reload is posted to it. It is skipped
			// while the fragment is not visible.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isVisible()) {
						startLoader();
					}
				}
			});
			break;
		}
		// This runs for every message id, not only 8. Once no blocked messages remain for
		// the key fetch uses (phoneNumber, or name for the unknown label), the global filter is
		// reset. The result is always 2.
		if (DatabaseHelper.countByNumber(phoneNumber.equals(unknownText) ? name : phoneNumber) <= 0) {
			resetBlockFilter();
		}
		ok = 2;
		return ok;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ProviderHolder.getInstance().removeListener(this, 1000);
	}

	private void setEmptyState(boolean b) {
		if (b) {
			listView.setVisibility(View.GONE);
			// When the feature is unsupported, only the notice is shown. The buttons and the block
			// filter are left as they are.
			boolean disabled = DeviceInfo.isFeatureUnsupported();
			if (disabled) {
				featureNotSupportedText.setVisibility(View.VISIBLE);
			} else {
				blankView.setVisibility(View.VISIBLE);
				deleteButton.setEnabled(false);
				moveToInboxButton.setEnabled(false);
				forwardButton.setEnabled(false);

				deleteButton.setOnClickListener(null);
				moveToInboxButton.setOnClickListener(null);
				forwardButton.setOnClickListener(null);

				resetBlockFilter();
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.GONE);
		}
	}
}
