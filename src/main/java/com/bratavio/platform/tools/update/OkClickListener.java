/*
 * Handles the ok button click by reporting requestId to the host activity as a positive answer and
 * then dismissing the dialog; the cast requires a TabletActivity host.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class OkClickListener implements View.OnClickListener  {
    private final ConfirmationDialog dialog;

    OkClickListener(ConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((TabletActivity)dialog.getActivity()).onDialogPositiveClick(dialog.requestId);
        dialog.getDialog().dismiss();
    }
}
