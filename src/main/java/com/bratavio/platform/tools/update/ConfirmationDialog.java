package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * DialogFragment for usual confirmation dialog
 */
public final class ConfirmationDialog extends DialogFragment {
    /**
     * Sets if cancel button is hidden.
     * <ul>
     *     <li>Hides cancel button</li>
     *     <li>Allows user only to accept showed message</li>
     * </ul>
     */
    private boolean cancelHidden = false;

    /**
     * {@link Button} which is used for continue button: Yes, Erase, Purchase, Enter, Ok etc.
     * @see #setOkText(String)
     */
    private Button okButton;
    /**
     * {@link Button} which is used for canceling of opened dialog: No, Cancel.
     */
    Button cancelButton;

    /**
     * Dialog title which will be showed on top of the dialog
     * @see #setTitle(String)
     * @see #setTitleWithLogo(String)
     * @see #onCreateDialog(Bundle)
     */
    public java.lang.String title;
    /**
     * Dialog subtitle which will be showed under dialog title
     * @see #setSubtitle(String)
     * @see #onCreateDialog(Bundle)
     * @see #subtitleView
     * @see #enableSubtitle()
     */
    private String subtitle;
    /**
     * Message which will be showed in dialog body
     * @see #setMessage(String)
     * @see #onCreateDialog(Bundle)
     */
    public java.lang.String message;
    /**
     * {@link TextView} for showing {@link #message} on dialog
     */
    private TextView messageView;
    /**
     * {@link TextView} for showing {@link #subtitle} on dialog
     */
    private TextView subtitleView;
    /**
     * Message which will be showed on continue button ("Yes button")
     * @see #setOkText(String)
     * @see #onCreateDialog(Bundle)
     */
    public java.lang.String okText;
    /**
     * Message which will be showed on cancel button ("No button")
     * @see #setCancelText(String)
     * @see #onCreateDialog(Bundle)
     */
    public java.lang.String cancelText;

    /**
     * Defines id of request
     * @see #setRequestId(int)
     */
    public int requestId;

    /**
     * Set if BACK on keyboard leads to the "Yes button" action and the dialog dismissing
     */
    boolean dismissOnBack = false;

    /**
     * The subtitle row stays hidden unless this is set by enableSubtitle(); setSubtitle() alone
     * only stores the text.
     */
    private boolean subtitleEnabled = false;
    /**
     * Set only by setTitleWithLogo(); it makes the logo view visible when the dialog is built.
     */
    private boolean logoEnabled = false;

    /**
     * Creates new instance of dialog and shows it
     * @param activity activity for displaying dialog
     * @param title title to be shown on dialog
     * @param message message to be shown on dialog
     * @param okString text of the continue button ("Yes button") to be shown on dialog
     */
    public static final void showMessage(TabletActivity activity, String title, String message, String okString) {
        // Cancel is hidden, so the only answer is onDialogPositiveClick with requestId 0. Back
        // fires no callback here, since cancelButton stays null and dismissOnBack stays false.
        ConfirmationDialog newFragment = new ConfirmationDialog();
        newFragment.title = title;
        newFragment.message = message;
        newFragment.okText = okString;
        newFragment.cancelHidden = true;
        activity.getClass().getName();
        newFragment.show(activity);
    }


    /**
     * Creates new instance of dialog, sets requestId if any and shows it
     * @param activity activity for displaying dialog
     * @param title title to be shown on dialog
     * @param message message to be shown on dialog
     * @param okString text of the continue button ("Yes button") to be shown on dialog
     * @param requestId id of request
     */
    public static final void showMessage(TabletActivity activity, String title, String message, String okString, int requestId) {
        // Same as the four-argument form, but the activity receives this requestId so it can tell
        // which dialog answered.
        ConfirmationDialog newFragment = new ConfirmationDialog();
        newFragment.title = title;
        newFragment.message = message;
        newFragment.okText = okString;
        newFragment.cancelHidden = true;
        newFragment.requestId = requestId;
        activity.getClass().getName();
        newFragment.show(activity);
    }

    /**
     * Creates new instance of dialog, adds it to fragment manager of the activity and shows it
     * @param activity activity for displaying dialog
     */
    private void show(android.support.v7.app.ActionBarActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(this, "DlgFrgConfirmation");
        ft.commitAllowingStateLoss();
    }

    /**
     * Defines title of the dialog
     * @param title title of the dialog
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defines title of the dialog and shows QH logo
     * @param title title of the dialog
     */
    public final void setTitleWithLogo(String title) {
        this.title = title;
        logoEnabled = true;
    }

    /**
     * Defines subtitle of the dialog
     * @param subtitle subtitle of the dialog
     * @see #enableSubtitle()
     */
    public final void setSubtitle(String subtitle) {
        // Has no visible effect unless enableSubtitle() is also called before the dialog is built.
        this.subtitle = subtitle;
    }

    /**
     * Defines message of the dialog
     * @param message message of the dialog
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Defines text of the continue button ("Yes button")
     * @param okText text of the continue button
     */
    public final void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * Defines text of the cancel button ("No button")
     * @param cancelText text of the cancel button
     */
    public final void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Sets if cancel button is hidden
     */
    public final void hideCancelButton() {
        cancelHidden = true;
    }


    /**
     * Sets id of request
     * @param requestId id of request
     */
    public final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets if hardware back key leads to <b>"Yes button"</b> press
     * @see #dismissOnBack
     */
    public final void setDismissOnBack() {
        dismissOnBack = true;
    }

    /**
     * Turn on subtitle on the dialog
     * @see #subtitle
     */
    public final void enableSubtitle() {
        subtitleEnabled = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps texts, flags and requestId across configuration changes.
        // They live only in fields and are never written to the saved-state Bundle.
        setRetainInstance(true);
    }

    /**
     * The views are filled from the fields once, here. Setters called after this point do not
     * change what is shown.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseTabDialog dailogBuilder = new BaseTabDialog(getActivity());

        //set dialog layout and title
        dailogBuilder.setContentView(R.layout.tablet_dlg_confirmation);
        dailogBuilder.setTitle(title);

        if (logoEnabled)
            dailogBuilder.findViewById(R.id.iv_qh_logo).setVisibility(View.VISIBLE);

        if (subtitleEnabled) {
            subtitleView = (TextView)dailogBuilder.findViewById(R.id.tv_subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        messageView = (TextView) dailogBuilder.findViewById(R.id.tv_message);
        messageView.setText(message);

        //setup confirmation button behaviour
        okButton = (Button) dailogBuilder.findViewById(R.id.btn_ok);
        // A null okText keeps the label defined in the layout. The same holds for cancelText
        // below.
        if (okText != null) {
            okButton.setText(okText);
        }

        okButton.setOnClickListener(new OkClickListener(this));
        // With cancel hidden, cancelButton stays null. BackKeyListener7 reads that null to decide
        // that back is not a negative answer.
        if (!cancelHidden) {
            //setup cancel button behaviour
            cancelButton = (Button) dailogBuilder.findViewById(R.id.btn_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            if (cancelText != null) {
                cancelButton.setText(cancelText);
            }
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }

        // See BackKeyListener7 for which callbacks back triggers and in what order.
        dailogBuilder.setOnKeyListener(new BackKeyListener7(this));

        return dailogBuilder;
    }


    @Override
    public final void onDestroyView() {
        // A retained instance loses its dialog when the view is destroyed on a configuration
        // change. Clearing the dismiss message and listener keeps that teardown from being treated
        // as a user dismissal that would remove the fragment.
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setDismissMessage(null);
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setOnDismissListener(null);

        super.onDestroyView();
    }

    /**
     * Adds nothing to the Bundle; the retained instance carries the state instead.
     */
    @Override
    public final void onSaveInstanceState(Bundle oS) {
        super.onSaveInstanceState(oS);
    }
}
