/*
 * Lists the SIMs held in the anti-theft installer's trusted list, with an empty-state view when
 * there are none. It registers with TrustedSimsList in onCreate and unregisters in onDestroy.
 * Event 53, sent after a rename or an undo restore, makes onEvent rebuild the list. Renames return
 * as request 5 results carrying the IMSI and the new label, and undoing a removal re-adds
 * selectedSim. Changes are reported through AntitheftSettings, and add and rename actions also go
 * to the analytics tracker.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratavio.mobsec.SimInfo;
import com.bratavio.mobsec.TrustedSimsList;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Vector;

public class TrustedSimListFragment extends BaseResultFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageHandler, GaScreenProvider {
	protected static final String TAG = null;
	private Vector allSims;
	ArrayList<SimInfo> trustedSimList;
	private TrustedSimAdapter adapter;
	private RelativeLayout emptyView;
	private ListView listView;
	private Button addButton;
	private View rootView;
	public int mode = 0;
	AntiTheftInstaller antiTheftInstaller;
	/**
	 * Starts at one slot and becomes 2 in onCreate when DeviceUtils.isPlatformReady() is true.
	 */
	int simSlotCount = 1;

	// Labels of the listed SIMs; a single empty label while the list is not loaded yet.
	static String[] getTrustedSimLabels(TrustedSimListFragment fragment) {
		String[] labels = {""};
		if (fragment.trustedSimList != null) {
			// A loaded but empty list gives a zero-length array, not the one-element array. Two
			// SIMs labelled A and B give {"A", "B"}.
			labels = new String[fragment.trustedSimList.size()];
			for (int i = 0; i < fragment.trustedSimList.size(); i++) {
				labels[i] = fragment.trustedSimList.get(i).label;
			}
		}
		return labels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		antiTheftInstaller = new AntiTheftInstaller(getActivity());
		// Listener id 0 here matches the removeListener call in onDestroy.
		TrustedSimsList.getInstance().addListener(this, 0);
		if (DeviceUtils.isPlatformReady()) {
			simSlotCount = 2;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle(getString(R.string.phone_title_setting_at_trusted_sim_settings));
		rootView = inflater.inflate(R.layout.phone_frg_trusted_sim_settings,
				container, false);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
		listView = (ListView) rootView.findViewById(R.id.lvTrustedSimsList);
		addButton = (Button) rootView.findViewById(R.id.btnTrustSims);
		addButton.setOnClickListener(this);
		refreshList();
		return rootView;
	}

	/**
	 * Uses the views found in onCreateView, so those must exist before it is called. Each call
	 * builds a new adapter rather than updating the old one.
	 */
	final void refreshList() {
		allSims = antiTheftInstaller.trustedSims.getEntries();
		// The adapter and getTrustedSimLabels work on this ArrayList copy. allSims keeps the
		// original Vector for the size check below.
		trustedSimList = new ArrayList<SimInfo>(allSims);
		adapter = new TrustedSimAdapter(this, getActivity(), trustedSimList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		// Exactly one of the empty view and the list is visible. With zero entries only the empty
		// view shows.
		if (allSims.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		addButton.setEnabled(true);
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_at_settings_trusted_sims_setting_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTrustSims:
			// The id of the SIM in slot 0 is shown as a toast, and the list is then rebuilt from
			// the installer's trusted entries.
			String imsi = antiTheftInstaller.getSimIdForSlot(0);
			AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
					getString(R.string.phone_ga_at_event_trusted_sim_add));
			UiHelpers.showCenteredToast(imsi, Toast.LENGTH_LONG);
			refreshList();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TrustedSimsList.getInstance().removeListener(this, 0);
	}

	/**
	 * The SIM that onUndoRestore puts back. While it is null, an undo does nothing.
	 */
	public com.bratavio.mobsec.SimInfo selectedSim;

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					String imsi = data.getStringExtra("MESSAGE_TEXT");
					String newName = data.getStringExtra("EDITTEXt_MESSAGE_TEXT");

					SimInfo sim = null;
					// Finds the trusted SIM whose IMSI equals the returned one. The loop breaks on
					// the first match.
					Vector simList = antiTheftInstaller.trustedSims.getEntries();
					for (int i = 0; i < simList.size(); i++) {
						SimInfo candidate = (SimInfo) simList.get(i);
						if (candidate.imsi.equals(imsi)) {
							sim = candidate;
							break;
						}
					}
					antiTheftInstaller.trustedSims.setSimLabel(sim, newName);
					// The report is the changed message, a newline, the modified message, then " :
					// " and the new label. A label of Work makes it end in " : Work".
					AntitheftSettings.getInstance().notifyChange(BrataVioApp.getInstance().getContext()
							.getString(R.string.msg_at_report_trusted_simlist_changed)
							+ "\n"
							+ BrataVioApp.getInstance().getContext()
									.getString(R.string.msg_at_report_trusted_simlist_modified)
							+ " : " + newName, 0);
					// Event 53 tells every registered listener, including this fragment through
					// onEvent, that the trusted list changed.
					TrustedSimsList.getInstance().notifyListeners(53, null);
					AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
							getString(R.string.phone_ga_at_event_trusted_sim_rename));
					refreshList();
				}
				break;
			}
			break;
		}
	}

	@Override
	public final int onEvent(int id, Object param) {
		switch (id) {
		case 53:
			refreshList();
			break;
		}
		// Returns the event id unchanged for every event, handled or not.
		return id;
	}

	@Override
	public final void onUndoRestore(Parcelable event) {
		// The undo event is treated as a Bundle, and the IMSI is read under the key SIM_IMSI.
		Bundle data = (Bundle) event;
		String imsi = data.getString("SIM_IMSI");
		// Re-adds the SIM only when the event's IMSI matches selectedSim and that IMSI is not
		// already trusted, so a repeated undo adds no duplicate entry.
		if (selectedSim != null && imsi.equals(selectedSim.imsi)
				&& !antiTheftInstaller.isTrusted(selectedSim.imsi)) {
			antiTheftInstaller.trustedSims.addEntry(selectedSim);
			AntitheftSettings.getInstance().notifyChange(BrataVioApp.getInstance().getContext()
					.getString(R.string.msg_at_report_trusted_simlist_changed) + "\n"
					+ BrataVioApp.getInstance().getContext()
							.getString(R.string.msg_at_report_trusted_simlist_added) + " : "
					+ selectedSim.label, 0);
			TrustedSimsList.getInstance().notifyListeners(53, null);
		}
	}
}
