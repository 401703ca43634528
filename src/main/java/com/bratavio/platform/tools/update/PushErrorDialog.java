/*
 * Shows a short push-error message in a retained dialog fragment, with OK to close it and More to
 * swap it for PushErrorDetailsDialog. Both dialogs read the error from PushErrorStore themselves,
 * so nothing is passed between them.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.push.PushErrorStore;

public final class PushErrorDialog extends DialogFragment implements View.OnClickListener {
    private String pushErrorMessage;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new BaseTabDialog(getActivity());
        dialog.setContentView(R.layout.tablet_push_error);
        dialog.setTitle(R.string.app_name);
        // The error is read when the dialog is built, so each recreation shows the store's current
        // value.
        this.pushErrorMessage = PushErrorStore.getInstance().lastError;
        // When there is no error, the message view keeps whatever text the layout gives it.
        if (this.pushErrorMessage != null) {
            final String formatMsg = String.format(dialog.getContext().getString(R.string.msg_push_error), this.pushErrorMessage);
            final TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
            textView.setText(formatMsg);
        }
        Button btn = (Button) dialog.findViewById(R.id.btnOk);
        btn.setOnClickListener(this);
        btn = (Button) dialog.findViewById(R.id.btnMore);
        btn.setOnClickListener(this);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        if (this.getDialog() != null && this.getRetainInstance()) {
            this.getDialog().setDismissMessage(null);
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onClick(final View v) {
        final int vid = v.getId();
        if (vid == R.id.btnOk) {
            this.getDialog().dismiss();
        } else if (vid == R.id.btnMore) {
            // This dialog is dismissed before the details dialog is shown, so only one of them is
            // visible; the tag identifies the details fragment in the fragment manager.
            this.getDialog().dismiss();
            new PushErrorDetailsDialog().show(this.getFragmentManager(), "DlgFrgPushErrorDetails");
        }
    }
}
