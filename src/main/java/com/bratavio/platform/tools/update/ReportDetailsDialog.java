/*
 * Shows the details of one web security report in a retained dialog fragment. The caller fills the
 * fields through loadReport, which decodes a report Bundle via BookmarkBundleCodec. The bundle is
 * saved in onSaveInstanceState so that onCreate can reload it when the fields are empty after
 * recreation. onCreateDialog then builds the view from those fields, hiding empty rows and
 * switching labels for the web security type. The close, delete and share buttons get listeners
 * that hold this fragment; delete and share read containerId, which is 0 until setContainerId is
 * called.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.browser.BookmarkBundleCodec;
import com.bratavio.platform.browser.WebSecurityReport;
import com.bratavio.platform.utils.DateUtils2;

public final class ReportDetailsDialog extends DialogFragment {
    String actionTaken;
    String activityDetail;
    /**
     * Passed to the hosting TabletActivity by the delete and share listeners; the int default 0
     * holds until setContainerId sets it.
     */
    int containerId;
    String dateTime;
    String reportSource;
    String type;
    String version;
    String virusDatabaseDate;
    String websiteAccessed;
    String websiteCategoryDetail;
    /**
     * Set to true in onCreateDialog when type matches the web security settings title string; it
     * switches the activity and category labels to the status and reason texts.
     */
    boolean isWebSecurity = false;
    private static final String KEY_REPORT = "report_bundle";
    /**
     * The bundle last passed to loadReport, kept so onSaveInstanceState can store it under
     * KEY_REPORT.
     */
    private Bundle reportBundle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves the loaded report; the
        // report bundle is also saved so it can be reloaded after the process is recreated.
        setRetainInstance(true);
        // After the process is recreated the fields are null, so the saved bundle is decoded
        // again; when type is already set, the existing fields are kept as they are.
        if (this.type == null && savedInstanceState != null) {
            Bundle saved = savedInstanceState.getBundle(KEY_REPORT);
            if (saved != null) {
                loadReport(saved);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no report was loaded, and onCreate then finds no bundle to
        // reload.
        if (this.reportBundle != null) {
            outState.putBundle(KEY_REPORT, this.reportBundle);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String dlgTitle;
        BaseTabDialog dialog = new BaseTabDialog(getActivity());
        dialog.setContentView(R.layout.tablet_web_security_dlg_report_details);
        dlgTitle = BrataVioApp.getInstance().getContext().getString(R.string.title_dlg_ws_reports);
        dialog.setTitle(dlgTitle);
        String strWebSecurity = BrataVioApp.getInstance().getContext()
                .getString(R.string.title_websecurity_settings);
        // type must already be set by loadReport here. It is compared with localized resource
        // strings, so which branches match depends on the current locale's texts.
        if (this.type.equals(strWebSecurity)) {
            this.isWebSecurity = true;
        }
        ((TextView) dialog.findViewById(R.id.tv_type)).setText(this.type);
        ((TextView) dialog.findViewById(R.id.tv_report_for_bkup_activity_src_val)).setText(this.reportSource);
        ((TextView) dialog.findViewById(R.id.tv_date_time)).setText(this.dateTime);
        ((TextView) dialog.findViewById(R.id.tv_version_number)).setText(this.version);
        ((TextView) dialog.findViewById(R.id.tv_virus_database_date)).setText(this.virusDatabaseDate);
        if (this.isWebSecurity) {
            ((TextView) dialog.findViewById(R.id.tv_activity)).setText(R.string.lbl_dlg_at_status);
        }
        ((TextView) dialog.findViewById(R.id.tv_activity_detail)).setText(this.activityDetail);
        int websiteRowId = R.id.rl5;
        TextView websiteAccessedView = (TextView) dialog.findViewById(R.id.tv_website_accessed_detail);
        // A null or empty value hides the whole row (visibility 8, GONE) instead of showing a
        // blank field; the same rule applies to the action row below.
        if (this.websiteAccessed == null || this.websiteAccessed.length() == 0) {
            dialog.findViewById(websiteRowId).setVisibility(8);
        } else {
            websiteAccessedView.setText(this.websiteAccessed);
        }
        int actionRowId = R.id.rl6;
        TextView actionTakenView = (TextView) dialog.findViewById(R.id.tv_action_taken_detail);
        if (this.actionTaken == null || this.actionTaken.length() == 0) {
            dialog.findViewById(actionRowId).setVisibility(8);
        } else {
            actionTakenView.setText(this.actionTaken);
        }
        // For web security reports the category label shows the reason text; the type check below
        // can still hide that label again.
        if (this.isWebSecurity) {
            TextView categoryLabel = (TextView) dialog.findViewById(R.id.tv_website_category);
            categoryLabel.setVisibility(0);
            categoryLabel.setText(R.string.lbl_dlg_at_reason);
        }
        String browsingProtection = BrataVioApp.getInstance().getContext()
                .getString(R.string.msg_report_type_browsing_protection);
        String phishingProtection = BrataVioApp.getInstance().getContext()
                .getString(R.string.msg_report_type_phishing_protection);
        String blockWebsite = BrataVioApp.getInstance().getContext()
                .getString(R.string.msg_report_type_block_particular_website);
        // The category is only shown for report types other than the web protection ones
        if (!this.type.equals(browsingProtection) && !this.type.equals(phishingProtection)
                && !this.type.equals(blockWebsite)) {
            ((TextView) dialog.findViewById(R.id.tv_website_category)).setVisibility(0);
            // The detail text comes from websiteCategoryDetail, which loadReport fills from the
            // report's URL.
            TextView categoryDetailView = (TextView) dialog.findViewById(R.id.tv_website_category_detail);
            categoryDetailView.setVisibility(0);
            categoryDetailView.setText(this.websiteCategoryDetail);
        } else {
            ((TextView) dialog.findViewById(R.id.tv_website_category)).setVisibility(8);
            ((TextView) dialog.findViewById(R.id.tv_website_category_detail)).setVisibility(8);
        }
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
        Button btnDelete = (Button) dialog.findViewById(R.id.btn_delete);
        Button btnShare = (Button) dialog.findViewById(R.id.btn_share);
        // Each listener holds this fragment and reads its dialog and containerId when clicked, not
        // when it is created.
        btnClose.setOnClickListener(new DismissClickListener(this));
        btnDelete.setOnClickListener(new DeleteClickListener(this));
        btnShare.setOnClickListener(new ShareClickListener(this));
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // Keep the retained dialog from being dismissed along with the view
        if (this.getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message and listener means the dialog's teardown on a
            // configuration change does not reach the fragment's dismiss handling.
            this.getDialog().setDismissMessage(null);
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    public final void loadReport(Bundle bundle) {
        reportBundle = bundle;
        // Every field is overwritten from the decoded record, so a second call replaces the whole
        // report, including empty values whose rows will then be hidden.
        WebSecurityReport r = BookmarkBundleCodec.toRecord(bundle);
        type = r.getTypeName();
        dateTime = r.getFormattedDate();
        version = r.getVersion();
        // The virus database value is formatted here with DateUtils2 style 2, while dateTime is
        // taken already formatted from the record.
        virusDatabaseDate = DateUtils2.formatTimeStyle(r.getVirusDatabase(), 2);
        activityDetail = r.getActivityName();
        // getDetail fills the website-accessed row and getUrl the category detail; these are the
        // texts onCreateDialog puts in those rows.
        websiteAccessed = r.getDetail();
        actionTaken = r.getActionName();
        websiteCategoryDetail = r.getUrl();
        reportSource = r.getReportFor();
    }

    public final void setContainerId() {
        // Always the same layout id, R.id.fl_detailsLayout, which the delete and share listeners
        // then pass to the TabletActivity.
        containerId = R.id.fl_detailsLayout;
    }
}
