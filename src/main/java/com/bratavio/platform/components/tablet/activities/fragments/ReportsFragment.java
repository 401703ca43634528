/*
 * Shows the stored scan reports as a checkable list and lets the user view, share or delete them.
 * Rows come from ModuleRegistry.getScanOptions and live in reportAdapter. checkedStates holds one
 * Boolean per row, matched by index, and selectedCount counts the checked rows; the paths that
 * reload or remove rows reset both. Sharing writes the chosen reports as plain text to the single
 * file at shareFileName and hands that file to a send chooser. Tapping a row opens a details
 * dialog and remembers the row in selectedReport, which select and getActiveThreats later act on.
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
import com.bratavio.mobsec.scan.ScanOption;
import com.bratavio.platform.engine.JobRecord;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.ModuleRegistry;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.ScanReportDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportsFragment extends FragmentHooks implements
		View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler {

	View rootView;
	private ListView reportList;
	/**
	 * Starts as the storage directory only; onCreate appends the share file name, so the full path
	 * exists only after onCreate has run.
	 */
	private String shareFileName = AppInfo.getStorageDir();
	/**
	 * The file, stream and writer are fields rather than locals because appendReport writes
	 * through reportWriter while the share branch of onClick owns opening and closing them.
	 */
	private File reportFile;
	private FileOutputStream reportStream;
	private OutputStreamWriter reportWriter;
	ScanReportAdapter reportAdapter;
	/**
	 * Entry i says whether row i of reportAdapter.items is checked, so its indices have to stay in
	 * step with the adapter's rows.
	 */
	ArrayList<Boolean> checkedStates;

	ScanFileManager reportHelper = new ScanFileManager();

	CheckBox selectAllBox;
	/**
	 * Read by the share, delete and hide paths to decide whether anything is selected; the
	 * select-all box sets it to 0 or to the row count.
	 */
	int selectedCount;
	/**
	 * Set by onItemClick; select and getActiveThreats read it without a null check, so a row must
	 * have been tapped before either runs.
	 */
	private ScanOption selectedReport;

	// Reloads the reports from the store and clears all check marks.
	static void reloadReports(ReportsFragment fragment) {
		// Rebuilds the rows from a fresh read of the store. If the store returns null, nothing
		// changes and the old rows and check marks stay.
		ScanFileManager rH = fragment.reportHelper;
		ScanOption[] reportResult = ModuleRegistry.getInstance()
				.getScanOptions();
		ArrayList<ScanOption> reportOptions = new ArrayList<ScanOption>();
		if (reportResult != null) {
			for (ScanOption threat : reportResult) {
				reportOptions.add(threat);
			}
			// With no adapter yet, initViews builds the adapter and check list from the same store
			// read, so the reset below is needed only for an existing adapter.
			if (fragment.reportAdapter == null) {
				fragment.initViews();
			} else {
				fragment.reportAdapter.clear();
				int size = reportOptions.size();
				// The check list is rebuilt all false with one entry per new row before the rows
				// are added, so index i matches row i again. Example: 3 reports give [false,
				// false, false] and selectedCount 0.
				fragment.checkedStates = new ArrayList<Boolean>(size);
				for (int idx = 0; idx < size; ++idx) {
					fragment.checkedStates.add(false);
				}
				fragment.selectedCount = 0;
				fragment.selectAllBox.setChecked(false);
				fragment.addReports(reportOptions);
				TextView countTitle = (TextView) fragment.rootView
						.findViewById(R.id.tvReportsCountTitle);
				// The count goes in with a leading space: 3 rows pass the argument " 3" into the
				// title format string.
				countTitle.setText(String.format(
						fragment.getString(R.string.title_scan_reports_count),
						" " + fragment.reportAdapter.getCount()));
				fragment.reportAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_reports_list, container,
				false);

		// Registered with the same argument, 1000, that onDestroyView passes to removeListener, so
		// the two calls pair up.
		ProviderHolder.getInstance().addListener(this, 1000);

		initViews();
		return rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so no event reaches the fragment once its
		// view and activity are gone.
		ProviderHolder.getInstance().removeListener(this, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tell the framework to try to keep this fragment around
		// during a configuration change.
		setRetainInstance(true);
		// Tell program the Shared Text FileName
		shareFileName = shareFileName
				+ getString(R.string.fname_share_scan);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs initViews again after onCreateView. Because the existing adapter and check list are
		// reused, rows and check marks survive a resume; a new list from the store takes effect
		// only through reloadReports.
		initViews();

	}

	/**
	 * Looks up the views and binds the adapter, click listeners and count title. It reads the
	 * store each time, but uses the result only when no adapter exists yet. checkedStates is
	 * created only when null, and it is sized from the adapter's count.
	 */
	final void initViews() {
		reportList = (ListView) rootView.findViewById(R.id.lvReportList);
		ScanFileManager rH = reportHelper;
		ScanOption[] reportResult = ModuleRegistry.getInstance()
				.getScanOptions();
		ArrayList<ScanOption> reportOptions = new ArrayList<ScanOption>();
		if (reportResult != null) {
			for (ScanOption threat : reportResult) {
				reportOptions.add(threat);
			}
		}

		// Keeping an existing adapter keeps its rows, including any removed by hide or
		// getActiveThreats, across view re-creation.
		if (reportAdapter == null) {
			reportAdapter = new ScanReportAdapter(this, getActivity(),
					reportOptions);
		}

		int reportsCount = reportAdapter.getCount();
		if (checkedStates == null) {
			checkedStates = new ArrayList<Boolean>(reportsCount);
			for (int idx = 0; idx < reportsCount; ++idx) {
				checkedStates.add(false);
			}
		}

		// Rebinding on every call matters because onCreateView inflates a new ListView, and the
		// adapter has to be attached to that new instance.
		reportList.setAdapter(reportAdapter);
		reportList.setOnItemClickListener(this);

		TextView countTitle = (TextView) rootView
				.findViewById(R.id.tvReportsCountTitle);

		countTitle.setText(String.format(
				getString(R.string.title_scan_reports_count), " "
						+ reportsCount));

		ImageView imageShare = (ImageView) rootView
				.findViewById(R.id.ivShare);
		imageShare.setOnClickListener(this);

		ImageView imageDelete = (ImageView) rootView
				.findViewById(R.id.ivDelete);
		imageDelete.setOnClickListener(this);

		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);

	}

	/**
	 * Handles the share icon, the delete icon and the select-all box. The first two do nothing but
	 * show a toast when the list is empty or no row is checked.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.ivShare) {
			if (reportAdapter.isEmpty()) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_report_to_share), Toast.LENGTH_SHORT);

			} else {
				// Sharing writes every checked report into one text file: a header, then one block
				// per report through appendReport, then the file is attached to an ACTION_SEND
				// chooser.
				if (selectedCount > 0) {

					ArrayList<Uri> uris = new ArrayList<Uri>();
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					sendIntent
							.putExtra(Intent.EXTRA_SUBJECT, "Scan Report");// Default
																			// Subject
					String scanFileName1;
					String scanDate;
					String scanVersion;
					String scanDBVersionDate;
					String scanStartTime;
					String scanEndTime;
					String scanFilesScanned;
					String scanThreatDetected;
					String scanFilesRepaired;
					String scanFilesDeleted;
					String scanFilesQuarantined;
					String scanFilesSkipped;
					String analysisCompleted = "";

					// Iterates over a copy of the adapter rows, matched by index to checkedStates.
					ArrayList<ScanOption> reports = new ArrayList<ScanOption>(
							reportAdapter.items);

					try {
						reportFile = new File(shareFileName);
						if (reportFile != null) {
							// The old file is deleted and recreated so each share starts from an
							// empty file and never appends to an earlier export.
							if (reportFile.exists()) {
								reportFile.delete();
							}
							reportFile.createNewFile();
							reportStream = new FileOutputStream(reportFile,
									false);
							reportWriter = new OutputStreamWriter(reportStream);
							reportWriter.write(getString(R.string.app_name));
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
							reportWriter.write("Scan Report");
							reportWriter.write("\n");
							reportWriter.write("-------------------------------");
							reportWriter.write("\n");
						}
						for (int i = 0; i < reports.size(); i++) {
							// Only checked rows are written. Example: rows [A, B, C] with states
							// [true, false, true] produce the header followed by the blocks for A
							// and C.
							if (checkedStates.get(i)) {
								scanFileName1 = reports.get(i).getScanTypeLabel();
								scanDate = DateUtils2.formatTimeStyle(
										reports.get(i).getEndTime(), 2);
								scanVersion = reports.get(i).getName();
								scanDBVersionDate = DateUtils2.formatTimeStyle(
										reports.get(i).getUsedSize(), 2);
								scanStartTime = DateUtils2.formatTimeStyle(
										reports.get(i).getStartTime(), 1);
								scanEndTime = DateUtils2.formatTimeStyle(
										reports.get(i).getEndTime(), 1);
								scanFilesScanned = String.valueOf(reports.get(i)
										.getTotalSize2());
								scanThreatDetected = String.valueOf(reports
										.get(i).getThreatsDetected());
								scanFilesRepaired = String.valueOf(reports
										.get(i).getTotalRepaired());
								scanFilesDeleted = String.valueOf(reports
										.get(i).getTotalDeleted());
								scanFilesQuarantined = String.valueOf(reports
										.get(i).getTotalQuarantined());
								scanFilesSkipped = String.valueOf(reports
										.get(i).getTotalSkipped());
								analysisCompleted = "";
								// Status 3, 4 and 1 pick the interrupted, completed and failed
								// labels; any other status leaves the line empty.
								if (reports.get(i).getStatus() == 3) {
									analysisCompleted = getResources()
											.getString(
													R.string.lbl_dlg_scan_interrupted);
								} else if (reports.get(i).getStatus() == 4) {
									analysisCompleted = getResources()
											.getString(
													R.string.lbl_dlg_scan_completed);
								} else if (reports.get(i).getStatus() == 1) {
									analysisCompleted = getResources()
											.getString(
													R.string.lbl_dlg_scan_failed);
								}
								ScanFileManager rH = reportHelper;
								// The detected-item records for the report are fetched by its
								// event id; a null result becomes an empty list, so the block has
								// no item lines.
								JobRecord[] scannedfilesList = ScanFileManager
										.obtainArray(reports.get(i).getEventId());
								ArrayList<JobRecord> scannedfiles = new ArrayList<JobRecord>();
								if (scannedfilesList != null) {
									for (JobRecord threat : scannedfilesList) {
										scannedfiles.add(threat);
									}

								}
								appendReport(scanFileName1, scanDate,
										scanVersion, scanDBVersionDate,
										scanStartTime, scanEndTime,
										scanFilesScanned, scanThreatDetected,
										scanFilesRepaired, scanFilesDeleted,
										scanFilesQuarantined, scanFilesSkipped,
										analysisCompleted, scannedfiles);
							}
						}
						reportWriter.flush();
						reportWriter.close();
					} catch (FileNotFoundException e) {
						Logger.log("GENERAL", 5, " ", e);
					} catch (IOException e) {
						Logger.log("GENERAL", 5, " ", e);
						// Deleting the partial file makes the exists check below fail, so a
						// half-written report is never offered for sharing.
						new File(shareFileName).delete();
					} finally {
						try {
							// The stream itself is closed: closing the writer after a failed
							// write retries the write and can skip closing the stream.
							if (reportStream != null) {
								reportStream.close();
							}
						} catch (IOException e) {
							Logger.log("GENERAL", 5, " ", e);
						}
					}

					// The chooser is started only if a readable file is present; otherwise the
					// failure is only logged and nothing is shown to the user.
					File file = new File(shareFileName);
					if (file.exists() && file.canRead()) {
						Uri u = Uri.fromFile(file);
						uris.add(u);
						sendIntent.putExtra(Intent.EXTRA_STREAM, u);
						startActivity(Intent.createChooser(sendIntent,
								"Share via"));
						// Feature 19 of the activity tracker is enabled only after the chooser has
						// actually been started.
						BrataVioApp.getInstance()
								.getActivityTracker().enableFeature(19);
						reportAdapter.notifyDataSetChanged();
					} else {
						Logger.log("LOGGER", 5,
								"Attachment error for Report.txt");
					}
				} else {
					UiHelpers
							.showCenteredToast(getResources()
									.getString(
											R.string.msg_error_select_one_report),
									Toast.LENGTH_SHORT);
				}
			}
		} else if (id == R.id.ivDelete) {

			if (reportAdapter.isEmpty()) {
				UiHelpers
						.showCenteredToast(
								getResources().getString(
										R.string.msg_no_report_to_delete),
								Toast.LENGTH_SHORT);

			} else {
				// Deletion is not done here; the confirmation dialog is shown instead, and the
				// removal of checked rows is in hide.
				if (selectedCount > 0) {
					// The message gets the number and the matching plural word. For 2 selected
					// reports, the count 2 and the plural form for 2 fill the format string.
					String confirmMessage = String
							.format(getString(R.string.msg_dlg_detete_report_item),
									selectedCount,
									getResources().getQuantityString(R.plurals.reports,
											selectedCount));
					ConfirmationDialog dlg = new ConfirmationDialog();
					dlg.setTitle(getActivity().getString(
							R.string.title_dlg_confirm));

					dlg.setMessage(confirmMessage);
					// The dialog carries the id R.id.fl_detailsLayout as its request id.
					dlg.setRequestId(R.id.fl_detailsLayout);
					dlg.setOkText(getString(R.string.btn_yes));
					dlg.setCancelText(getString(R.string.btn_no));
					dlg.show(getActivity().getSupportFragmentManager(),
							"DlgFrgConfirmation");
				} else {
					UiHelpers
							.showCenteredToast(getResources()
									.getString(
											R.string.msg_error_select_one_report),
									Toast.LENGTH_SHORT);
				}
			}
		} else if (id == R.id.cbSelectAll) {
			// By the time onClick runs, a CheckBox has already toggled, so isChecked() gives the
			// state the user just chose.
			ArrayList<ScanOption> reports = reportAdapter.items;

			if (reports.size() == 0) {
				UiHelpers
						.showCenteredToast(getResources()
								.getString(R.string.msg_no_report_to_select),
								Toast.LENGTH_SHORT);
				// With no rows, the tick the user just set is undone, so the box never shows as
				// checked over an empty list.
				selectAllBox.setChecked(false);
			} else {
				// Every row gets the box's new state. Example: 4 rows and a checked box give four
				// true entries and selectedCount 4; unchecking gives four false entries and 0.
				for (int i = 0; i < reports.size(); i++) {
					checkedStates.set(i, selectAllBox.isChecked());
				}

				if (!selectAllBox.isChecked()) {
					selectedCount = 0;
				} else {
					selectedCount = reports.size();
				}
				reportAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Builds the same fields as a shared report for the tapped row and shows them in a details
	 * dialog. The row is kept in selectedReport for select and getActiveThreats.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the position directly as an index into the adapter's items.
		selectedReport = reportAdapter.items.get(position);

		String scanFileName1 = selectedReport.getScanTypeLabel();
		String scanDate = DateUtils2.formatTimeStyle(
				selectedReport.getEndTime(), 2);
		String scanVersion = selectedReport.getName();
		String scanDBVersionDate = DateUtils2.formatTimeStyle(
				selectedReport.getUsedSize(), 2);
		String scanStartTime = DateUtils2.formatTimeStyle(
				selectedReport.getStartTime(), 1);
		String scanEndTime = DateUtils2.formatTimeStyle(
				selectedReport.getEndTime(), 1);
		String scanFilesScanned = String.valueOf(selectedReport.getTotalSize2());
		String scanThreatDetected = String.valueOf(selectedReport
				.getThreatsDetected());
		String scanFilesRepaired = String
				.valueOf(selectedReport.getTotalRepaired());
		String scanFilesDeleted = String
				.valueOf(selectedReport.getTotalDeleted());
		String scanFilesQuarantined = String.valueOf(selectedReport
				.getTotalQuarantined());
		String scanFilesSkipped = String.valueOf(selectedReport
				.getTotalSkipped());
		// The source label is passed only to the dialog; the shared text files do not include it.
		String sourceFlag = String.valueOf(selectedReport.getSourceLabel());

		String analysisCompleted = "";
		if (selectedReport.getStatus() == 3) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_interrupted);
		} else if (selectedReport.getStatus() == 4) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_completed);
		} else if (selectedReport.getStatus() == 1) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_failed);
		}
		ScanFileManager rH = reportHelper;
		JobRecord[] scannedfilesList = ScanFileManager
				.obtainArray(selectedReport.getEventId());
		ArrayList<JobRecord> scannedfiles = new ArrayList<JobRecord>();
		if (scannedfilesList != null) {
			for (JobRecord threat : scannedfilesList) {
				scannedfiles.add(threat);
			}

		}

		ScanReportDialog dlg = new ScanReportDialog();
		dlg.setDetails(scanFileName1, scanDate, scanVersion, scanDBVersionDate,
				scanStartTime, scanEndTime, scanFilesScanned,
				scanThreatDetected, scanFilesRepaired, scanFilesDeleted,
				scanFilesQuarantined, scanFilesSkipped, analysisCompleted,
				scannedfiles, sourceFlag);
		// The details dialog shows only its confirm button.
		dlg.hideCancelButton();
		dlg.show(getActivity().getSupportFragmentManager(), "DlgFrgScanReportDetails");

	}

	/**
	 * Removes every checked row: each one's event id goes to ModuleRegistry.onStatusChanged, then
	 * the row leaves the adapter. With nothing selected, it only shows the select-one toast.
	 */
	@Override
	public final void hide() {
		if (selectedCount > 0) {
			// Looping over a copy keeps the indices of the copy and of checkedStates aligned while
			// rows are removed from the adapter.
			ArrayList<ScanOption> reports = new ArrayList<ScanOption>(
					reportAdapter.items);
			for (int i = 0; i < reports.size(); i++) {
				if (checkedStates.get(i)) {
					int reportId = reports.get(i).getEventId();
					ScanFileManager rH = reportHelper;
					ModuleRegistry.getInstance().onStatusChanged(reportId);
					reportAdapter.remove(reports.get(i));
					// Only true entries are reset, and all other entries were already false, so
					// afterwards the whole list is false. Example: rows [A, B, C] with [false,
					// true, false] leave rows [A, C] and states [false, false, false]; the list
					// keeps its old length.
					checkedStates.set(i, false);
				}
			}
			if (selectAllBox.isChecked()) {
				selectAllBox.setChecked(false);

			}
			// Count and select-all box are reset together, so the next share or delete needs a
			// fresh selection.
			selectedCount = 0;

			TextView countTitle = (TextView) rootView
					.findViewById(R.id.tvReportsCountTitle);
			countTitle.setText(String.format(
					getString(R.string.title_scan_reports_count),
					" " + reportAdapter.getCount()));
			reportAdapter.notifyDataSetChanged();
		} else {
			UiHelpers.showCenteredToast(getResources().getString(
					R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);

		}

	}

	/**
	 * Removes the single report held in selectedReport, the last tapped row, and clears every
	 * check mark.
	 */
	@Override
	public final void getActiveThreats() {

		ScanFileManager rH = reportHelper;
		int reportId = selectedReport.getEventId();
		ModuleRegistry.getInstance().onStatusChanged(reportId);
		// The position must be looked up before the row is removed; afterwards getPosition would
		// no longer find it and the set call would get a position that is not a row.
		checkedStates.set(reportAdapter.getPosition(selectedReport), false);
		selectedCount = 0;
		reportAdapter.remove(selectedReport);
		TextView countTitle = (TextView) rootView
				.findViewById(R.id.tvReportsCountTitle);

		countTitle.setText(String.format(
				getString(R.string.title_scan_reports_count), " "
						+ reportAdapter.getCount()));

		if (selectAllBox.isChecked()) {
			selectAllBox.setChecked(false);

		}
		// Clears the first items.size() entries, one per remaining row, so no earlier tick
		// survives the shift of rows after the removal.
		for (int i = 0; i < reportAdapter.items.size(); i++) {
			checkedStates.set(i, false);
		}
		reportAdapter.notifyDataSetChanged();
	}

	/**
	 * Shares only the report in selectedReport. writeReportFile writes it to the share file, which
	 * is then attached to an ACTION_SEND chooser whose subject is the report's scan type label.
	 */
	@Override
	public final void select() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, selectedReport.getScanTypeLabel());// Default
																			// Subject
		String scanFileName1 = selectedReport.getScanTypeLabel();
		String scanDate = DateUtils2.formatTimeStyle(
				selectedReport.getEndTime(), 2);
		String scanVersion = selectedReport.getName();
		String scanDBVersionDate = DateUtils2.formatTimeStyle(
				selectedReport.getUsedSize(), 2);
		String scanStartTime = DateUtils2.formatTimeStyle(
				selectedReport.getStartTime(), 1);
		String scanEndTime = DateUtils2.formatTimeStyle(
				selectedReport.getEndTime(), 1);
		String scanFilesScanned = String.valueOf(selectedReport.getTotalSize2());
		String scanThreatDetected = String.valueOf(selectedReport
				.getThreatsDetected());
		String scanFilesRepaired = String
				.valueOf(selectedReport.getTotalRepaired());
		String scanFilesDeleted = String
				.valueOf(selectedReport.getTotalDeleted());
		String scanFilesQuarantined = String.valueOf(selectedReport
				.getTotalQuarantined());

		String scanFilesSkipped = String.valueOf(selectedReport
				.getTotalSkipped());
		String analysisCompleted = "";
		if (selectedReport.getStatus() == 3) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_interrupted);
		} else if (selectedReport.getStatus() == 4) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_completed);
		} else if (selectedReport.getStatus() == 1) {
			analysisCompleted = getResources().getString(
					R.string.lbl_dlg_scan_failed);
		}
		ScanFileManager rH = reportHelper;
		JobRecord[] scannedfilesList = ScanFileManager
				.obtainArray(selectedReport.getEventId());
		ArrayList<JobRecord> scannedfiles = new ArrayList<JobRecord>();
		if (scannedfilesList != null) {
			for (JobRecord threat : scannedfilesList) {
				scannedfiles.add(threat);
			}

		}

		writeReportFile(scanFileName1, scanDate, scanVersion,
				scanDBVersionDate, scanStartTime, scanEndTime,
				scanFilesScanned, scanThreatDetected, scanFilesRepaired,
				scanFilesDeleted, scanFilesQuarantined, scanFilesSkipped,
				analysisCompleted, scannedfiles);

		// writeReportFile deletes the file when writing fails, so this check keeps a failed write
		// from being shared.
		File file = new File(shareFileName);
		if (file.exists() && file.canRead()) {
			Uri u = Uri.fromFile(file);
			uris.add(u);
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			startActivity(Intent.createChooser(sendIntent, "Share via"));
			BrataVioApp.getInstance().getActivityTracker()
					.enableFeature(19);
		} else {
			Logger.log("LOGGER", 5,
					"Attachment error for Report.txt");
		}
	}

	/**
	 * Recreates the share file and writes one report into it: the app name, a separator line, one
	 * labelled line per field, the status text, then three lines for each detected item. Unlike
	 * appendReport, it opens and closes its own stream and writes no closing separator.
	 */
	private void writeReportFile(String scanFileName, String scanDate,
			String scanVersion, String scanDBVersionDate, String scanStartTime,
			String scanEndTime, String scanFilesScanned,
			String scanThreatDetected, String scanFilesRepaired,
			String scanFilesDeleted, String scanFilesQuarantined,
			String scanFilesSkipped, String analysisCompleted,
			ArrayList<JobRecord> scannedfiles) {
		FileOutputStream shareFileStream = null;
		try {
			File shareFile = new File(shareFileName);
			// Deleting and recreating the file means a single-report share replaces any earlier
			// multi-report export at the same path.
			if (shareFile.exists()) {
				shareFile.delete();
			}
			shareFile.createNewFile();
			shareFileStream = new FileOutputStream(
					shareFile, false);
			OutputStreamWriter shareFileWriter = new OutputStreamWriter(
					shareFileStream);
			shareFileWriter.write(getString(R.string.app_name));
			shareFileWriter.write("\n");
			shareFileWriter.write("-------------------------------");
			shareFileWriter.write("\n");
			shareFileWriter.write(getString(R.string.lbl_dlg_at_report_for)
					+ scanFileName);
			shareFileWriter.write("\n");
			shareFileWriter.write(getString(R.string.lbl_av_date) + scanDate);
			shareFileWriter.write("\n");
			shareFileWriter.write(getString(R.string.lbl_dlg_at_version)
					+ scanVersion);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_at_virus_database)
							+ scanDBVersionDate);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_Scan_Started)
							+ scanStartTime);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_Scan_finished)
							+ scanEndTime);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_scan_files_Scanned)
							+ scanFilesScanned);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_scan_threats_detected)
							+ scanThreatDetected);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_scan_files_repaired)
							+ scanFilesRepaired);
			shareFileWriter.write("\n");
			shareFileWriter
					.write(getString(R.string.lbl_dlg_scan_files_deleted)
							+ scanFilesDeleted);
			shareFileWriter.write("\n");
			shareFileWriter.write(getString(R.string.lbl_dlg_scan_files_quarantined) + scanFilesQuarantined);
			shareFileWriter.write("\n");
			shareFileWriter.write(getString(R.string.lbl_dlg_scan_files_skipped)+ scanFilesSkipped);
			shareFileWriter.write("\n");
			// The status text has no label and is empty for statuses other than 1, 3 and 4.
			shareFileWriter.write(analysisCompleted);

			if (scannedfiles != null) {
				Iterator<JobRecord> it = scannedfiles.iterator();

				while (it.hasNext()) {
					JobRecord mEntry = it.next();

					// Each item starts with two line breaks, which leaves a blank line between it
					// and the text before it.
					shareFileWriter.write("\n");
					shareFileWriter.write("\n");
					shareFileWriter.write(getString(R.string.lbl_av_dlg_detected)
							+ mEntry.getThreatName());
					shareFileWriter.write("\n");
					shareFileWriter.write(getString(R.string.lbl_av_dlg_location)
							+ mEntry.getLocation());
					shareFileWriter.write("\n");
					shareFileWriter.write(getString(R.string.lbl_av_dlg_action_taken) + mEntry.getActionTaken());

				}

			}
			shareFileWriter.flush();
			shareFileWriter.close();
		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
			new File(shareFileName).delete();
		} finally {
			try {
				if (shareFileStream != null) {
					shareFileStream.close();
				}
			} catch (IOException e) {
				Logger.log("GENERAL", 5, " ", e);
			}
		}

	}

	/**
	 * Appends one report block to reportWriter, so the share branch of onClick must already have
	 * opened the writer. The block ends with a separator line, so blocks stay apart in the
	 * combined file.
	 */
	private void appendReport(String scanFileName, String scanDate,
			String scanVersion, String scanDBVersionDate, String scanStartTime,
			String scanEndTime, String scanFilesScanned,
			String scanThreatDetected, String scanFilesRepaired,
			String scanFilesDeleted, String scanFilesQuarantined,
			String scanFilesSkipped, String analysisCompleted,
			ArrayList<JobRecord> scannedfiles) {
		try {

			reportWriter.write(getString(R.string.lbl_dlg_at_report_for)
					+ scanFileName);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_av_date)
					+ scanDate);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_at_version)
							+ scanVersion);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_at_virus_database) + scanDBVersionDate);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_Scan_Started)
							+ scanStartTime);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_Scan_finished)
							+ scanEndTime);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_scan_files_Scanned)
							+ scanFilesScanned);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_scan_threats_detected)
							+ scanThreatDetected);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_scan_files_repaired)
							+ scanFilesRepaired);
			reportWriter.write("\n");
			reportWriter
					.write(getString(R.string.lbl_dlg_scan_files_deleted)
							+ scanFilesDeleted);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_scan_files_quarantined) + scanFilesQuarantined);
			reportWriter.write("\n");
			reportWriter.write(getString(R.string.lbl_dlg_scan_files_skipped) + scanFilesSkipped);
			reportWriter.write("\n");
			reportWriter.write(analysisCompleted);
			reportWriter.write("\n");
			// A null list is skipped, so the block then has only the summary lines.
			if (scannedfiles != null) {
				Iterator<JobRecord> it = scannedfiles.iterator();

				while (it.hasNext()) {
					JobRecord mEntry = it.next();

					reportWriter.write("\n");
					reportWriter.write("\n");
					reportWriter
							.write(getString(R.string.lbl_av_dlg_detected)
									+ mEntry.getThreatName());
					reportWriter.write("\n");
					reportWriter.write(getString(R.string.lbl_av_dlg_location)
							+ mEntry.getLocation());
					reportWriter.write("\n");
					reportWriter.write(getString(R.string.lbl_av_dlg_action_taken)
							+ mEntry.getActionTaken());

				}

			}
			reportWriter.write("\n");
			reportWriter.write("-------------------------------");
			reportWriter.write("\n");

		} catch (IOException e) {
			Logger.log("GENERAL", 5, " ", e);
		}

	}

	/**
	 * Handles events from the listener registered in onCreateView. Event 44 posts a
	 * ProcessListPostRunnable to the UI thread and returns 2; every other event returns 3 and does
	 * nothing.
	 */
	@Override
	public final int onEvent(int eventId, Object arg) {
		int result = 3;
		switch (eventId) {
		case 44:
			// The handler may be called on a thread other than the UI thread, so the work is
			// posted with runOnUiThread.
			getActivity().runOnUiThread(new ProcessListPostRunnable(this));
			result = 2;
			break;
		}
		return result;
	}

	/**
	 * Adds the given reports to the adapter without resetting checkedStates, so callers size the
	 * check list themselves, as reloadReports does. From HONEYCOMB on, one addAll call is used; on
	 * older versions, one add call per report.
	 */
	final void addReports(ArrayList<ScanOption> array) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			reportAdapter.addAll(array);
		} else {

			for (ScanOption doc : array) {
				reportAdapter.add(doc);
			}
		}
	}
}
