/*
 * Lists the stored firewall reports with a check flag per row. The user can open one report in a
 * details dialog, share the checked reports or the current one as a text file through an
 * ACTION_SEND chooser, or hand report ids to FirewallReportDao.onStatusChanged while dropping them
 * from the list. checkedStates runs parallel to adapter.items by index, and selectedCount decides
 * whether share and delete have anything to act on. currentReport is set when a row is tapped and
 * again by the share loop; select() and getActiveThreats() act on it, so one of those must run
 * first. Both share paths rewrite the same file at reportPath before passing its Uri to the
 * chooser.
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

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.firewall.AppInfoHelper;
import com.bratavio.platform.firewall.AppTrackingEvent;
import com.bratavio.platform.firewall.FirewallReportDao;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.FirewallReportDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Receives clicks on the share, delete and select-all controls and on list rows, and gets provider
 * events through MessageHandler between onCreateView and onDestroyView.
 */
public class ReportsListFragment2 extends FragmentHooks implements
		View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler {

	private View rootView;
	private ListView listView;

	/**
	 * Built once and then kept; because the instance is retained, it and checkedStates outlive a
	 * recreated view, and setupViews binds them to the new one.
	 */
	ReportAdapter adapter;
	CheckBox selectAllBox;
	/**
	 * One flag per adapter row, index for index; share and hide read it by position, so it must be
	 * rebuilt whenever the rows are replaced, as reloadReports does.
	 */
	ArrayList<Boolean> checkedStates;
	/**
	 * The share and delete branches act only when this is above zero; select-all sets it to the
	 * row count or to 0.
	 */
	int selectedCount;

	AppInfoHelper reportStore = new AppInfoHelper();
	/**
	 * reportStream and reportWriter are held in fields during the multi-report share so that
	 * appendReportEntries can write to the open file.
	 */
	private FileOutputStream reportStream;
	private File reportFile;
	private OutputStreamWriter reportWriter;
	private AppTrackingEvent currentReport;
	/**
	 * Both share paths delete and recreate this one file, so each share replaces the previous
	 * report text.
	 */
	private String reportPath = AppInfo.getStorageDir()
			+ "FirewallReport.txt";

	// Reloads the reports from the store and resets the selection states
	final void reloadReports() {
		ArrayList<AppTrackingEvent> list = new ArrayList<AppTrackingEvent>();
		FirewallReportDao.getInstance();
		AppTrackingEvent[] reports = FirewallReportDao.getAllReports();
		for (int i = 0; i < reports.length; i++) {
			list.add(reports[i]);
		}
		// Without an adapter, setupViews loads the rows itself; otherwise the rows are swapped in
		// place and every flag, the counter and the select-all box are reset, so no old flag
		// points at a new row.
		if (adapter == null) {
			setupViews();
		} else {
			adapter.clear();
			adapter.addAll(list);
			int size = list.size();
			checkedStates = new ArrayList<Boolean>(size);
			for (int j = 0; j < size; j++) {
				checkedStates.add(false);
			}
			selectedCount = 0;
			selectAllBox.setChecked(false);
			adapter.notifyDataSetChanged();
			updateReportCount();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps adapter, checkedStates and selectedCount across
		// configuration changes; onCreateView then inflates a fresh layout and setupViews binds
		// the kept adapter to it.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebinds the views on each resume; the existing adapter and flags are reused, not
		// reloaded.
		setupViews();

		// Setting the screen
		BlockDecisionCode.cancelNotification(13);
		BlockDecisionCode.setCode(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.tablet_reports_list, container,
				false);
		// onEvent handles what arrives through this registration, and onDestroyView removes the
		// same registration.
		ProviderHolder.getInstance().addListener(this, 1000);
		setupViews();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so no event reaches the fragment once its
		// view and activity are gone.
		ProviderHolder.getInstance().removeListener(this, 1000);
	}

	final void setupViews() {

		// Needs rootView to be inflated already, which onCreateView does before its own call here.
		listView = (ListView) rootView.findViewById(R.id.lvReportList);
		// Reports are read from FirewallReportDao only when no adapter exists yet; later calls
		// keep whatever rows the adapter holds.
		if (adapter == null) {
			ArrayList<AppTrackingEvent> list = new ArrayList<AppTrackingEvent>();
			FirewallReportDao.getInstance();
			AppTrackingEvent[] reports = FirewallReportDao.getAllReports();
			for (int i = 0; i < reports.length; i++) {
				list.add(reports[i]);
			}

			adapter = new ReportAdapter(this, this.getActivity(),
					list);
		}

		// Adding Checkbox
		int size = adapter.items.size();

		// Existing flags are kept so a selection survives rebinding; they are created, all false,
		// only on first setup.
		if (checkedStates == null) {
			checkedStates = new ArrayList<Boolean>(size);
			for (int j = 0; j < size; j++) {
				checkedStates.add(false);
			}
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Reports store count check
		((TextView) rootView.findViewById(R.id.tvReportsCountTitle))
				.setText(String
						.format(getString(R.string.ttl_fw_reports) + ": " + size));

		((ImageView) rootView.findViewById(R.id.ivShare))
				.setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivDelete))
				.setOnClickListener(this);

		// Select ALl item
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String date;
		String version;
		String timestamp;
		String activity;
		String application;
		String customization;

		// Remembers the tapped row so that select() and getActiveThreats() can later act on it;
		// the virus-database field goes through the same formatTimeStyle call used in the exported
		// file.
		currentReport = adapter.items.get(position);
		date = currentReport.getDate();
		version = currentReport.getVersion();
		timestamp = DateUtils2.formatTimeStyle(
				currentReport.getVirusDatabase(),
				2);
		activity = currentReport.getActivity();
		application = currentReport.getApplication();
		customization = currentReport.getCustomization();

		FirewallReportDialog dlg = new FirewallReportDialog();
		dlg.setDetails(date, version, timestamp, activity, application,
				customization, currentReport.getRequestId());
		dlg.build();
		dlg.show(getActivity().getSupportFragmentManager(),
				"DlgFrgFwReportDetails");

	}

	// Event handler for the different click events
	@Override
	public void onClick(View v) {

		ArrayList<Uri> already;
		Uri uri;
		Intent i;

		String date;
		String version;
		String timestamp;
		String activity;
		String application;
		String customization;

		switch (v.getId()) {

		case R.id.ivShare:

			// Three outcomes: an empty list gives one toast, a list with nothing checked gives
			// another, and only otherwise is a file written and shared.
			if (adapter.isEmpty()) {
				UiHelpers.showCenteredToast(
						getResources().getString(
								R.string.msg_no_report_to_share),
						Toast.LENGTH_SHORT);
			} else {

				// Select any report from list to export
				if (selectedCount > 0) {
					already = new ArrayList<Uri>();
					i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					// Setting the subject
					i.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Firewall Report");

					// The copy keeps the positions of adapter.items, so index n in the copy, in
					// adapter.items and in checkedStates names the same report.
					ArrayList<AppTrackingEvent> items = new ArrayList<AppTrackingEvent>(
							adapter.items);
					try {
						// File creation
						reportFile = new File(reportPath);
						if (reportFile != null) {
							if (reportFile.exists()) {
								// Any earlier report is deleted and a new empty file is created,
								// and the stream opens without append, so the file holds only this
								// share.
								reportFile.delete();
							}
							reportFile.createNewFile();

							// There is no need to check the existence
							// of the file as we have created new
							// every time and replaced the old one
							reportStream = new FileOutputStream(reportFile,
									false);

							reportWriter = new OutputStreamWriter(reportStream);

							reportWriter.write(getString(R.string.app_name));
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
							reportWriter.write("Firewall Report");
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");

						}
						// Example: with three rows flagged true, false, true, the file gets the
						// header and then blocks for rows 0 and 2, each closed by a dashed line;
						// currentReport is left on row 2.
						for (int n = 0; n < items.size(); n++) {
							if (checkedStates.get(n)) {
								currentReport = adapter.items
										.get(n);
								date = items.get(n).getDate();
								version = items.get(n).getVersion();
								timestamp = DateUtils2.formatTimeStyle(
										items.get(n).getVirusDatabase(),
										2);
								activity = currentReport.getActivity();
								application = currentReport.getApplication();
								customization = currentReport
										.getCustomization();

								// Events 2, 3 and 4 write every field, event 7 leaves out
								// customization, and any other event leaves out both application
								// and customization.
								if ((currentReport.getEvent() == 2)
										|| (currentReport.getEvent() == 3)
										|| (currentReport.getEvent() == 4)) {
									appendReportEntries(date, version,
											timestamp, activity, application,
											customization);
								} else if (currentReport.getEvent() == 7) {
									appendReportEntries(date, version,
											timestamp, activity, application, "");
								} else {
									appendReportEntries(date, version,
											timestamp, activity, "", "");
								}
							}
						}

						reportWriter.flush();
						reportWriter.close();
					} catch (FileNotFoundException e) {
						// A FileNotFoundException is only logged; an IOException also deletes the
						// partial file, and the existence check below then logs an attachment
						// error instead of sharing.
						Logger.log("GENERAL", 5, " ", e);
					} catch (IOException e) {
						Logger.log("GENERAL", 5, " ", e);
						reportFile.delete();
					} finally {
						// The underlying stream is closed here too, so it is released even when a
						// write throws before reportWriter.close runs.
						if (reportStream != null) {
							try {
								reportStream.close();
							} catch (IOException e) {
								Logger.log("GENERAL", 5, " ", e);
							}
						}
					}

					// Only existence and readability are checked before sharing; a file left by
					// a write that threw in the block above has already been removed.
					File fileIn = new File(reportPath);

					if (fileIn.exists() && fileIn.canRead()) {
						// Adding Uri path of the report text to be exported
						uri = Uri.fromFile(fileIn);
						already.add(uri);
						i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(i, "Share via"));
						adapter.notifyDataSetChanged();
					} else {
						Logger.log("LOGGER", 5,
								"Attachment error for Report.txt");
					}

				} else {
					UiHelpers.showCenteredToast(
							getResources().getString(
									R.string.msg_error_select_one_report),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.ivDelete:

			if (adapter.isEmpty()) {
				UiHelpers.showCenteredToast(
						getResources().getString(
								R.string.msg_no_report_to_delete),
						Toast.LENGTH_SHORT);
			} else {

				// No report is removed in this branch; it only asks for confirmation, with
				// selectedCount and the matching plural filled into the message, so 1 and 3
				// selected read differently.
				if (selectedCount > 0) {
					String message = String.format(
							getString(R.string.msg_dlg_detete_report_item),
							selectedCount, getResources().getQuantityString(
									R.plurals.reports, selectedCount));

					ConfirmationDialog confDlg = new ConfirmationDialog();
					confDlg.setTitle(this.getActivity().getString(
							R.string.title_dlg_confirm));
					confDlg.setMessage(message);
					confDlg.setRequestId(R.id.fl_detailsLayout);
					confDlg.setOkText(this.getActivity().getString(
							R.string.btn_yes));
					confDlg.setCancelText(this.getActivity().getString(
							R.string.btn_no));
					confDlg.show(this.getActivity().getSupportFragmentManager(),
							"DlgFrgConfirmation");
				} else {
					UiHelpers.showCenteredToast(
							getResources().getString(
									R.string.msg_error_select_one_report),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.cbSelectAll:

			// Every flag takes the box's new checked state, and selectedCount follows: all rows
			// when checked, 0 when cleared.
			ArrayList<AppTrackingEvent> items = adapter.items;
			if (0 == items.size()) {
				UiHelpers.showCenteredToast(
						getResources().getString(
								R.string.msg_no_report_to_select),
						Toast.LENGTH_SHORT);
				// On an empty list the tick is undone, so the box never shows checked with no rows
				// behind it.
				selectAllBox.setChecked(false);
			} else {
				for (int i1 = 0; i1 < items.size(); i1++) {
					checkedStates.set(i1, selectAllBox.isChecked());
				}
				if (!selectAllBox.isChecked()) {
					selectedCount = 0;
				} else {
					selectedCount = items.size();
				}
				adapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	final void updateReportCount()
	{
		// The count comes from FirewallReportDao, not from the adapter, so after a removal the
		// title shows what the store still holds.
		TextView tv = (TextView) rootView.findViewById(R.id.tvReportsCountTitle);
		String title = getString(R.string.ttl_fw_reports);
		FirewallReportDao.getInstance();
		tv.setText(String.format(title + ": " + FirewallReportDao.getAllReports().length));
	}

	/**
	 * Hands the id of each checked report to FirewallReportDao.onStatusChanged and removes the
	 * report from the adapter, then clears the selection and refreshes the title.
	 */
	@Override
	public final void hide() {

		// Delete selected items from the adapter
		if (selectedCount > 0) {
			// The loop walks a copy, so removing from the adapter does not shift positions; j
			// keeps matching checkedStates, which still has one slot per original row.
			ArrayList<AppTrackingEvent> already = new ArrayList<AppTrackingEvent>(
					adapter.items);
			for (int j = 0; j < already.size(); j++) {
				if (checkedStates.get(j)) {
					int deleteId = already.get(j).getId();
					FirewallReportDao.getInstance().onStatusChanged(deleteId);
					adapter.remove(already.get(j));
					checkedStates.set(j, false);
				}
			}
			if (selectAllBox.isChecked()) {
				selectAllBox.setChecked(false);
			}
			selectedCount = 0;
			adapter.notifyDataSetChanged();

		} else {
			UiHelpers.showCenteredToast(
					getResources().getString(
							R.string.msg_error_select_one_report),
					Toast.LENGTH_SHORT);
		}
		// Runs on both paths, so the title is refreshed even when nothing was selected.
		updateReportCount();
	}

	// Writes the report text into the file located at a specific path
	private void writeReportFile(String date, String version, String timestamp,
			String activity, String application, String customization) {
		// Uses the same header and entry layout as the multi-report share, but writes a single
		// report into a freshly recreated file.
		FileOutputStream fileOutput = null;
		try {
			// File creation
			File file = new File(reportPath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			// There is no need to check the existence
			// of the file as we have created new
			// every time and replaced the old one
			fileOutput = new FileOutputStream(file, false);

			OutputStreamWriter fileWriter = new OutputStreamWriter(fileOutput);
			fileWriter.write(getString(R.string.app_name));
			fileWriter.write("\n");
			fileWriter.write("-------------------------------");
			fileWriter.write("\n");
			fileWriter.write("Firewall Report");
			fileWriter.write("\n");
			fileWriter.write("-------------------------------");
			fileWriter.write("\n");
			fileWriter.write(getString(R.string.lbl_av_date) + date);
			fileWriter.write("\n");
			fileWriter.write(getString(R.string.lbl_dlg_at_version) + version);
			fileWriter.write("\n");
			fileWriter.write(getString(R.string.lbl_dlg_at_virus_database)
					+ timestamp);
			fileWriter.write("\n");
			fileWriter.write(getString(R.string.lbl_fw_report_activity)
					+ activity);
			fileWriter.write("\n");
			// Customization is printed only inside the application branch, so an entry never shows
			// customization without application.
			if (application != "") {
				fileWriter.write(getString(R.string.lbl_fw_report_application)
						+ application);
				fileWriter.write("\n");
				if (customization != "") {
					fileWriter
							.write(getString(R.string.lbl_fw_report_customization)
									+ customization);
					fileWriter.write("\n");
				}
			}
			fileWriter.write("-------------------------------");
			fileWriter.write("\n");

			fileWriter.flush();
			fileWriter.close();

		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
			// On failure the partial file is deleted, so select() finds no readable file and logs
			// an attachment error instead of sharing.
			new File(reportPath).delete();
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					Logger.log("GENERAL", 5, " ", e);
				}
			}
		}
	}

	// Appends a new set of entries in to the file
	private void appendReportEntries(String date, String version,
			String timestamp, String activity, String application,
			String customization) {
		// Writes through the fields opened by the share branch of onClick, so it may only run
		// after reportWriter is created there and before it is closed; an IOException is logged
		// and swallowed, and the loop goes on with the next report.
		try {
			reportWriter.write(getString(R.string.lbl_av_date) + date);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_at_version) + version);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_at_virus_database)
					+ timestamp);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_fw_report_activity)
					+ activity);
			reportWriter.write("\n");
			if (application != "") {
				reportWriter.write(getString(R.string.lbl_fw_report_application)
						+ application);
				reportWriter.write("\n");
				if (customization != "") {
					reportWriter
							.write(getString(R.string.lbl_fw_report_customization)
									+ customization);
					reportWriter.write("\n");
				}
			}
			reportWriter.write("-------------------------------");
			reportWriter.write("\n");
		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
		}
	}

	/**
	 * Acts on currentReport, as set by a row tap or by the last share loop: its id goes to
	 * FirewallReportDao.onStatusChanged, it leaves the list, and the whole selection is cleared.
	 */
	@Override
	public final void getActiveThreats() {

		// Delete row from database
		FirewallReportDao.getInstance().onStatusChanged(currentReport.getId());
		// The position is looked up before adapter.remove, since after removal getPosition would
		// no longer find the report.
		checkedStates.set(adapter.getPosition(currentReport), false);
		selectedCount = 0;
		adapter.remove(currentReport);
		if (selectAllBox.isChecked()) {
			selectAllBox.setChecked(false);
		}
		// Flags are cleared for the remaining row count, so the whole selection is dropped, not
		// only the removed row's flag.
		for (int i = 0; i < adapter.items.size(); i++) {
			checkedStates.set(i, false);
		}
		adapter.notifyDataSetChanged();
		updateReportCount();

	}

	/**
	 * Shares only currentReport, rewriting reportPath with that one report no matter which rows
	 * are checked.
	 */
	@Override
	public final void select() {

		ArrayList<Uri> already = new ArrayList<Uri>();
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Setting the subject
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Firewall Report");

		Uri uri;
		String date;
		String version;
		String timestamp;
		String activity;
		String application;
		String customization;

		date = currentReport.getDate();
		version = currentReport.getVersion();
		timestamp = DateUtils2
				.formatTimeStyle(currentReport.getVirusDatabase(), 2);
		activity = currentReport.getActivity();
		application = currentReport.getApplication();
		customization = currentReport.getCustomization();

		// Same event mapping as the multi-report share: full entry, entry without customization,
		// or entry without application and customization.
		if ((currentReport.getEvent() == 2)
				|| (currentReport.getEvent() == 3)
				|| (currentReport.getEvent() == 4)) {
			writeReportFile(date, version, timestamp, activity, application,
					customization);
		} else if (currentReport.getEvent() == 7) {
			writeReportFile(date, version, timestamp, activity, application, "");
		} else {
			writeReportFile(date, version, timestamp, activity, "", "");
		}

		File fileIn = new File(this.reportPath);
		// If writeReportFile failed and deleted the file, this branch logs instead of opening the
		// chooser.
		if (fileIn.exists() && fileIn.canRead()) {
			// Specify the Uri path of the report text
			uri = Uri.fromFile(fileIn);
			already.add(uri);
			i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(i, "Share via"));
		} else {
			Logger.log("LOGGER", 5, "Attachment error for Report.txt");
		}

	}

	/**
	 * Message 9 hands a DeferredRunnable to the activity's UI thread and returns 2; every other id
	 * returns 3 without doing anything.
	 */
	@Override
	public final int onEvent(int messageId, Object messageData) {
		switch (messageId) {
		case 9:
			(this.getActivity()).runOnUiThread(new DeferredRunnable(this));
			break;
		default:
			return 3;
		}

		return 2;

	}
}
