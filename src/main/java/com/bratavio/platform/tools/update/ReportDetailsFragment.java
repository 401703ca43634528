package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.EventBundleCodec;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.DateUtils2;

/**
 * Dialog showing one anti-theft report. Its text fields are filled by loadReport and read only
 * when the dialog is built, so loadReport must run first.
 */
public final class ReportDetailsFragment extends DialogFragment
{
    String backupSource;
    String dateTime;
    String virusDbDate;
    String status;
    String reason;
    String version;
    int detailsLayoutId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded report fields across configuration changes, so
        // onCreateDialog can rebuild the same content.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        BaseTabDialog detailsDlg = new BaseTabDialog(getActivity());
        detailsDlg.setContentView(R.layout.tablet_at_dlg_report_details);
        detailsDlg.setTitle(BrataVioApp.getInstance().getContext().getString(R.string.title_dlg_at_reports));

        //Set report details
        TextView dateTimeTextView = (TextView) detailsDlg.findViewById(R.id.tv_date_time);
        dateTimeTextView.setText(dateTime);

        TextView versionTextView = (TextView) detailsDlg.findViewById(R.id.tv_version_number);
        versionTextView.setText(version);

        TextView statusTextView = (TextView) detailsDlg.findViewById(R.id.tv_status_details);
        statusTextView.setText(status);

        TextView reasonTextView = (TextView) detailsDlg.findViewById(R.id.tv_reason_details);
        reasonTextView.setText(reason);

        
        TextView backupSourceTextView = (TextView) detailsDlg.findViewById(R.id.tv_report_for_bkup_activity_src_val);
        backupSourceTextView.setText(backupSource);
        
        TextView virusDbDateTextView = (TextView) detailsDlg.findViewById(R.id.tv_virus_database_date);
        virusDbDateTextView.setText(virusDbDate);
        
        //Setup buttons
        Button CloseBut = (Button) detailsDlg.findViewById(R.id.btn_close);
        Button DeleteBut = (Button) detailsDlg.findViewById(R.id.btn_delete);
        Button ShareBut = (Button) detailsDlg.findViewById(R.id.btn_share);

        CloseBut.setOnClickListener(new CloseClickListener(this));
        DeleteBut.setOnClickListener(new ActionDismissClickListener(this));
        ShareBut.setOnClickListener(new ReportShareClickListener(this));

        return detailsDlg;
    }

    @Override
    public void onDestroyView()
    {
        // When the instance is retained, the dialog's dismiss message and listener are cleared
        // before the view goes away. This keeps its teardown from dismissing the retained
        // fragment.
        if ((getDialog() != null) && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    /**
     * Decodes the report bundle into the display fields. It must be called before the dialog is
     * created, or the views get the old or null values.
     */
    public void loadReport(Bundle eventData)
    {
        final AntiTheftReport report = EventBundleCodec.fromBundle(eventData);

        dateTime = DateUtils2.formatTimeStyle(report.getTimestamp(), 2);
        version = report.getVersion();
        virusDbDate = DateUtils2.formatTimeStyle(report.getVirusDatabase(), 2);
        status = report.eventName;
        reason = report.eventReason;
        backupSource = report.getReportFor();
    }

    public void setDetailsLayoutId()
    {
        detailsLayoutId = R.id.fl_detailsLayout;
    }
}
