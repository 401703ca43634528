/*
 * Lists the files QuarantineManager reports as quarantined and loads a QuarantineRecord for each
 * path into a QuarantineListAdapter, so the user can restore or delete the checked ones. Selection
 * is kept in checkedStates, one flag per adapter item in the same order, together with
 * selectedCount. The restore and delete buttons set isRestoreMode and open a ConfirmationDialog.
 * When hide() is called through FileCallback, it shows a progress dialog and starts a
 * FileActionTask for the checked records. The task reports back through onFailed, which on success
 * removes the handled rows, reloads from QuarantineManager and shows a QuarantineResultDialog with
 * text prepared before the task started.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.quarantine.QuarantineManager;
import com.bratavio.mobsec.quarantine.QuarantineRecord;
import com.bratavio.platform.R;
import com.bratavio.platform.database.QuarantineItemFactory;
import com.bratavio.platform.threat.FileActionTask;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.ArrayList;
import java.util.Objects;

public class QuarantineListFragment extends FragmentHooks implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener, FileCallback {
	
	/**
	 * Paths last returned by QuarantineManager; a null array is treated like an empty one by both
	 * loaders.
	 */
	private String[] quarantinedPaths;
	private View rootView;
	private ListView listView;
	private QuarantineListAdapter adapter;
	private ScanFileManager fileHelper = new ScanFileManager();
	CheckBox selectAllBox;
	/**
	 * Number of checked rows; the select-all box sets it to 0 or to the item count, and the
	 * actions read it to decide whether anything is selected.
	 */
	int selectedCount;
	/**
	 * Set by the last restore or delete button press and read in hide() to choose which action
	 * runs.
	 */
	boolean isRestoreMode = false;
	/**
	 * Index-aligned with adapter.items, so checkedStates.get(i) is the flag for
	 * adapter.items.get(i); reloadFiles rebuilds it with every flag false.
	 */
	ArrayList<Boolean> checkedStates;
	/**
	 * Result title and message are built before the task starts, and onFailed shows them once the
	 * task reports success.
	 */
	private String resultMessage;
	private String resultTitle;
	private ProgressDialogFragment progressHelper = new ProgressDialogFragment();
	private FileActionTask fileTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so adapter, checkedStates and
		// selectedCount survive and onCreateView reuses them instead of resetting the selection.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.tablet_qnt_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvQntReportList);
		quarantinedPaths = QuarantineManager.getInstance().listQuarantined();
		ArrayList<QuarantineRecord> items = new ArrayList<>();
		if((quarantinedPaths!=null) && (quarantinedPaths.length!=0)){
			for(String path:quarantinedPaths){
				items.add(QuarantineItemFactory.loadRecord(path));
			}
		}
		// On a retained instance the existing adapter is kept and the items just loaded are not
		// used.
		if(adapter==null)
			adapter = new QuarantineListAdapter(this, getActivity(), items);

		int itemCount = adapter.getCount();
		
		// Created only once; for example, 4 items give four false flags.
		if(checkedStates == null){
			checkedStates = new ArrayList<Boolean>(itemCount);
			for(int i = 0; i<itemCount; i++)	
				checkedStates.add(false);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The title shows selectedCount with the plural form of files chosen for that count.
		String labelText = String.format(getString(R.string.lbl_av_qnt_file), selectedCount, getResources().getQuantityString( R.plurals.files, selectedCount));
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle)).setText(labelText);
		updateCountLabel(itemCount);
		
		((ImageView) rootView.findViewById(R.id.ivRestore)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivDelete)).setOnClickListener(this);
		
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		return rootView;
	}
	
	// Reload file list and update views
	private void  reloadFiles(){
		ArrayList<QuarantineRecord> allFiles = new ArrayList<>();
		quarantinedPaths = QuarantineManager.getInstance().listQuarantined();
		if((quarantinedPaths!=null) && (quarantinedPaths.length!=0)){
			for(String path:quarantinedPaths){
				allFiles.add(QuarantineItemFactory.loadRecord(path));
			}
		}
		int count = allFiles.size();
		// reset checked states
		checkedStates = new ArrayList<Boolean>(count);
		for(int i = 0; i < count; i++)	
			checkedStates.add(false);
		
		// Clearing and refilling the same adapter keeps the ListView bound to it; the count label
		// is then set from the new size.
		adapter.clear();
		addItemsToAdapter(allFiles);
		adapter.notifyDataSetChanged();
		updateCountLabel(count);
	}
	
	// Add items from list to adapter
	private void addItemsToAdapter(ArrayList<QuarantineRecord> allFiles){
		// addAll exists only from API 11, so older platforms add one record at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adapter.addAll(allFiles);
			
		} else {
			for(QuarantineRecord record : allFiles){
				adapter.add(record);
			}
		}
	}
	
	private void updateCountLabel(int count){
		// Skips the label when the fragment is not attached to an activity.
		if(isAdded()){
			TextView reportTitle = (TextView) rootView.findViewById(R.id.tvReportsCount);
			reportTitle.setText(" " + count);
		}
	}
	
	// Handles onclick events of buttons
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivRestore:{
			isRestoreMode = true;
			// An empty list and an empty selection get different toasts; the confirmation opens
			// only when at least one row is checked.
			if(adapter.isEmpty()){
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_file_to_restore), Toast.LENGTH_SHORT);
			} else if(selectedCount > 0) {
				showRestoreSelectedDialog();
			} else {
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_file), Toast.LENGTH_SHORT);
			}
			break;
		}
		case R.id.ivDelete:{
			isRestoreMode = false;
			if(adapter.isEmpty()){
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_file_to_delete), Toast.LENGTH_SHORT);
			} else if(selectedCount > 0) {
				showDeleteSelectedDialog();
			} else {
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_file), Toast.LENGTH_SHORT);
				}
			break;
		}
		case R.id.cbSelectAll:{
			ArrayList<QuarantineRecord> items = adapter.items;
			if(items.size() == 0){
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_file_to_select), Toast.LENGTH_SHORT);
				selectAllBox.setChecked(false);
			} else {
				// Every flag takes the box's new state, and selectedCount matches it: with 3
				// items, checking gives 3 and unchecking gives 0.
				for(int i = 0; i < items.size(); i++)
					checkedStates.set(i, selectAllBox.isChecked());
				
				if(!selectAllBox.isChecked())
					selectedCount = 0;
				else
					selectedCount = items.size();
				
				adapter.notifyDataSetChanged();
			}
			break;
		}
		}
	}
	
	protected void showRestoreSelectedDialog() {
		String msgBodyText;
		msgBodyText = String.format(getString(R.string.msg_dlg_restore_file_item), selectedCount, getResources().getQuantityString( R.plurals.files, selectedCount));
		ConfirmationDialog confDialog = new ConfirmationDialog();
		confDialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
		confDialog.setMessage(msgBodyText);
		// Both dialogs use the same request id and tag; which action follows is decided by
		// isRestoreMode, not by the dialog.
		confDialog.setRequestId(R.id.fl_detailsLayout);
		confDialog.setOkText(getString(R.string.btn_yes));
		confDialog.setCancelText(getString(R.string.btn_no));
		confDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
	}

	protected void showDeleteSelectedDialog() {
		String msgBodyText;
		msgBodyText = String.format(getString(R.string.msg_dlg_detete_file_item), selectedCount, getResources().getQuantityString( R.plurals.files, selectedCount));
		ConfirmationDialog confDialog = new ConfirmationDialog();
		confDialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
		confDialog.setMessage(msgBodyText);
		confDialog.setRequestId(R.id.fl_detailsLayout);
		confDialog.setOkText(getString(R.string.btn_yes));
		confDialog.setCancelText(getString(R.string.btn_no));
		confDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
	}
	
	// Delete multiple selected file
	private void deleteSelectedFiles(){
		if(selectedCount>0){
			// Works on a copy so index i stays paired with checkedStates.get(i).
			ArrayList<QuarantineRecord> items = new ArrayList<>(adapter.items);
			ArrayList<QuarantineRecord> selectedItems = new ArrayList<>();
			for(int i = 0; i<items.size(); i++){
				if(checkedStates.get(i)){
					selectedItems.add(items.get(i));
				}
			}
			
			resultTitle = getResources().getString(R.string.title_dialog_delete);
			// The text is built now because onFailed shows it only after the task reports back.
			resultMessage = String.format(getString(R.string.msg_dlg_delete_successfull), selectedCount, getResources().getQuantityString( R.plurals.files, selectedCount));
			// false selects delete here, while hide() passes true for restore; requireNonNull
			// throws if fileHelper is null.
			fileTask = new FileActionTask(Objects.requireNonNull(fileHelper),this, selectedItems, false);
			fileTask.execute();
			
		} else {
			UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
		}
	}

	// List item click callback, handles select/unselect of checkbox 
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,int position, long id) {
		// Only flips the row's checkbox; the row view must contain a CheckBox with id cb_select,
		// or isChecked throws a NullPointerException.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
		if(checkBox.isChecked())
			checkBox.setChecked(false);
		else
			checkBox.setChecked(true);
	}
	
	@Override
	public final void onFailed(MessageData result) {
		progressHelper.dismiss();
		// A true flag is handled as success; otherwise the fixed restore-failed and SD-card
		// messages are shown, whichever action ran.
		if(result.flag){
			try{
				// Iterates over a copy so that removing from the adapter does not shift the
				// indices paired with checkedStates.
				ArrayList<QuarantineRecord> items = new ArrayList<>(adapter.items);
				for(int i = 0; i<items.size(); i++){
					if(checkedStates.get(i)){
						adapter.remove(items.get(i));
						checkedStates.set(i, false);
					}
				}
				if(selectAllBox.isChecked())
					selectAllBox.setChecked(false);
				// reloadFiles then rebuilds the list from QuarantineManager and resets every flag,
				// so the removals above last only until this call.
				reloadFiles();
				selectedCount = 0;
				QuarantineResultDialog reportDialog = new QuarantineResultDialog();
				// setResultText must come before show because the dialog reads the static text
				// when it builds itself.
				QuarantineResultDialog.setResultText(resultTitle, resultMessage);
				reportDialog.show(getFragmentManager(), "QuarantineResultDialog");
				adapter.notifyDataSetChanged();
			}catch(Exception e){
				// Any exception while updating the list or showing the dialog is only logged.
				Logger.log("GENERAL", 5, " ", e);
			}
		}
		else{
			QuarantineResultDialog reportDialog = new QuarantineResultDialog();
			QuarantineResultDialog.setResultText(getResources().getString(R.string.msg_at_restore_failed), getResources().getString(R.string.msg_at_SD_card_removed));
			reportDialog.show(getFragmentManager(), "QuarantineResultDialog");
		}
		// Drops the reference to the finished task in both outcomes.
		fileTask = null;
	}
	@Override
	public final void onComplete(MessageData result) {}
	@Override
	public final void hide() {
		if(isRestoreMode){
			// The progress dialog is shown before the task starts and dismissed at the top of
			// onFailed.
			progressHelper.show(getString(R.string.msg_please_wait), false);
			progressHelper.show(getActivity().getSupportFragmentManager(), "qntFileRestore");
			if(selectedCount>0){
				ArrayList<QuarantineRecord> items = new ArrayList<>(adapter.items);
				ArrayList<QuarantineRecord> selectedItems = new ArrayList<>();
				for(int i = 0; i<items.size(); i++){
					if(checkedStates.get(i)){
						selectedItems.add(items.get(i));
					}
				}
				
				resultTitle = getResources().getString(R.string.title_dialog_restore);
				resultMessage = String.format(getString(R.string.msg_dlg_restore_successfull), selectedCount, getResources().getQuantityString( R.plurals.files, selectedCount));
				// true requests restore for the collected records.
				fileTask = new FileActionTask(Objects.requireNonNull(fileHelper),this, selectedItems, true);
				fileTask.execute();
				
			} else {
				UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
			}
		}
		else{
			// Delete uses the same progress dialog and tag, then deleteSelectedFiles checks the
			// selection and starts the task.
			progressHelper.show(getString(R.string.msg_please_wait), false);
			progressHelper.show(getActivity().getSupportFragmentManager(), "qntFileRestore");
			deleteSelectedFiles();
		}
	}
}
