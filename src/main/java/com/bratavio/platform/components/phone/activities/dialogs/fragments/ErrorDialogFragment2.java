/*
 * Shows a configurable error dialog whose title, icon, message, details and two button labels are
 * given as resource IDs in the arguments, and records OK or cancel as a result code. onCreate
 * copies the arguments into int fields, and onCreateView only inflates the layout and finds the
 * views. onStart then applies the fields to those views, relying on the lifecycle running
 * onCreateView first. Any field left at -1 leaves its view as the layout defines it.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class ErrorDialogFragment2 extends BaseDialogFragment implements OnCancelListener, OnClickListener
{

    /**
     * -1 means "not supplied" for every one of these fields, and getInt falls back to it when a
     * key is missing.
     */
    private int         titleId                     = -1;
    private int         errorMessageId              = -1;
    /**
     * A fill-in value is an int formatted into its string resource with getString(id, value); for
     * example, a resource "Failed after %d tries" with fill-in 3 gives "Failed after 3 tries". A
     * fill-in of -1 is read as "none" and cannot be shown.
     */
    private int         errorMessageFillInValue     = -1;
    private int         errorIconId                 = -1;
    private int         errorDetailsId              = -1;
    private int         errorDetailsFillInValue     = -1;
    private int         buttonLeftLabelId           = -1;
    private int         buttonRightLabelId          = -1;

    private ImageView   iconView;
    private TextView    detailsView;
    private TextView    errorMessageView;
    private Button      cancelButton;
    private Button      okButton;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if(arguments != null)
        {
            titleId = arguments.getInt("titleid",-1);
            errorMessageId = arguments.getInt("errormessageid",-1);
            errorMessageFillInValue = arguments.getInt("errormessagefillinvalue",-1);
            errorIconId = arguments.getInt("erroriconid",-1);
            // The details ID is read from the key "errordetails", without the "id" suffix that the
            // other ID keys have.
            errorDetailsId = arguments.getInt("errordetails",-1);
            errorDetailsFillInValue = arguments.getInt("errordetailsfillinvalue",-1);
            buttonLeftLabelId = arguments.getInt("buttonleftlabelid",-1);
            buttonRightLabelId = arguments.getInt("buttonrightlabelid",-1);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView;
        contentView = inflater.inflate(R.layout.phone_dlg_frg_backup_error, container, false);

        iconView = (ImageView)contentView.findViewById(R.id.ivErrorIcon);
        errorMessageView  = (TextView)contentView.findViewById(R.id.tvErrorMsg);
        detailsView = (TextView)contentView.findViewById(R.id.tvDetails);

        cancelButton = (Button)contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        okButton = (Button)contentView.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Applied in onStart rather than onCreateView, so the values are set again each time the
        // fragment starts.
        if (titleId != -1) {
            setTitle(titleId);
        }

        if(errorIconId != -1) {
            iconView.setImageResource(errorIconId);
        }

        if(errorMessageId != -1) {
            // With no fill-in value, the resource ID is passed straight to setText, so its string
            // must contain no format placeholder.
            if(errorMessageFillInValue != -1)
            {
                errorMessageView.setText(getString(errorMessageId, errorMessageFillInValue));
            }
            else
            {
                errorMessageView.setText(errorMessageId);
            }
        }

        if(errorDetailsId != -1) {
            if (errorDetailsFillInValue != -1) {
                detailsView.setText(getString(errorDetailsId, errorDetailsFillInValue));
            } else {
                detailsView.setText(errorDetailsId);
            }
        }

        // The left label goes on the cancel button and the right label on the OK button.
        if(buttonLeftLabelId != -1)
        {
            cancelButton.setText(buttonLeftLabelId);
        }

        if(buttonRightLabelId != -1)
        {
            okButton.setText(buttonRightLabelId);
        }
    }

    @Override
    public final void onClick(View v)
    {
        // OK and cancel are the only views given this listener here, so one of the branches
        // matches on each click.
        final int buttonId = v.getId();
        if (buttonId == R.id.btnOk)
        {
            setResultCode(Activity.RESULT_OK);
        }
        else if(buttonId == R.id.btnCancel) {
            setResultCode(Activity.RESULT_CANCELED);
        }

        // After the code is recorded, the busy state is cleared and the dialog dismisses itself.
        setBusy(false);
        dismissDialog(false);
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Dismissal by back or by touching outside records RESULT_CANCELED, the same as the cancel
        // button.
        setResultCode( Activity.RESULT_CANCELED);
    }
}
