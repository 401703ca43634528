/*
 * Shows a retained dialog with a title, a message body and an OK button that closes it. Callers
 * set the title and message before the dialog is shown, because onCreateDialog reads both fields
 * when it builds the view. The fragment instance is retained, so these fields survive a
 * configuration change and the rebuilt dialog shows the same text.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class MessageDialog extends DialogFragment implements View.OnClickListener {
    private Button okButton;
    private String title;
    private String message;
    private TextView messageView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BaseTabDialog themedDialog = new BaseTabDialog(getActivity());
        themedDialog.setContentView(R.layout.tablet_dlg_auto_backup_msg);
        themedDialog.setTitle(title);
        messageView = (TextView) themedDialog.findViewById(R.id.tv_msg_body);
        messageView.setText(message);
        okButton = (Button) themedDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        return themedDialog;
    }

    @Override
    public final void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onClick(View view) {
        // Only the OK button closes the dialog; clicks from any other view are ignored.
        if (view.getId() == R.id.btn_ok) {
            dismissInternal(false);
        }
    }

    /**
     * Takes effect only if called before onCreateDialog runs.
     */
    public final void setTitle(String str) {
        title = str;
    }

    public final void setMessage(String str) {
        message = str;
    }
}
