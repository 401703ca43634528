/*
 * Maps the hardware back key on a confirmation dialog to the activity callbacks its buttons send:
 * negative or positive, chosen from the dialog's cancelButton and dismissOnBack fields.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class BackKeyListener7 implements DialogInterface.OnKeyListener {
    private final ConfirmationDialog dialog;

    BackKeyListener7(ConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release counts, so one press fires one callback instead of two.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            // With the cancel button hidden and dismissOnBack unset, back sends no callback.
            if ((this.dialog.cancelButton != null) && !this.dialog.dismissOnBack) {
                ((TabletActivity)this.dialog.getActivity()).onDialogNegativeClick(this.dialog.requestId);
                this.dialog.getDialog().dismiss();
            }

            // With both set, back means "Yes" (see setDismissOnBack), so the activity gets only
            // the positive callback.
            if (this.dialog.dismissOnBack) {
                ((TabletActivity)this.dialog.getActivity()).onDialogPositiveClick(this.dialog.requestId);
                this.dialog.getDialog().dismiss();
            }
        }
        // The event is not consumed, so the dialog's own key handling still runs.
        return false;
    }
}
