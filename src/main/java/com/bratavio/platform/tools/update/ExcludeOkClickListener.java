/*
 * Handles the OK button of the exclude-apps dialog: it passes the dialog's selectedApps to the
 * host activity, which must be a TabletActivity for the cast to work, then closes the dialog.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class ExcludeOkClickListener implements View.OnClickListener {
    final ExcludeAppListDialog owner;

    ExcludeOkClickListener(ExcludeAppListDialog excludeAppListDialog) {
        owner = excludeAppListDialog;
    }

    @Override
    public final void onClick(View view) {
        ((TabletActivity)owner.getActivity()).applyExcludedApps(owner.selectedApps);
        owner.getDialog().dismiss();
    }
}
