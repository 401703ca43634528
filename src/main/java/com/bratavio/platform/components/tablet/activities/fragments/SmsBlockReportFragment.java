/*
 * Shows the blocked SMS entries loaded by SmsBlocker in a list and acts on them through three
 * toolbar buttons and a select-all box. Row selection lives in checkedStates, one Boolean per
 * adapter position, together with the counter selectedCount. Share writes the checked rows to a
 * plain-text report file and offers it through an ACTION_SEND chooser. Move-to-inbox and delete
 * first show a ConfirmationDialog and store the chosen mode in pendingAction, which hide() reads
 * to run the delete or the move. Tapping a row keeps that entry in selectedEntry, which the
 * MessageHandler callbacks below act on.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.BlackListManager;
import com.bratavio.mobsec.BlockEntry;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.smsfilter.BlockSmsEntry;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.SmsWriter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ForwardSmsFragment;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.sms2.SmsBlocker;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.dialogs.MoveToInboxDialog;
import com.bratavio.platform.ui.dialogs.MoveToInboxOptionsDialog;
import com.bratavio.platform.utils.AppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SmsBlockReportFragment extends FragmentHooks implements View.OnClickListener, AdapterView.OnItemClickListener,MessageHandler {

	/**
	 * Built only on the first initViews call and reused afterwards; because the instance is
	 * retained, it keeps its entries across configuration changes.
	 */
	private SmsBlockReportAdapter adapter;
	/**
	 * Set only by onItemClick, so it is null until a row has been tapped.
	 */
	private BlockSmsEntry selectedEntry;
	private SmsBlocker smsBlocker = new SmsBlocker();
	ListView listView;
	CheckBox selectAllBox;
	/**
	 * Stored in pendingAction before a confirmation dialog is shown; the values are only compared,
	 * never used as numbers.
	 */
	private static int MODE_MOVE_TO_INBOX = 0x100;
	private static int MODE_DELETE = 0x101;
	View rootView;
	/**
	 * Indexed by adapter position, so the share, move and delete loops expect it to be at least as
	 * long as the entry list.
	 */
	ArrayList<Boolean> checkedStates;
	/**
	 * The select-all box sets it to 0 or to the entry count, and bulk actions reset it to 0;
	 * share, move and delete each require it to be above zero.
	 */
	int selectedCount;
	/**
	 * onCreate appends the report file name; both share paths overwrite this one file.
	 */
	private String reportPath = AppInfo.getStorageDir();
	private File reportFile;
	private FileOutputStream reportStream;
	private OutputStreamWriter reportWriter;
	/**
	 * Set to true when the forward dialog is opened from dismiss().
	 */
	private boolean forwardRequested = false;
	/**
	 * -1 until a move or delete confirmation has been requested.
	 */
	private int pendingAction=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fields, including adapter and checkedStates, across configuration changes, so
		// the null checks in initViews reuse them instead of rebuilding.
		setRetainInstance(true);
		// onCreate does not run again for a retained instance on configuration change, so the file
		// name is appended to the directory only once.
		reportPath += getString(R.string.fname_share_bsms);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_sms_block_reports, container,
				false);
		initViews();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this handler with ProviderHolder under 1000; onStop removes it with the same
		// value.
		ProviderHolder.getInstance().addListener(this, 1000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears notification 2 and resets the blocked counter when leaving the screen; onResume
		// and notifyChanged do the same when showing it.
		BlockDecisionCode.cancelNotification(2);
		BlockDecisionCode.setBlockedCount(0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the register call in onStart.
		ProviderHolder.getInstance().removeListener(this, 1000);
	}
	/**
	 * Runs from onCreateView, onResume, notifyChanged and isProtectionEnabled. The freshly loaded
	 * entries feed the adapter only when it is first built; later calls rebind the existing
	 * adapter and views.
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lvSmsBlockReportList);
		
		 ArrayList<BlockSmsEntry> entries = smsBlocker.loadBlockedEntries();
		 if(adapter == null){
			// A null result from loadBlockedEntries becomes an empty list, so the adapter always
			// has a list to hold.
			adapter = new SmsBlockReportAdapter(this,getActivity(),
					entries != null ? entries : new ArrayList<BlockSmsEntry>());
		 }
		 listView.setAdapter(adapter);
		
		int size = adapter.getCount();
		// Filled with false only the first time; later calls keep the existing selection flags.
		if(checkedStates == null){
			checkedStates = new ArrayList<Boolean>(size);
			
			for (int i = 0; i < size; i++) {
				checkedStates.add(Boolean.valueOf(false));
			}
		}
		listView.setOnItemClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivShare)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivMoveToInbox)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivDeleteSms)).setOnClickListener(this);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAllSms);
		selectAllBox.setOnClickListener(this);
		updateCount(adapter);
	}

	/**
	 * Reloads entries from SmsBlocker and resets all selection state: every flag becomes false and
	 * the select-all box is unchecked. The adapter contents are then replaced and the total label
	 * is updated.
	 */
	final void refreshList(){
		ArrayList<BlockSmsEntry> entries = smsBlocker.loadBlockedEntries();
		if (entries == null) {
			entries = new ArrayList<BlockSmsEntry>();
		}
		checkedStates = new ArrayList<Boolean>(entries.size());
		for (int i = 0; i < entries.size(); i++) { 
			checkedStates.add(i,Boolean.valueOf(false));
		}
		if(selectAllBox.isChecked()){
			selectAllBox.setChecked(false);
		}
		adapter.clear();
		addAllEntries(entries);
		adapter.notifyDataSetChanged();
		updateCount(adapter);
	}
	private void addAllEntries(ArrayList<BlockSmsEntry> entries) {
		// ArrayAdapter-style addAll is only available from Honeycomb (API 11), so older releases
		// add entries one at a time.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			adapter.addAll(entries);
		}else{
			for (BlockSmsEntry entry : entries) {
				adapter.add(entry);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the tapped entry so the dialog callbacks (setProtection, select, dismiss and the
		// rest) know which message to act on.
		selectedEntry = adapter.entries.get(position);
		selectedEntry.flagAndSave();
		/* Prepare arguments for showing same item in dialog */
		String address = selectedEntry.getContactName();
		// Falls back to the raw sender address when no contact name is known; the report writers
		// use the same rule.
		if (address == null) {
			address = selectedEntry.getAddress();
		}
		String date = selectedEntry.formattedTime();
		String body = selectedEntry.getText();
		String reason = BlockSmsEntry.getLabel(selectedEntry
				.getCategory());
		MoveToInboxDialog dialog = new MoveToInboxDialog();
        dialog.setReason(reason);
        dialog.setFrom(address);
        dialog.setDate(date);
        dialog.setBody(body);
        dialog.prepare();
		
        dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgSmsBlockingMoveToInbox");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ivShare) {
			// Three outcomes: an empty list gives a toast, no checked rows gives the select-one
			// toast, and otherwise the report is built and shared.
			if (adapter.entries.isEmpty()) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_report_to_share), Toast.LENGTH_SHORT);
			} else if (selectedCount > 0) {
				
				final ArrayList<Uri> uris = new ArrayList<Uri>();
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(Intent.EXTRA_SUBJECT,
						  "SMS Block Report");
				 // A copy of the entries whose indexes line up with checkedStates for the loop
				 // below.
				 ArrayList<BlockSmsEntry> tempList = new ArrayList<BlockSmsEntry>(  adapter.entries);
				 try {
					 reportFile = new File(reportPath);	 
					 if (reportFile != null) {
							// The old report is deleted and recreated, so each share starts from
							// an empty file.
							if (reportFile.exists()) {
								reportFile.delete();
							}
							reportFile.createNewFile();
	
							reportStream = new FileOutputStream(reportFile, false);
							reportWriter = new OutputStreamWriter(reportStream);
	
							reportWriter.write(getString(R.string.app_name));
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
							reportWriter.write("SMS Block Report");
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
						}
		// Writes a block only for checked rows. For example, flags [false, true, true] write two
		// entries, the second and third.
		for (int i=0;i < tempList.size();i++) {
		     if (checkedStates.get(i))
		     {
		    	 String address = tempList.get(i).getContactName();
		 		if (address == null) {
		 			
		 			address = tempList.get(i).getAddress();
		 		}
			 	String date = tempList.get(i).formattedTime();
				String body = tempList.get(i).getText();
				String reason = BlockSmsEntry.getLabel(tempList.get(i)
						.getCategory());
				   
				   // A failed write for one entry is logged, and the loop continues with the next
				   // entry.
				   try {
					   reportWriter.write("From: " + address);
					   reportWriter.write("\n");
					   reportWriter.write("Date/Time: " + date);
					   reportWriter.write("\n");
					   reportWriter.write("Message: " + body);
					   reportWriter.write("\n");
					   reportWriter.write("Reason: " + reason);
					   reportWriter.write("\n");
					   reportWriter.write("-------------------------------");
						reportWriter.write("\n");
				} catch (IOException e) {
					Logger.log("GENERAL", 5, " ",
							e);
				}
		     }
		}
						// closeReport in the finally block closes the writer and stream again,
						// which also covers the case where an exception skipped these lines.
						reportWriter.flush();
						reportWriter.close();
					} catch (FileNotFoundException e1) {
						Logger.log("GENERAL", 5, " ",
								e1);
					} catch (IOException e1) {
						Logger.log("GENERAL", 5, " ",
								e1);
					} finally {
						closeReport(reportWriter, reportStream);
					}
							File file = new File(reportPath);
							// The chooser opens whenever a readable file exists, even if an entry
							// write failed above; a missing file is only logged.
							if (file.exists() && file.canRead()){
		                         Uri uri = Uri.fromFile(file);	
		                         uris.add(uri);
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent, "Share via"));
								BrataVioApp.getInstance().getActivityTracker()
								.enableFeature(19);
								adapter.notifyDataSetChanged();
								
							} else {
								Logger.log("LOGGER", 5,
										"Attachment error for Report.txt");
							}
			} else {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_error_select_one_report),
						Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.ivMoveToInbox) {

			// Counts through the ListView's adapter rather than adapter.entries; both checks
			// return before any dialog is shown.
			int entriesCount = listView.getAdapter().getCount();
			
			if (entriesCount == 0) {
				UiHelpers.showCenteredToast(getString(R.string.msg_at_no_message_to_move),
						Toast.LENGTH_SHORT);
				return;
			} 
			
			if(selectedCount <= 0) {
				UiHelpers.showCenteredToast(getString(R.string.msg_at_least_one_message),
						Toast.LENGTH_SHORT);
				return;
			}
			

			// The count fills the message and also picks the plural form. For example,
			// selectedCount 3 selects the quantity string for 3 from R.plurals.message.
			String message = String.format(
					getString(R.string.msg_sms_move_blocked_sms), selectedCount,
					getResources().getQuantityString(R.plurals.message, selectedCount)
					);
			// Must be set before the dialog is shown, because hide() reads it to decide between
			// delete and move.
			pendingAction = MODE_MOVE_TO_INBOX;
			ConfirmationDialog dialog = new ConfirmationDialog();
			dialog.setTitle(getActivity()
					.getString(R.string.title_dlg_confirm));
			dialog.setMessage(message);
			dialog.setRequestId(R.id.fl_detailsLayout);
			dialog.setOkText(getString(R.string.btn_yes));
			dialog.setCancelText(getString(R.string.btn_no));
			dialog.show(getActivity().getSupportFragmentManager(),
					"DlgFrgConfirmation");
		} else if (id == R.id.ivDeleteSms) {
			if (adapter.entries.isEmpty()) {
				UiHelpers.showCenteredToast(
						getString(R.string.msg_no_report_to_delete),
						Toast.LENGTH_SHORT);
			} else if (selectedCount > 0) {

				String message = String.format(
						getString(R.string.msg_sms_delete_blocked_sms),
						selectedCount,
						getResources().getQuantityString(R.plurals.message, selectedCount)
						);
				pendingAction = MODE_DELETE;
				ConfirmationDialog dialog = new ConfirmationDialog();
				dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				dialog.setMessage(message);
				dialog.setRequestId(R.id.fl_detailsLayout);
				dialog.setOkText(getString(R.string.btn_yes));
				dialog.setCancelText(getString(R.string.btn_no));
				dialog.show(getActivity().getSupportFragmentManager(),"DlgFrgConfirmation");
			} else {
				UiHelpers.showCenteredToast(
						getString(R.string.msg_error_select_one_report),
						Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.cbSelectAllSms) {
			/* CHECKBOX select all */
			ArrayList<BlockSmsEntry> listAdapter = adapter.entries;
			if (listAdapter.size() == 0) {
				UiHelpers
						.showCenteredToast(
								getResources().getString(
										R.string.msg_no_report_to_select),
								Toast.LENGTH_SHORT);
				selectAllBox.setChecked(false);
			} else {
				for (int i = 0; i < listAdapter.size(); i++) {
					checkedStates.set(i, selectAllBox.isChecked());
				}
				if (!selectAllBox.isChecked()) {
					selectedCount = 0;
				} else {
					selectedCount =  listAdapter.size();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BlockDecisionCode.cancelNotification(2);
		BlockDecisionCode.setBlockedCount(0);
		// Rebinds the list and buttons each time the fragment resumes, reusing the retained
		// adapter and flags.
		initViews();
		if(forwardRequested){
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(forwardRequested){
		}
	}

	/**
	 * Moves each checked entry into the inbox: it inserts the SMS, deletes its database row, and
	 * removes it from the adapter. Walking a copy keeps index i tied to the same entry and the
	 * same checkedStates slot while adapter.remove changes the adapter.
	 */
	private void moveCheckedToInbox() {
		 // The size is read once before the loop, so it reflects the count before any removal.
		 int size = listView.getAdapter().getCount();
		 SmsWriter smsWriter = new SmsWriter();
		 ArrayList<BlockSmsEntry> tempList = new ArrayList<BlockSmsEntry>(  adapter.entries);

			for (int i = 0; i < size; i++) {
				if (checkedStates.get(i)) {
					SmsWriter.insertSms(tempList.get(i));
					 DatabaseHelper.deleteEntry(tempList.get(i).getId());
					adapter.remove(tempList.get(i));
					// Flags are cleared but not removed, so checkedStates keeps its earlier
					// length.
					checkedStates.set(i, false);
				}
			}
			if (selectAllBox.isChecked()) {
				selectAllBox.setChecked(false);
			}
			updateCount(adapter);
			selectedCount = 0;
			adapter.notifyDataSetChanged();
	}

	

	/**
	 * The count is passed with a leading space, so 5 entries fill the title format with " 5".
	 */
	private void updateCount(SmsBlockReportAdapter adapter) {
		((TextView) rootView.findViewById(R.id.tvTotalSms))
				.setText(String.format(getString(R.string.title_sms_reports_count), " "+adapter.getCount()));
	}

	/**
	 * Closes the writer and the stream in separate try blocks, so a failure closing one is logged
	 * and the other is still closed. Null arguments are skipped.
	 */
	private static void closeReport(OutputStreamWriter writer, FileOutputStream stream) {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
		}
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
		}
	}

	/**
	 * Only a non-null arg with oper 8 starts a BackgroundTask and returns 2; every other call
	 * returns 3.
	 */
	@Override
	public final int onEvent(int oper, Object arg) {
		if(arg != null){
		switch(oper) {
		case 8:{
			BackgroundTask bgThread = new BackgroundTask(this);
			bgThread.start();
			return 2;
		  }
		}
		}
		return 3;
	}
	
	/**
	 * Deletes the tapped entry's database row, removes it from the adapter, and then clears all
	 * flags, selectedCount and the select-all box.
	 */
	@Override
	public final void getActiveThreats() {
		
		if(selectedEntry != null){
            DatabaseHelper.deleteEntry(selectedEntry.getId());
		}
		int checkStatePos = adapter.getPosition(selectedEntry);
		checkedStates.set(checkStatePos, false);
		selectedCount = 0;
		adapter.remove(selectedEntry);
		updateCount(adapter);
		if(selectAllBox.isChecked()){
			selectAllBox.setChecked(false);
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			checkedStates.set(i, false);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Opens the sub-options dialog for the tapped entry.
	 */
	@Override
	public final void listMediaPaths() {
		MoveToInboxOptionsDialog dialog = new MoveToInboxOptionsDialog();
		dialog.setEntry(selectedEntry);
		dialog.prepare();
		dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgSmsBlockingMoveToInboxSubOptions");
	}
	/**
	 * Opens the forward dialog, passing the tapped message body under the "MESSAGE" argument.
	 */
	@Override
	public final void dismiss() {
			forwardRequested = true;
			ForwardSmsFragment dialog = new ForwardSmsFragment();
			Bundle args = new Bundle();
			args.putString("MESSAGE", selectedEntry.getText());
			dialog.setArguments(args);
			dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgSmsBlockingForwardSms");
	}
	
	/**
	 * Runs the confirmed bulk action. With MODE_DELETE it deletes the checked rows' database
	 * entries and then reloads the list through refreshList. Any other pendingAction, including
	 * -1, runs moveCheckedToInbox.
	 */
	@Override
	public final void hide() {
		if(pendingAction == MODE_DELETE){
			if (selectedCount > 0) {
				ArrayList<BlockSmsEntry> tempList = new ArrayList<BlockSmsEntry>(  adapter.entries);
				 // A copy of the flags read in the loop, taken before refreshList replaces
				 // checkedStates.
				 ArrayList<Boolean> checkedTemp = (ArrayList<Boolean>) checkedStates.clone();
                for(int i=0; i< tempList.size(); i++){
                	if(checkedTemp.get(i)){
                		DatabaseHelper.deleteEntry(tempList.get(i).getId());
                	}
                }
					selectedCount = 0;
					refreshList();
					if(selectAllBox.isChecked()){
						if(adapter.getCount() > 0)
							selectAllBox.setChecked(true);
						else
							selectAllBox.setChecked(false);
					}
			} else {
				UiHelpers.showCenteredToast(getString(R.string.msg_at_least_one_message),Toast.LENGTH_SHORT);
			}
		}else{
			moveCheckedToInbox();
		}
	}
	
	/**
	 * Repeats the onResume work: clears the notification and counter, then rebinds the views.
	 */
	@Override
	public final void notifyChanged() {
		super.notifyChanged();
		BlockDecisionCode.cancelNotification(2);
		BlockDecisionCode.setBlockedCount(0);
		initViews();
	}

	/**
	 * With apply true, action 1 looks up the sender's blocklist entry and passes false plus its
	 * flag 2 to setBlockFlags, while action 2 removes the sender from SmsMessageStore. In every
	 * case the tapped entry is then moved to the inbox and removed from the list.
	 */
	@Override
	public final void setProtection(boolean apply,int action) {
      if(apply){
      
    	  if(action == 1){
    		  BlackListManager blackListManager = BlackListManager.getInstance();
    		  String contactNumber = selectedEntry.getAddress();
    		  
    		  BlockedNumberLookup lookup = new BlockedNumberLookup();
    		  BlockEntry numberEntry = BlockedNumberLookup.findEntry(contactNumber);
    		  if (numberEntry != null) {
    			  blackListManager.setBlockFlags(numberEntry, false,numberEntry.hasFlag(2));
    		  }
    	  }else if(action == 2){
    		  BlockedNumberLookup lookup = new BlockedNumberLookup();
    		  String contactNumber = selectedEntry.getAddress();
    		  SmsMessageStore.getInstance().removeNumber(contactNumber);
    	  }
      }
      SmsWriter smsWriter = new SmsWriter();
      if(selectedEntry != null){
      SmsWriter.insertSms(selectedEntry);
      DatabaseHelper.deleteEntry(selectedEntry.getId());
      int checkStatePos = adapter.getPosition(selectedEntry);
      // A negative position leaves the flags and selectedCount untouched.
      if (checkStatePos >= 0) {
          if (checkedStates.get(checkStatePos)) {
              selectedCount--;
          }
          // Removing the slot keeps flags aligned with the adapter. For example, entries [A, B, C]
          // with flags [f, t, f] become [A, C] with [f, f], and selectedCount drops by one.
          checkedStates.remove(checkStatePos);
      }
      adapter.remove(selectedEntry);
      updateCount(adapter);
      adapter.notifyDataSetChanged();
      }
      
      // The select-all box is unchecked once the list becomes empty.
      if(selectAllBox.isChecked() && adapter.getCount() == 0){
			selectAllBox.setChecked(false);
		}
	}
	
	@Override
	public final void isProtectionEnabled() {
		super.isProtectionEnabled();
		initViews();
	}

	
	/**
	 * Writes a single-entry report for the tapped message to the same file and opens the share
	 * chooser. An IOException returns before sharing, unlike the bulk share path.
	 */
	@Override
	public final void select() {
		final ArrayList<Uri> uris = new ArrayList<Uri>();  
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				  "SMS Block Report");
		 String address = selectedEntry.getContactName();
			if (address == null) {
				address = selectedEntry.getAddress();
			}
		 	String date = selectedEntry.formattedTime();
			String body = selectedEntry.getText();
			String reason = BlockSmsEntry.getLabel(selectedEntry
					.getCategory());
		 // Local stream and writer are used here instead of the shared fields, and closeReport
		 // closes them in finally.
		 FileOutputStream stream = null;
		 OutputStreamWriter writer = null;
		 try {
			 File file = new File(reportPath);	 
			  if (file.exists()) {
				   file.delete();
			  }
			  file.createNewFile();
	    
 
			stream = new FileOutputStream(file, false);
			writer = new OutputStreamWriter(stream);

			writer.write(getString(R.string.app_name));
			writer.write("\n");
			writer.write("-------------------------------");
			writer.write("\n");
			
			writer.write("From: " + address);
			writer.write("\n");
			writer.write("Date/Time: " + date);
			writer.write("\n");
			writer.write("Message: " + body);
			writer.write("\n");
			writer.write("Reason: " + reason);	
							writer.flush();
							writer.close();
						} catch (IOException e1) {
							Logger.log("GENERAL", 5, " ",
									e1);
							return;
						} finally {
							closeReport(writer, stream);
						}
		
				File file = new File(reportPath);
				if (file.exists() && file.canRead()){
					Uri uri = Uri.fromFile(file);	
                    uris.add(uri);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(intent, "Share via"));
					BrataVioApp qApp = BrataVioApp.getInstance();
					qApp.getActivityTracker().enableFeature(19);
				} else {
					Logger.log("LOGGER", 5,
							"Attachment error for Report.txt");
				}
	}
}
