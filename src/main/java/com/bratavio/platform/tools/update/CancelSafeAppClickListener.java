/*
 * Cancel button handler for SafeAppListDialog: asks the host TabletActivity to cancel the safe-app
 * change for the dialog's details layout id, then dismisses the dialog.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class CancelSafeAppClickListener implements View.OnClickListener {

    final SafeAppListDialog owner;

    CancelSafeAppClickListener(SafeAppListDialog owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        ((TabletActivity) owner.getActivity()).cancelSafeApps(owner.detailsLayoutId);

        owner.getDialog().dismiss();

    }
}
