/*
 * Handles a click in a ReportDetailsFragment by asking the hosting TabletActivity to remove the
 * report shown in the fragment's details layout, then dismissing the fragment's dialog.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class ActionDismissClickListener implements View.OnClickListener {
    final ReportDetailsFragment owner;

    ActionDismissClickListener(ReportDetailsFragment reportDetailsFragment) {
        owner = reportDetailsFragment;
    }

    @Override
    public final void onClick(View v) {
        ((TabletActivity) owner.getActivity()).removeReport(owner.detailsLayoutId);
        owner.getDialog().dismiss();
    }
}
