/*
 * Handles the cancel button click by reporting requestId to the host activity as a negative answer
 * and then dismissing the dialog; the cast requires a TabletActivity host.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class CancelClickListener implements View.OnClickListener {
    private final ConfirmationDialog dialog;

    CancelClickListener(ConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((TabletActivity)dialog.getActivity()).onDialogNegativeClick(dialog.requestId);
        dialog.getDialog().dismiss();
    }
}
