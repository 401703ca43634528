/*
 * Shows the details of an update alert and lets the user share them as a report file. onCreate
 * turns the fragment arguments into an UpdateStatus held in details. onCreateView inflates the
 * detail layout, and onStart binds the status text and two formatted byte counts into it. The
 * share button either writes and shares the report at once or, when external storage is not
 * available, first shows a confirmation dialog targeted at this fragment. In that case
 * onActivityResult2 shares only on RESULT_OK.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.EventBundleMapper;
import com.bratavio.platform.model.ActivityHolder;
import com.bratavio.platform.model.ShareReportUtil;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;

import java.io.File;

/**
 * This is AlDetailsUpdateFragment class. This class is to show update details
 * in result view.
 */
public final class AlDetailsUpdateFragment extends ReportDetailsBaseFragment {

    /**
     * Update status decoded from the fragment arguments in onCreate; bindReport and shareReport
     * both read it, so it must be set before onStart runs.
     */
    UpdateStatus details;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        details = EventBundleMapper.fromBundle(this.getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        inflateDetailedReport(R.layout.phone_frg_al_details_update);
        return view;
    }

    @Override
    public void onStart() {
        setTitle(getString(R.string.phone_title_al_update));
        super.onStart();
        // Runs after super.onStart, when onCreateView has already returned, so getView inside
        // bindReport finds the inflated detail layout.
        bindReport(details);
    }

    @Override
    protected void bindReport(AlertInfo item) {
        super.bindReport(item);
        final View view = getView();
        final TextView tvStatusBind = (TextView) view.findViewById(R.id.tvStatus);
        // The texts come from the details field rather than from item; onStart passes details as
        // item, so both are the same object on that path.
        tvStatusBind.setText(details.getDescription());

        final TextView tvFromVirusDbBind = (TextView) view.findViewById(R.id.tvFromVirusDb);
        tvFromVirusDbBind.setText(details.getFormattedSizeBytes());

        final TextView tvToVirusDbBind = (TextView) view.findViewById(R.id.tvToVirusDb);
        tvToVirusDbBind.setText(details.getFormattedTotalBytes());
    }

    @Override
    public String getScreenName() {
        return getString(R.string.phone_ga_al_update);
    }

    private void shareReport() {

        ShareReportUtil.prepare();
        final ActivityHolder activityHolder = ActivityHolder.UPDATE;
        ShareReportUtil.prepare();
        // Without external storage the report goes to the parent of the app's files directory plus
        // a separator; otherwise it goes to AppInfo.getStorageDir(). The report file name for
        // UPDATE is then appended to either base.
        StringBuilder path = new StringBuilder(
                !ShareReportUtil.isExternalStorageAvailable() ? BrataVioApp
                        .getInstance().getContext().getFilesDir().getParent()
                        + File.separatorChar : AppInfo.getStorageDir()); // path of
                                                        // external storage
                                                        // directory of device.
        path.append(ShareReportUtil.getReportFileName(activityHolder));

        File reportFile = null;

        ShareReportUtil.generateReport(activityHolder, path.toString(), details);
        reportFile = new File(path.toString());

        // Success is judged by whether the written file exists and is readable afterwards; a
        // missing or unreadable file is reported to the user as insufficient space and logged.
        if (reportFile.exists() && reportFile.canRead()) {

            Uri uri = Uri.fromFile(reportFile);

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The chosen share target is cleared from this task when the task is next reset.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, details.getTitle());
            // The report is attached as a file URI in EXTRA_STREAM, with the alert title as the
            // subject.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent,
                    getString(R.string.msg_share_via)));
            BrataVioApp.getInstance().getActivityTracker()
                    .enableFeature(19);

        } else {
            Logger.log("ACTIVITY_LOGS", 5, "FrgAlDetailsUpdate.share(): Attachment error for UpdateReport.txt");
            UiHelpers
                    .showCenteredToast(
                            getString(R.string.phone_msg_al_share_insufficient_space),
                            Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onClick(View v) {
        // Every tap on the share button sends the analytics event below, whether the report is
        // shared now or a confirmation is shown first.
        if (v.getId() == R.id.btnShare) {
            ShareReportUtil.prepare();
            if (!ShareReportUtil.isExternalStorageAvailable()) { // alert if no
                                                              // sd card
                                                              // present in
                                                              // devices.
                Bundle bundle = new Bundle();
                bundle.putInt("TITLE_RES_ID",
                        R.string.phone_dlg_title_confirmation);
                bundle.putInt("MESSAGE_RESOURCE_ID",
                        R.string.msg_share_reports_no_sd);
                Fragment fragment = Fragment.instantiate(getActivity(),
                        ConfirmationDialogFragment.class.getName(), bundle);
                // Request code 0 with this fragment as target lets the dialog report its result
                // back to this fragment instead of sharing directly.
                fragment.setTargetFragment(this, 0);
                showDialog(fragment);
            } else {
                shareReport();
            }

            AnalyticsTracker.getInstance().sendEvent(
                    "ActivityLog", "Clicked", getString(R.string.phone_ga_al_report_shared));
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; only RESULT_OK leads to shareReport, and any other result
        // code does nothing.
        switch (resultCode) {
        case Activity.RESULT_OK:
            shareReport();
        }
    }
}
