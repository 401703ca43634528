/*
 * An abstract base for report detail screens. It provides a shared frame whose ViewStub a subclass
 * fills with its own detailed layout, and a header bound from an AlertInfo. onCreateView must run
 * before inflateDetailedReport or bindReport, because both read rootView. The share button's click
 * goes to the onClick that each subclass has to provide.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.utils.DeviceUtils;

public abstract class ReportDetailsBaseFragment extends BaseResultFragment implements View.OnClickListener {
    View rootView;
    
    /**
     * A ViewStub can be inflated only once. After that it is removed from the hierarchy, so a
     * second call finds no stub by this id and fails.
     */
    protected final void inflateDetailedReport(int layoutId) {
        ViewStub detailedReportLayoutStub = (ViewStub) this.rootView.findViewById(R.id.vsDetailedReport);
        detailedReportLayoutStub.setLayoutResource(layoutId);
        detailedReportLayoutStub.inflate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent container, so its own layout parameters are not
        // resolved against one.
        this.rootView = inflater.inflate(R.layout.phone_frg_al_details_base, null);
        this.rootView.findViewById(R.id.btnShare).setOnClickListener(this);
        return this.rootView;
    }

    /**
     * Sets the header text views from the report's getters. The product name comes from
     * DeviceUtils, not from the report.
     */
    protected void bindReport(AlertInfo report) {
        ((TextView) this.rootView.findViewById(R.id.tvReportFor)).setText(report.getMessage());
        ((TextView) this.rootView.findViewById(R.id.tvActivitySource)).setText(report.getSourceLabel());
        ((TextView) this.rootView.findViewById(R.id.tvTimestamp)).setText(report.getFormattedTotalSize());
        ((TextView) this.rootView.findViewById(R.id.tvProductName)).setText(DeviceUtils.getAppName());
        ((TextView) this.rootView.findViewById(R.id.tvVersion)).setText(report.getName());
        ((TextView) this.rootView.findViewById(R.id.tvVirusDb)).setText(report.getFormattedUsedSize());
    }
}
