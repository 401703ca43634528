/*
 * Shows the stored update reports in a checkable list and lets the user open, share or remove
 * them. loadReports fills the list from UpdateModule and keeps checkedStates, one flag per list
 * row by index, alongside the adapter's report list. A row tap remembers the report in
 * selectedReport and opens its details dialog. The share icon writes the checked reports to one
 * text file at reportPath and sends it through a chooser, while select() does the same for
 * selectedReport alone. The delete icon only asks for confirmation, and the removal itself happens
 * in hide() for all checked rows or getActiveThreats() for selectedReport.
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

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.EventBundleMapper;
import com.bratavio.platform.engine.UpdateModule;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.UpdateDetailsDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DateUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class UpdateReportsFragment extends FragmentHooks
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created on the first loadReports call and reused afterwards; its reports list is the source
     * every index in checkedStates refers to.
     */
    private ReportAdapter2 adapter;
    @SuppressWarnings("unused")
    private ScanFileManager reportManager;
    /**
     * Drives the bulk toggle in onClick and is unchecked again after removals so it does not claim
     * a selection that is gone.
     */
    CheckBox selectAllBox;
    private ListView listView;
    private UpdateStatus selectedReport;
    private View rootView;

    /**
     * Parallel to adapter.reports: entry i says whether report i is checked. It is sized once from
     * the first report count and is never shrunk when reports are removed.
     */
    ArrayList<Boolean> checkedStates;

    /**
     * Holds the storage directory until onCreate appends the share file name; the name is joined
     * directly, with no separator added here.
     */
    private String reportPath;
    private OutputStreamWriter reportWriter;
    private File reportFile;
    private FileOutputStream reportStream;
    /**
     * Number of checked rows; share and delete are refused while it is zero or less. In this class
     * it is set only by select-all (to 0 or the list size) and reset to 0 after removals.
     */
    int checkedCount = 0;

    /**
     * Runs before onCreate, so reportPath is the bare directory until the file name is appended
     * there.
     */
    public UpdateReportsFragment() {
        reportManager = new ScanFileManager();
        // initializing the path with the directory where the report file
        // will be generated temporarily when the user shares the report
        reportPath = AppInfo.getStorageDir();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, checkedStates and the already extended
        // reportPath across configuration changes instead of rebuilding them.
        setRetainInstance(true);
        String fileName = getString(R.string.fname_share_update);

        // setting the full path of the report file
        reportPath = reportPath + fileName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the view setup each time the fragment returns to the foreground, refreshing the
        // count title and re-binding listeners on the current rootView.
        loadReports();
    }

    /**
     * rootView must be assigned before loadReports runs, because every lookup there goes through
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // inflate layout
        rootView = inflater.inflate(R.layout.tablet_reports_list, container, false);

        // load reports
        loadReports();

        return rootView;
    }

    private void loadReports() {
        // get list view
        listView = (ListView) rootView.findViewById(R.id.lvReportList);

        // Load the list of reports
        UpdateModule.getInstance();
        // Copied element by element into an ArrayList; an empty array gives an empty list and a
        // count of zero.
        UpdateStatus[] reports = UpdateModule.getReports();
        ArrayList<UpdateStatus> list = new ArrayList<UpdateStatus>();
        for (int i = 0; i < reports.length; i++)
            list.add(reports[i]);

        // set list to adapter
        if (adapter == null) {
            // Only the first call builds the adapter, so on later calls the list fetched above is
            // not handed to it and the existing rows stay as they are.
            adapter = new ReportAdapter2(this, getActivity(), list);
        }

        // no. of reports
        int count = adapter.getCount();

        // Initialised once with one false flag per report, e.g. three reports give [false, false,
        // false].
        if (checkedStates == null) {
            checkedStates = new ArrayList<Boolean>(count);
            for (int i = 0; i < count; i++)
                checkedStates.add(false);
        }

        // set adapter
        listView.setAdapter(adapter);

        // set listeners
        listView.setOnItemClickListener(this);

        // display count
        String title = String.format(getString(R.string.title_update_reports_count), " " + count);
        // The count goes in with a leading space, so five reports fill the format placeholder with
        // " 5".
        TextView tvReportsCountTitle = (TextView) rootView.findViewById(R.id.tvReportsCountTitle);
        tvReportsCountTitle.setText(title);

        // set listeners
        ((ImageView) rootView.findViewById(R.id.ivShare)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.ivDelete)).setOnClickListener(this);

        // initialize the select all checkbox
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);

        // set listeners
        selectAllBox.setOnClickListener(this);
    }

    /**
     * index is the row position in adapter.reports; the chosen report stays in selectedReport for
     * the later select() and getActiveThreats() calls.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // get selected report
        selectedReport = adapter.reports.get(index);

        // show report details
        UpdateDetailsDialog dialog = new UpdateDetailsDialog();
        // The dialog receives the report converted to a Bundle and must be prepared before it is
        // shown.
        dialog.setDetails(EventBundleMapper.toBundle(selectedReport));

        dialog.prepare();
        dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgUpdateReportDetails");
    }

    /**
     * One handler serves three views, told apart by id: share, delete and select-all.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Share writes every checked report into a single text file and attaches that file to an
        // ACTION_SEND intent.
        if (id == R.id.ivShare) {
            // if there are no update reports
            if (adapter.isEmpty()) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_share), Toast.LENGTH_SHORT);
                return;
            }

            // if nothing is selected to share
            if (checkedCount <= 0) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
                return;
            }

            ArrayList<Uri> urisToShare = new ArrayList<Uri>();

            // Plain text type and a subject line go on the intent; the file Uri is added only
            // after the file has been written and found readable.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            share.putExtra(Intent.EXTRA_SUBJECT, "Update Report");

            // get a reference to a new list and copy the reports into it
            ArrayList<UpdateStatus> reports = new ArrayList<UpdateStatus>(adapter.reports);

            // The file at reportPath is deleted and recreated, and the stream opens without
            // append, so each share replaces the previous content.
            try {
                reportFile = new File(reportPath);
                if (reportFile != null) {
                    if (reportFile.exists()) {
                        // if file already exists, delete it
                        reportFile.delete();
                    }

                    reportFile.createNewFile(); // creating the file

                    // opening a stream onto the file
                    reportStream = new FileOutputStream(reportFile, false);

                    // setting up data writer
                    reportWriter = new OutputStreamWriter(reportStream);

                    // Header block: app name, a rule, the title, and another rule, each followed
                    // by a newline.
                    reportWriter.write(getString(R.string.app_name));
                    reportWriter.write("\n");
                    reportWriter.write("-------------------------------");
                    reportWriter.write("\n");
                    reportWriter.write("Update Report");
                    reportWriter.write("\n");
                    reportWriter.write("-------------------------------");
                    reportWriter.write("\n");
                }

                // Iterates a copy of the adapter list, so index i lines up with
                // checkedStates.get(i).
                for (int i = 0; i < reports.size(); i++) {
                    // Each checked report becomes one block of six labelled lines closed by a
                    // rule; for example, with rows 0 and 2 checked out of three, two blocks are
                    // written in list order.
                    if (checkedStates.get(i) == true) {

                        // the AV Date
                        String avDate = reports.get(i)
                                .getFormattedFileSize();
                        // The version
                        String version = reports.get(i)
                                .getName();
                        // The virus DB time
                        String dbDate = DateUtils2.formatTimeStyle(reports.get(i)
                                .getUsedSize(), 2);
                        // The status
                        String status = reports.get(i)
                                .getDescription();

                        // The date from
                        String dateFrom = reports.get(i)
                                .getFormattedSizeBytes();
                        // The date To
                        String dateTo = reports.get(i)
                                .getFormattedTotalBytes();

                        // A write failure here is logged and the loop moves on to the next checked
                        // report rather than ending the whole share.
                        try {
                            reportWriter.write(getString(R.string.lbl_av_date) + avDate);
                            reportWriter.write("\n");
                            reportWriter.write(getString(R.string.lbl_dlg_at_version) + version);
                            reportWriter.write("\n");
                            reportWriter.write(getString(R.string.lbl_dlg_at_virus_database)
                                    + dbDate);
                            reportWriter.write("\n");

                            reportWriter.write(getString(R.string.lbl_dlg_at_status) + status);
                            reportWriter.write("\n");
                            reportWriter.write("From date: " + dateFrom);
                            reportWriter.write("\n");
                            reportWriter.write("To date: " + dateTo);
                            reportWriter.write("\n");
                            reportWriter.write("-------------------------------");

                            reportWriter.write("\n");
                        } catch (IOException e) {
                            Logger.log("GENERAL",
                                    5,
                                    " ", e);
                        }// end of catch

                    }// end of if
                }// end of for

                // wrap up

                reportWriter.flush();

                // Closing the writer also closes the underlying stream; if an exception skips
                // this, the finally block closes the stream directly.
                reportWriter.close();
            } catch (FileNotFoundException e) {
                Logger.log("GENERAL",
                        5,
                        " ", e);
            } catch (IOException e) {
                Logger.log("GENERAL",
                        5,
                        " ", e);
            } finally {
                // The check guards against the FileOutputStream constructor having failed before
                // the field was set.
                if (reportStream != null) {
                    try {
                        reportStream.close();
                    } catch (IOException e) {
                        Logger.log("GENERAL",
                                5,
                                " ", e);
                    }
                }
            }

            // Sharing starts only if the file exists and is readable; otherwise the failure is
            // logged and no chooser appears.
            File attachment = new File(reportPath);
            if (attachment.exists() && attachment.canRead()) {
                Uri uriAttach = Uri.fromFile(attachment);
                urisToShare.add(uriAttach);
                share.putExtra(Intent.EXTRA_STREAM, uriAttach);
                startActivity(Intent.createChooser(share, "Share via"));
                BrataVioApp.getInstance().getActivityTracker().enableFeature(19);

                /* Dont Delete the Attachment File instead clear it each time */

                adapter.notifyDataSetChanged();
            } else {
                Logger.log("LOGGER",
                        5,
                        "Attachment error for Report.txt");
            }

        } else if (id == R.id.ivDelete) {
            // if there are no update reports
            if (adapter.isEmpty()) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_delete), Toast.LENGTH_SHORT);
                return;
            }

            // if nothing is selected to delete
            if (checkedCount <= 0) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
                return;
            }

            // The message gets the count and its matching plural word, e.g. checkedCount 2 picks
            // the plural form for 2.
            String msg = String.format(getString(R.string.msg_dlg_detete_report_item), checkedCount,
                    getResources().getQuantityString(R.plurals.reports, checkedCount));
            ConfirmationDialog dialog = new ConfirmationDialog();
            dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
            dialog.setMessage(msg);
            // The request id tags this confirmation; the removal itself is done in hide(), not
            // here.
            dialog.setRequestId(R.id.fl_detailsLayout);
            dialog.setOkText(getString(R.string.btn_yes));
            dialog.setCancelText(getString(R.string.btn_no));
            dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
        } else if (id == R.id.cbSelectAll) {
            // This is the adapter's own list, not a copy, since only flags change here.
            ArrayList<UpdateStatus> reports = adapter.reports;

            // With no reports the toast is shown and the box is forced back to unchecked so it
            // cannot show a selection of nothing.
            if (reports.size() == 0) {
                UiHelpers.showCenteredToast(getResources().getString(R.string.msg_no_report_to_select), Toast.LENGTH_SHORT);
                selectAllBox.setChecked(false);
                return;
            }

            // apply the select-all state to all reports
            for (int i = 0; i < reports.size(); i++) {
                // Every flag takes the box's new state; with four reports and the box checked, all
                // four become true and checkedCount becomes 4.
                checkedStates.set(i, selectAllBox.isChecked());
            }

            if (selectAllBox.isChecked() == false) {
                checkedCount = 0;
            } else {
                checkedCount = reports.size();
            }
            // Refreshes the rows so their checkboxes reflect the new flags.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes every checked report, telling UpdateModule about each one's kind before removing it
     * from the adapter.
     */
    @Override
    public final void hide() {
        // if nothing is selected to delete
        if (checkedCount <= 0) {
            UiHelpers.showCenteredToast(getResources().getString(R.string.msg_error_select_one_report), Toast.LENGTH_SHORT);
            return;
        }

        // get a reference to a new list and copy the reports into it
        ArrayList<UpdateStatus> reports = new ArrayList<UpdateStatus>(adapter.reports);
        // Looping over a copy keeps i tied to the flag positions as they were before removals
        // start, while the adapter's own list shrinks.
        for (int i = 0; i < reports.size(); i++) {
            if (checkedStates.get(i) == true) {
                int mode = reports.get(i)
                        .getKind();
                // The report's kind is passed on before the row disappears from the adapter.
                UpdateModule.getInstance().onStatusChanged(mode);

                // remove that report from the list
                adapter.remove(reports.get(i));
                // The flag is cleared at the report's old index, so entries past the new list size
                // are left false.
                checkedStates.set(i, false);
            }
        }

        // After a bulk removal nothing is selected, so the box and checkedCount both go back to
        // their empty state.
        if (selectAllBox.isChecked() == true) {
            selectAllBox.setChecked(false);
        }
        // The title is recomputed from the adapter after removals, e.g. five reports minus two
        // checked gives " 3".
        checkedCount = 0;

        // display count
        String title = String.format(getString(R.string.title_update_reports_count), " "
                + adapter.getCount());
        TextView tvReportsCountTitle = (TextView) rootView.findViewById(R.id.tvReportsCountTitle);
        tvReportsCountTitle.setText(title);

        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only selectedReport, the one last tapped in onItemClick; selectedReport must have
     * been set before this runs.
     */
    @Override
    public final void getActiveThreats() {
        int mode = selectedReport.getKind();
        // Its flag is cleared by its adapter position before adapter.remove runs; after removal
        // getPosition would give -1 and set(-1) would throw.
        UpdateModule.getInstance().onStatusChanged(mode);

        // mark report to delete from checked state
        checkedStates.set(adapter.getPosition(selectedReport), false);
        checkedCount = 0;

        // remove that report from the list
        adapter.remove(selectedReport);

        // display count
        String title = String.format(getString(R.string.title_update_reports_count), " "
                + adapter.getCount());
        TextView tvReportsCountTitle = (TextView) rootView.findViewById(R.id.tvReportsCountTitle);
        tvReportsCountTitle.setText(title);

        if (selectAllBox.isChecked() == true) {
            selectAllBox.setChecked(false);
        }

        // Every remaining row is unchecked, matching checkedCount having been reset to 0.
        for (int i = 0; i < adapter.reports.size(); i++)
            checkedStates.set(i, false);

        adapter.notifyDataSetChanged();
    }

    /**
     * Shares the single selectedReport by writing it to the same file at reportPath and sending it
     * through a chooser; selectedReport must be set beforehand.
     */
    @Override
    public final void select() {
        ArrayList<Uri> urisToShare = new ArrayList<Uri>();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Unlike the multi-report share, the subject is the report's own title rather than a fixed
        // string.
        share.putExtra(Intent.EXTRA_SUBJECT, selectedReport.getTitle());

        // The AV Date
        String avDate = selectedReport.getFormattedFileSize();
        // The version
        String version = selectedReport.getName();
        // The virus DB time
        String dbDate = DateUtils2.formatTimeStyle(selectedReport.getUsedSize(), 2);
        // The status
        String status = selectedReport.getDescription();

        // The date from
        String dateFrom = selectedReport.getFormattedSizeBytes();
        // The date To
        String dateTo = selectedReport.getFormattedTotalBytes();

        // Local stream and writer are used here, separate from the fields of the same names used
        // by the multi-report share.
        FileOutputStream reportStream = null;
        try {
            File reportFile = new File(reportPath);
            if (reportFile.exists()) {
                reportFile.delete();
            }

            // The old file is deleted and recreated, so the file holds only this report: the app
            // name, a rule, then six labelled lines.
            reportFile.createNewFile(); // creating the file

            // opening a stream onto the file
            reportStream = new FileOutputStream(reportFile, false);

            // setting up data writer
            OutputStreamWriter reportWriter = new OutputStreamWriter(reportStream);

            reportWriter.write(getString(R.string.app_name));
            reportWriter.write("\n");
            reportWriter.write("-------------------------------");
            reportWriter.write("\n");
            reportWriter.write(getString(R.string.lbl_av_date) + avDate);
            reportWriter.write("\n");
            reportWriter.write(getString(R.string.lbl_dlg_at_version) + version);
            reportWriter.write("\n");
            reportWriter.write(getString(R.string.lbl_dlg_at_virus_database) + dbDate);
            reportWriter.write("\n");

            reportWriter.write(getString(R.string.lbl_dlg_at_status) + status);
            reportWriter.write("\n");
            reportWriter.write("From date: " + dateFrom);
            reportWriter.write("\n");
            reportWriter.write("To date: " + dateTo);
            reportWriter.write("\n");

            // wrap up
            reportWriter.flush();

            // Closing the writer closes the stream too; if a write fails first, the finally block
            // closes the stream.
            reportWriter.close();
        } catch (IOException e) {
            Logger.log("GENERAL",
                    5,
                    " ", e);
        } finally {
            if (reportStream != null) {
                try {
                    reportStream.close();
                } catch (IOException e) {
                    Logger.log("GENERAL",
                            5,
                            " ", e);
                }
            }
        }

        // As in the multi-report share, the chooser opens only for an existing readable file;
        // otherwise the failure is logged.
        File attachment = new File(reportPath);
        if (attachment.exists() && attachment.canRead()) {
            Uri uriAttach = Uri.fromFile(attachment);
            urisToShare.add(uriAttach);
            share.putExtra(Intent.EXTRA_STREAM, uriAttach);
            startActivity(Intent.createChooser(share, "Share via"));
            BrataVioApp.getInstance().getActivityTracker().enableFeature(19);
        } else {
            Logger.log("LOGGER",
                    5,
                    "Attachment error for Report.txt");
        }
    }

}
