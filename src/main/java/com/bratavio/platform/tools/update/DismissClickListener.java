/*
 * Closes a ReportDetailsDialog by dismissing its dialog, leaving the report and the hosting
 * activity untouched.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ReportDetailsDialog owner;

    DismissClickListener(ReportDetailsDialog parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
        owner.getDialog().dismiss();
    }
}
