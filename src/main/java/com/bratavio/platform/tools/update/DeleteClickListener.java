/*
 * Handles the delete button of a ReportDetailsDialog: the hosting TabletActivity removes the
 * report for the dialog's containerId, then the dialog is dismissed.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class DeleteClickListener implements View.OnClickListener {
    final ReportDetailsDialog owner;

    DeleteClickListener(ReportDetailsDialog parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        ((TabletActivity) owner.getActivity()).removeReport(owner.containerId);
        owner.getDialog().dismiss();
    }
}
