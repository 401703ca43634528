/*
 * Shows the stored virus reports in a list, keeps one checked flag per row in checkedItems
 * together with a selectedCount, and lets the user share or delete the checked reports. Tapping a
 * row remembers it in selectedReport and opens a details dialog; select() and getActiveThreats()
 * then act on that single report, either writing it to the shared text file or removing it from
 * the store and the list. Sharing writes a plain text file at reportPath and passes its file URI
 * to an ACTION_SEND chooser. Delete only asks for confirmation, and hide() removes every checked
 * row. ProviderHolder events with code 9 reload the list on the UI thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.threat.EventBundles;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.threat.VirusEvent;
import com.bratavio.platform.threat.VirusReportStore;
import com.bratavio.platform.tools.update.ConfirmDialogFragment;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.ArrayList;

public class ReportsListFragment extends FragmentHooks implements
		View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler{

	/**
	 * Writer and stream of the multi-report share in onClick; select() opens its own local pair on
	 * the same path.
	 */
	private  OutputStreamWriter reportWriter;
	private ListView reportListView;
	private VirusEvent selectedReport;
	ScanFileManager reportStore =new ScanFileManager();
	private  FileOutputStream reportStream;
	/**
	 * Starts as the storage directory; onCreate appends the share file name to it.
	 */
	private String reportPath=AppInfo.getStorageDir();
	private File reportFile;
	VirusReportAdapter adapter ;
	/**
	 * One flag per adapter position; share, select-all and hide read it by index, so it must be at
	 * least as long as the adapter's items.
	 */
	ArrayList<Boolean> checkedItems;
	/**
	 * Number of checked rows; share and delete refuse with a toast while it is zero.
	 */
	int selectedCount;
	CheckBox selectAllBox ;
	View rootView;

	// Reloads the reports from the store and clears the selection.
	final void refreshReports() {
		ArrayList<VirusEvent> list = VirusReportStore.getInstance().getAll();
		// Before the first initViews there is no adapter to clear, so the views are built instead.
		if (adapter == null) {
			initViews();
		} else {
			adapter.clear();
			int size;
			// With a null list the adapter stays cleared and the title shows a count of 0.
			if (list != null) {
				size = list.size();
				// The flags are rebuilt to the new list's size, so index i again matches adapter
				// position i.
				checkedItems = new ArrayList<Boolean>(size);
				for (int i = 0; i < size; i++) {
					checkedItems.add(false);
				}
				selectedCount = 0;
				selectAllBox.setChecked(false);
				addAllReports(list);
			} else {
				size = 0;
			}
			((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
				.setText(String.format(getString(R.string.ttl_av_virus_protection_reports), " " + size));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps adapter, checkedItems and selection across configuration
		// changes, and because onCreate then runs only once, the file name is appended to
		// reportPath only once.
		setRetainInstance(true);
		reportPath=reportPath+getString(R.string.fname_share_virusprotection);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initViews also runs on every resume; it reuses the existing adapter and flags and only
		// rebinds views and listeners.
		ReportsListFragment.this.initViews();
		
		BlockDecisionCode.cancelNotification(13);
		BlockDecisionCode.setCode(0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView=inflater.inflate(R.layout.tablet_reports_list, container, false);
		// Events registered here arrive in onEvent.
		ProviderHolder.getInstance().addListener(ReportsListFragment.this, 1000);
		ReportsListFragment.this.initViews();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so no event reaches the fragment once its
		// view and activity are gone.
		ProviderHolder.getInstance().removeListener(ReportsListFragment.this, 1000);
	}

	final void initViews() {

		reportListView = (ListView) rootView.findViewById(R.id.lvReportList);
		// The adapter is built once and reused, so a recreated view shows the same items.
		if (adapter ==null){
			adapter =new VirusReportAdapter(ReportsListFragment.this, getActivity(), VirusReportStore.getInstance().getAll());
		}
		int count = adapter.getCount();
		// The flags are created only when absent, so a selection kept by the retained instance
		// survives a new view.
		if (checkedItems==null){
			checkedItems=new ArrayList<Boolean>(count);
			for (int i=0;i<count;i++ ){
				checkedItems.add(false);
			}
		}
		reportListView.setAdapter(adapter);
		reportListView.setOnItemClickListener(this);

		((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
			.setText(String.format(ReportsListFragment.this.getString(R.string.ttl_av_virus_protection_reports), " "+count));
		((ImageView) rootView.findViewById(R.id.ivShare)).setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivDelete)).setOnClickListener(this);
		
		selectAllBox = (CheckBox)rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept for select() and getActiveThreats(), which act on the tapped report after the
		// dialog.
		selectedReport = adapter.items.get(position);

		ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
		Bundle e = EventBundles.toBundle(selectedReport);
		confirmDialog.setDetails(e);
		confirmDialog.prepare();
		confirmDialog.show(
				getActivity().getSupportFragmentManager(),
				"DlgFrgAvReportDetails");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivShare) {

			if (adapter.isEmpty()) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_report_to_share),
						Toast.LENGTH_SHORT);
			} else {
				// At least one row must be checked before anything is written.
				if (selectedCount > 0){
					String timestamp, virusDb, detected, location, actionTkn, version;

					ArrayList<Uri> attachments = new ArrayList<Uri>();

					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Virus protection Report");
					// A copy of the items is walked, with position i read from checkedItems.
					ArrayList<VirusEvent> virus_events = new ArrayList<VirusEvent>(
							adapter.items);
					try {
						// Any earlier file is deleted and recreated, and the stream opens without
						// append, so each share holds only the current selection after the header.
						reportFile = new File(reportPath);
						if (reportFile != null) {
							if (reportFile.exists()) {
								reportFile.delete();
							}
							reportFile.createNewFile();
							reportStream = new FileOutputStream(reportFile,false);
							reportWriter = new OutputStreamWriter(reportStream);

							reportWriter.write(getString(R.string.app_name));
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
							reportWriter.write("Virus protection Report");
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");

						}
						for (int i = 0; i < virus_events.size(); i++) {
							if (checkedItems.get(i)){
								timestamp = virus_events.get(i).timestampText;
								version = virus_events.get(i).getName();
								// virusDb comes from getUsedSize, formatted with
								// DateUtils2.formatTimeStyle in MEDIUM style.
								virusDb = DateUtils2.formatTimeStyle(virus_events.get(i).getUsedSize(), DateFormat.MEDIUM);
								detected = virus_events.get(i).virusName;
								location = virus_events.get(i).location;
								actionTkn = virus_events.get(i).actionLabel;
								// A failed write of one entry is logged and the loop moves on to
								// the next checked entry.
								try{

									reportWriter.write(getString(R.string.lbl_av_date) + timestamp);
									reportWriter.write("\n");
									reportWriter.write(getString(R.string.lbl_dlg_at_version) + version);
									reportWriter.write("\n");
									reportWriter.write(getString(R.string.lbl_dlg_at_virus_database) + virusDb);
									reportWriter.write("\n");
									reportWriter.write(getString(R.string.lbl_av_dlg_detected)+ detected);
									reportWriter.write("\n");
									reportWriter.write(getString(R.string.lbl_av_dlg_location) + location);
									reportWriter.write("\n");
									reportWriter.write(getString(R.string.lbl_av_dlg_action_taken) + actionTkn);
									reportWriter.write("\n");
									reportWriter.write("-------------------------------");
									reportWriter.write("\n");

								}catch (IOException e) {
									Logger.log("GENERAL", 5, " ", e);
								}
							}
						}
						reportWriter.flush();
						reportWriter.close();

					} catch (FileNotFoundException e){
						Logger.log("GENERAL", 5, " ", e);
					} catch (IOException e) {
						Logger.log("GENERAL", 5, " ", e);
					}
					// The file is checked afresh after writing, so it is attached whenever it
					// exists and is readable, even if an IOException was logged above.
					File report_file = new File(reportPath);
					if(report_file.exists() && report_file.canRead()){
						Uri uri = Uri.fromFile(report_file);
						attachments.add(uri);
						emailIntent.putExtra(Intent.EXTRA_STREAM,uri);
						startActivity(Intent.createChooser(emailIntent, "Share via"));
						// Called only after the chooser has been started.
						BrataVioApp.getInstance().getActivityTracker().enableFeature(19); 
						this.adapter.notifyDataSetChanged();
					}
					else {
						Logger.log("LOGGER", 5, "Attachment error for Report.txt");	
					}
				} else{
					UiHelpers.showCenteredToast(getResources().getString(
							R.string.msg_error_select_one_report),
							Toast.LENGTH_SHORT);
				}
			}
		} else if (id == R.id.ivDelete) {
			if (adapter.isEmpty()) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_report_to_delete),
						Toast.LENGTH_SHORT);

			} else {
				if (selectedCount > 0){
					// The plural form is picked from selectedCount, so for example 1 and 3 can
					// give different words in the message.
					String rep = getResources().getQuantityString(R.plurals.reports, selectedCount);
					String message=String.format(getString(R.string.msg_dlg_detete_report_item), selectedCount,rep);
					ConfirmationDialog confirm_dialog = new ConfirmationDialog();
					confirm_dialog.setTitle(
							getActivity().getString(R.string.title_dlg_confirm) );
					confirm_dialog.setMessage(message);
					// Only the confirmation dialog is shown here; the rows are not removed in this
					// method.
					confirm_dialog.setRequestId(R.id.fl_detailsLayout);
					confirm_dialog.setOkText(getActivity().getString(R.string.btn_yes));
					confirm_dialog.setCancelText(getActivity().getString(R.string.btn_no));
					confirm_dialog.show(
							getActivity().getSupportFragmentManager(),
							"DlgFrgConfirmation");
				}else{
					UiHelpers.showCenteredToast(getResources().getString(
							R.string.msg_error_select_one_report),
							Toast.LENGTH_SHORT);
				}
			}
		} else if (id == R.id.cbSelectAll){
			ArrayList<VirusEvent> items =adapter.items;
			// With no items, the box is unchecked again right away so it never shows as checked on
			// an empty list.
			if(items.size() == 0 ){
				 UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_select), Toast.LENGTH_SHORT);
				 selectAllBox.setChecked(false);
			}else{
				for (int i=0;i<items.size();i++){
					// Every flag takes the box's new state, and selectedCount becomes 0 or the
					// full item count to match.
					checkedItems.set(i, this.selectAllBox.isChecked());
				}
				if (false == this.selectAllBox.isChecked()){
					selectedCount = 0;
				}else{
					selectedCount = items.size();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}



	@Override
	public final void hide() {
		if (selectedCount > 0){			
			// Removal walks a copy, so removing from the adapter does not shift the indices; with
			// rows 0 and 2 checked out of 3, copy[0] and copy[2] are removed by object while i
			// still lines up with checkedItems.
			ArrayList<VirusEvent> items =new ArrayList<VirusEvent>(adapter.items);
			int virusId;


			for(int i =0;i < items.size(); i++){
				if (checkedItems.get(i)){
					virusId = items.get(i).getLevel();
					// The store is told about the report's getLevel value before its row leaves
					// the list.
					VirusReportStore.getInstance().onStatusChanged(virusId);
					adapter.remove(items.get(i));
					checkedItems.set(i,false);
				}
			}
			if (selectAllBox.isChecked()){
				selectAllBox.setChecked(false);
			}
			// The selection is cleared and the title recounted from the adapter after all
			// removals.
			selectedCount = 0;
			((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
				.setText(String.format(ReportsListFragment.this.getString(
						R.string.ttl_av_virus_protection_reports), " "+adapter.getCount()));
			adapter.notifyDataSetChanged();
		}else {
			UiHelpers.showCenteredToast(getResources().getString(
					R.string.msg_error_select_one_report),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public final void getActiveThreats() {
		// Relies on selectedReport having been set by onItemClick.
		int virusId = selectedReport.getLevel();
		VirusReportStore.getInstance().onStatusChanged(virusId);
		// The position is looked up while the report is still in the adapter, before the remove
		// below.
		int position = adapter.getPosition(selectedReport);
		checkedItems.set(position, false);
		selectedCount = 0;
		adapter.remove(selectedReport);
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
			.setText(String.format(ReportsListFragment.this.getString(
				R.string.ttl_av_virus_protection_reports), " "+adapter.getCount()));
		if (selectAllBox.isChecked()){
			selectAllBox.setChecked(false);
		}
		// The remaining flags are cleared as well, since selectedCount has been reset to 0.
		for(int i =0;i < adapter.items.size(); i++){
			checkedItems.set(i,false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void select() {
		// Shares just selectedReport, with its actionLabel as the mail subject, through the same
		// file path as the multi-report share.
		String timestamp, virusDb, detected, location, actionTkn, version ;

		ArrayList<Uri> attachments = new ArrayList<Uri>();

		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				selectedReport.actionLabel);

		timestamp = selectedReport.timestampText;
		version = selectedReport.getName();
		virusDb = DateUtils2.formatTimeStyle(selectedReport.getUsedSize(),	DateFormat.MEDIUM);
		detected = selectedReport.virusName;
		location = selectedReport.location;
		actionTkn = selectedReport.actionLabel;
		try {
			// Deleted and recreated, so this single report replaces any earlier share file.
			File report = new File(reportPath);
			if (report.exists()) {
				report.delete();
			}
			report.createNewFile();
			FileOutputStream reportStream = new FileOutputStream(
					report, false);
			OutputStreamWriter reportWriter = new OutputStreamWriter(
					reportStream);
			reportWriter.write(getString(R.string.app_name));
			reportWriter.write("\n");
			reportWriter.write("-------------------------------");
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_date)
					+ timestamp);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_at_version)
					+ version);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_at_virus_database)
					+ virusDb);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_detected)
					+ detected);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_location)
					+ location);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_dlg_action_taken)
					+ actionTkn);
			reportWriter.write("\n");
			// Flushed and closed before the file is checked and attached below.
			reportWriter.flush();
			reportWriter.close();
		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
		}
		File report_file = new File(reportPath);
		// The chooser opens only when a readable file exists; otherwise only a log entry is
		// written.
		if(report_file.exists() && report_file.canRead()){
			Uri uri = Uri.fromFile(report_file);
			attachments.add( uri);
			emailIntent.putExtra(Intent.EXTRA_STREAM,uri);
			startActivity(Intent.createChooser(
					emailIntent, "Share via")); 
			BrataVioApp.getInstance().getActivityTracker().enableFeature(19); 
		}
		else {
			Logger.log("LOGGER", 5, "Attachment error for Report.txt");	
		}
	}

	@Override
	public final int onEvent(int what, Object o) {
		// Returns 2 for the handled event and 3 for any other code; for example what 9 posts a
		// reload and returns 2.
		int status = 2;
		switch (what){
		case 9:
			// ReloadRunnable is posted through runOnUiThread so the reload touches the views on
			// the UI thread.
			getActivity().runOnUiThread(new ReloadRunnable(ReportsListFragment.this));
			break;
		default:
			status = 3;
			break;
		
		}
		return status;
	}
	


	@SuppressWarnings("unchecked")
	final void addAllReports(ArrayList<VirusEvent> itemsArray) {
		// addAll on the adapter is used from Honeycomb on; older releases add the reports one at a
		// time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adapter.addAll(itemsArray);
		}
		else {
			for (Object obj : itemsArray) {
				adapter.add((VirusEvent) obj);
			}
		}
	}

}
