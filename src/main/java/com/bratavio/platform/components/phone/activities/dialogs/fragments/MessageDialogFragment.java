/*
 * Dialog showing a message and one button, with both texts taken from the fragment arguments as
 * either resource ids or plain strings. While it exists it listens on event notifier 10, so that
 * event 56 can replace the message when the dialog was opened by PushHelper. Pressing the button
 * sets RESULT_OK, dismisses the dialog and finishes the hosting activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.push.PushHelper;

/**
 * Dialog showing an informational message with a single confirmation button.
 */
public class MessageDialogFragment extends BaseDialogFragment implements View.OnClickListener, MessageHandler {

    TextView messageView;
    String messageText;
    private String parentName;
    private String buttonText;

   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A resource id takes priority over the plain string. getInt returns 0 when the key is
            // absent, so 0 means fall back to MESSAGE_TEXT.
            int msgResId = args.getInt("MESSAGE_RESOURCE_ID");
            if (msgResId != 0) {
                messageText = getString(msgResId);
            }
            else {
                messageText = args.getString("MESSAGE_TEXT");
            }
            int btnResId = args.getInt("BUTTON_TEXT_RESOURCE_ID");
            if (btnResId != 0) {
                buttonText = getString(btnResId);
            }
            else {
                buttonText = args.getString("BUTTON_TEXT");

                // When neither button key is supplied, the button shows the standard OK label.
                if (buttonText == null) {
                    buttonText = getString(R.string.phone_btn_ok);
                }
            }
            parentName = args.getString("PARENT");
            // Registration happens only when arguments are present, while onDestroy removes the
            // listener in every case.
            BrataVioApp.getInstance().getEventNotifier(10).addListener(this, 0);

        }
    }

 

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrataVioApp.getInstance().getEventNotifier(10).removeListener(this, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_dlg_frg_info_outside_app, container, false);
        messageView = (TextView) view.findViewById(R.id.tvDlgFrgMessage);

        messageView.setText("" + messageText);
        Button okButton = (Button) view.findViewById(R.id.btnOk);
        okButton.setText(buttonText);
        okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

  

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOk) {
            setResultCode(Activity.RESULT_OK);
            dismissDialog(false);
            // Besides closing the dialog, the button also finishes the activity that hosts it.
            this.getActivity().finish();
        }
    }

    /**
     * Event 56 replaces the message text when this dialog was opened by the
     * push helper. Returns 1 when the event was handled, 2 otherwise.
     */
    @Override
    public int onEvent(int id, Object data) {
        switch (id) {
        case 56:
            // equals is called on parentName, so this branch relies on the PARENT argument having
            // been supplied.
            if (parentName.equals(PushHelper.class.getName())) {
                // The new text is stored here, and the view work is posted to the UI thread
                // through runOnUiThread with a ButtonTextSetter bound to this fragment.
                messageText = ((Bundle) data).getString("MESSAGE_TEXT");
                this.getActivity().runOnUiThread(new ButtonTextSetter(this));
                return 1;
            }
        }
        // Returned for any other event id, and also for event 56 when the dialog has a different
        // parent.
        return 2;
    }
}
