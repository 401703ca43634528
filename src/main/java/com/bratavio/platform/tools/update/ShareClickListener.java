/*
 * Handles the share button of a ReportDetailsDialog: the hosting TabletActivity shares the report
 * for the dialog's containerId, and then the dialog is dismissed.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class ShareClickListener implements View.OnClickListener {
    final ReportDetailsDialog owner;

    ShareClickListener(ReportDetailsDialog parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        ((TabletActivity) owner.getActivity()).shareReport(owner.containerId);
        owner.getDialog().dismiss();
    }
}
