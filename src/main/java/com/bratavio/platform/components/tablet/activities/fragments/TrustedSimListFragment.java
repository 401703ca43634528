/*
 * Shows the anti-theft trusted SIM list with per-row selection, a select-all box, and buttons to
 * add a SIM or delete the selected entries. refreshViews reloads SimListItem wrappers from
 * AntiTheftInstaller's trustedSims, keeps or builds the TrustedSimAdapter, and rebinds every view
 * and listener on rootView, so onCreateView must have inflated rootView first. Selection lives in
 * the items' selected flags and in selectedCount, selectAll and trustedSimCount, which the click
 * handlers and the adapter share. The delete button only asks for confirmation; hide() removes
 * each selected entry, reports the change, and resets the selection.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.mobsec.SimInfo;
import com.bratavio.mobsec.TrustedSimsList;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TrustedSimListFragment extends FragmentHooks implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	AntiTheftInstaller simManager;
	public ArrayAdapter<SimListItem> simAdapter;
	private List<SimListItem> sims;
	private ImageView deleteSimButton;
	private ImageView addSimButton;
	private ListView simListView;
	View rootView;
	int trustedSimCount;
	private int fragmentIndex = 0;
	private int layoutRes = R.layout.tablet_at_trustedsims_list;
	/**
	 * -1 means not yet set; the first refreshViews turns it into 0.
	 */
	int selectedCount = -1;
	CheckBox selectAllCheckBox;
	int selectedPosition;
	boolean selectAll = false;
	/**
	 * Passed unchanged to addTrustedSim; nothing in this class assigns it, so it stays 0.
	 */
	private static int simLimitCode = 0;

	/**
	 * Stores index 0 and the default layout in the arguments; onCreateView reads the layout back,
	 * falling back to layoutRes.
	 */
	public TrustedSimListFragment() {
		super();
		
		Bundle args = new Bundle();
		args.putInt("_index", fragmentIndex);
		args.putInt("layout", layoutRes);
		this.setArguments(args);
	}

	@Override
	public void onResume() {
		refreshViews();
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this object, and so simAdapter and the selection fields, across configuration
		// changes; rootView is still inflated again in onCreateView.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view;
		// Without a container, no UI is built and rootView stays unset.
		if (parent == null) {
			view = null;
		} else {
			simManager = new AntiTheftInstaller(getActivity());
			rootView = inflater.inflate(getArguments().getInt("layout", layoutRes), parent, false);
			refreshViews();
			view = rootView;
		}
		return view;
	}

	public final void refreshViews() {

		this.sims = loadTrustedSims();

		// The adapter is built once, over the list loaded at that moment. Later reloads give
		// this.sims a new list but leave the adapter's data alone, so onClick clears simAdapter
		// after adding a SIM.
		if(simAdapter == null ){
			simAdapter = new TrustedSimAdapter(this, getActivity(), sims);
			
		 }
			
		// Notifies only when the stored count differs from the fresh load. For example, 2 stored
		// and 3 loaded sets trustedSimCount to the adapter's count and redraws.
		if(trustedSimCount != sims.size()){
			trustedSimCount = simAdapter.getCount();
			simAdapter.notifyDataSetChanged();
		}
		simListView = (ListView) rootView.findViewById(R.id.lvTrustedSimList);
		simListView.setAdapter(simAdapter);
		simListView.setOnItemClickListener(this);
		
				
			
		if(selectedCount == -1){
			selectedCount = 0;
		}

		
		deleteSimButton = (ImageView) rootView.findViewById(R.id.ivDeleteSim);
		deleteSimButton.setOnClickListener(this);
		
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cbSelectAllSims);
		selectAllCheckBox.setChecked(selectAll);
		selectAllCheckBox.setOnClickListener(this);
		

		addSimButton = (ImageView) rootView.findViewById(R.id.ivAddSim);
		addSimButton.setOnClickListener(this);
		
		// The empty-state labels are hidden on every refresh, whatever the count.
		rootView.findViewById(R.id.tv_no_entries_present).setVisibility(View.GONE);	
		rootView.findViewById(R.id.tv_no_entries_present_subheading).setVisibility(View.GONE);	
		
	}

	/**
	 * Wraps each SimInfo in stored order, so list positions match entry indexes.
	 */
	private List<SimListItem> loadTrustedSims() {		
		AntiTheftInstaller simManager = new AntiTheftInstaller(getActivity());
		Vector<SimInfo> sims = simManager.trustedSims.getEntries();
		
		
		List<SimListItem> entries = new ArrayList<SimListItem>(sims.size());
		for (int i = 0; i < sims.size(); i++) {
			SimInfo item = sims.get(i);
			entries.add(new SimListItem(this, item));
		}
		
		return entries;
		
	} 
	
	@Override
	public final void hide() {
		
		AntiTheftInstaller trustedSimManager = new AntiTheftInstaller(this.getActivity());
		
		
		// The adapter and the stored list shrink together. Removing entry i from both and stepping
		// i back checks the next item, which now sits at i. With A, B, C and A and B selected: i=0
		// removes A, i returns to 0 and removes B, and C at 0 is kept.
		for(int i = 0; i < simAdapter.getCount(); i++){
			SimListItem item = simAdapter.getItem(i);
			String simNumber = item.sim.imsi;
			
			
			
			if(item.selected) {
				trustedSimManager.trustedSims.removeEntryAt(i);
				AntitheftSettings.getInstance().notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_trusted_simlist_changed)
						+ "\n" + BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_trusted_simlist_deleted) + " : " + simNumber,
						0);
				TrustedSimsList.getInstance().notifyListeners(53, null);
				simAdapter.remove(item);
				i--;
			}
		}
		
		// Resets the selection, then reloads so that trustedSimCount matches the stored list after
		// the removals.
		selectAll = false;
		selectedCount = 0;
		refreshViews();
		this.sims = loadTrustedSims();
		trustedSimCount = sims.size();
		selectAllCheckBox.setChecked(false);
		simAdapter.notifyDataSetChanged();
		
	}

	@Override
	public final void notifyChanged() {
		super.notifyChanged();
		simAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads this.sims by position, which refreshViews keeps reloaded. It shows the label and
		// IMSI in an OK-only dialog whose request code is the position.
		SimListItem item = sims.get(position);		
		
		
		String simNumber = item.sim.imsi;
		String simLabel = item.sim.label;
		selectedPosition = position;
		
		
			
			final ConfirmationDialog dialogFragment = new ConfirmationDialog();
			dialogFragment.setRequestId(selectedPosition);
			dialogFragment.setTitle(simLabel);
			dialogFragment.setMessage(simNumber);
			dialogFragment.hideCancelButton();
			dialogFragment.setTargetFragment(this, selectedPosition);
			final FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(dialogFragment, "DlgFrgConfirmation");
			// Lets the dialog be added even after the activity has saved its state.
			transaction.commitAllowingStateLoss();
		
		
	}

	@Override
	public void onClick(View view) {
		// Recounts from storage first, so every branch sees the current number of trusted SIMs.
		trustedSimCount = loadTrustedSims().size();
		int id = view.getId();
		if (id == R.id.cbSelectAllSims) {
			if(trustedSimCount > 0){
				setAllSelected(selectAllCheckBox.isChecked());
			} else {
				// With no entries, this undoes the box's own toggle and explains why.
				selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
				UiHelpers.showCenteredToast(getString(R.string.msg_at_noEntriesToSelect), Toast.LENGTH_SHORT);
			}
		}  else if (id == R.id.ivDeleteSim) {			
			if (selectedCount > 0) {
				String title = getString(R.string.title_dlg_confirm);
				// The plural form follows selectedCount, for example one SIM versus several.
				String message = getResources().getQuantityString(R.plurals.msg_delete_sim_confirmation, selectedCount);
				String okButtonText = getString(R.string.btn_remove);
				String cancelText = getString(R.string.btn_cancel);
				ConfirmationDialog confirmationDialog = new ConfirmationDialog();
				confirmationDialog.setTitle(title);
				confirmationDialog.setMessage(message);
				confirmationDialog.setOkText(okButtonText);
				confirmationDialog.setCancelText(cancelText);
				confirmationDialog.setRequestId(R.id.fl_detailsLayout);						
				confirmationDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			} else if(trustedSimCount == 0) {
				UiHelpers.showCenteredToast(getString(R.string.msg_at_noEntriesToDelete), Toast.LENGTH_SHORT);
			} else {
				UiHelpers.showCenteredToast(getString(R.string.msg_at_selectAtleastOneSIM), Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.ivAddSim) {
			AntiTheftInstaller trustedSimManager = new AntiTheftInstaller(
					getActivity());
			// When isInstalled() returns true, nothing is added and the toast says the SIM is
			// already trusted.
			if (!trustedSimManager.isInstalled()) {
				String message = trustedSimManager.addTrustedSim(simLimitCode);
				// A result matching the limit text, compared ignoring case, gets an OK-only
				// dialog; any other result shows as a long toast.
				if (message
						.equalsIgnoreCase(getString(R.string.msg_at_maximum_sim_limit_exceeded))) {
					Activity activity = getActivity();
					ConfirmationDialog confirmationDialog = new ConfirmationDialog();
					confirmationDialog.setTitle(activity
							.getString(R.string.title_dlg_confirm));
					confirmationDialog.setMessage(message);
					confirmationDialog.setRequestId(R.id.fl_detailsLayout);
					confirmationDialog.hideCancelButton();
					confirmationDialog.setOkText(activity.getString(R.string.btn_ok));
					confirmationDialog.show(getActivity().getSupportFragmentManager(),
							"DlgFrgConfirmation");
				} else {
					UiHelpers.showCenteredToast(message, Toast.LENGTH_LONG);
				}
				this.sims = loadTrustedSims();
				// Clearing the adapter and the count makes refreshViews build a new adapter over
				// the freshly loaded list and notify it.
				simAdapter = null;
				trustedSimCount = 0;
				
			} else {
				UiHelpers
						.showCenteredToastById(
								R.string.msg_at_sim_is_already_trusted,
								Toast.LENGTH_LONG);
			}
			refreshViews();
			// After an add, every selection is cleared, as long as the list is not empty.
			if(trustedSimCount > 0)
				setAllSelected(false);
		}

	}

	/**
	 * Sets the flag on every item and redraws. selectedCount is set only after refreshViews, to
	 * trustedSimCount or 0.
	 */
	private void setAllSelected(boolean selected) {
		int len = simAdapter.getCount();		
		this.selectAll = selected;
		for(int j = 0 ; j < len; j++)
		{
			simAdapter.getItem(j).selected = selected;
		}
		refreshViews();
		selectedCount = selected ? trustedSimCount : 0;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Adds nothing to the saved state; the retained instance keeps the selection fields.
		super.onSaveInstanceState(savedInstanceState);
	}
}
