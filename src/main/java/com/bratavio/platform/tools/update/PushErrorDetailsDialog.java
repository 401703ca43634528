/*
 * Shows the last push error held by PushErrorStore, formatted into a details message, in a
 * retained dialog fragment whose OK button dismisses it.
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

public final class PushErrorDetailsDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new BaseTabDialog(getActivity());
        dialog.setContentView(R.layout.tablet_push_error_details);
        dialog.setTitle(R.string.app_name);
        // The stored error text is substituted into the format resource at display time;
        // String.format renders a null error as "null".
        final String formatMsg = String.format(dialog.getContext().getString(R.string.msg_push_error_details), PushErrorStore.getInstance().lastError);
        final TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
        textView.setText(formatMsg);
        final Button btn = (Button) dialog.findViewById(R.id.btnOk);
        btn.setOnClickListener(this);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // Clearing the dismiss message and listener keeps the retained fragment from being
        // dismissed when its view is torn down on a configuration change.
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
        }
    }
}
