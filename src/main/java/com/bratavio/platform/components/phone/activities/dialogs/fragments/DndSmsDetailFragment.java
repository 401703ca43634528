/*
 * Shows one SMS message's sender, time and body in a no-title dialog and turns each of three
 * button taps into a numbered result that carries the message's ID. onCreateView reads everything
 * from the fragment arguments, fills the views and stores the ID in a field. onClick later reads
 * that field, so the arguments must hold "ID" before the view is created. Delete, move-to-inbox
 * and forward map to result codes 1, 2 and 3 for setResult2, after which the dialog is marked busy
 * and dismissed.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;

public class DndSmsDetailFragment extends BaseDialogFragment implements OnClickListener
{
    private TextView    nameView;
    private TextView    dateTimeView;
    private TextView    messageView;
    private Button      deleteButton;
    private Button      moveToInboxButton;
    private Button      forwardButton;

    private View        rootView;
    /**
     * ID of the shown message, copied from the "ID" argument in onCreateView and put back into
     * every result intent; Bundle.getInt yields 0 if the key is absent.
     */
    private int         id;

    public DndSmsDetailFragment()
    {
        super(R.style.QhTheme_Dialog_NoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    		
        super.onCreateView(inflater, container, savedInstanceState);

        // Load the parameters
        Bundle args = getArguments();

        // Get the name, message and date-time
        String name = args.getString("NAME");
        String number = args.getString("SOURCEADDRESS");
        // When there is no contact name, the raw source address string is shown in its place.
        if(null == name)
        {
            name = number;
        }
        String message = args.getString("MESSAGE");
        String dateTime = args.getString("DATETIME");
        id = args.getInt("ID");

        // Parse the UI
        rootView = inflater.inflate(R.layout.phone_dlg_frg_dnd_sms_detail_list_tab, container, false);

        nameView = (TextView) rootView.findViewById(R.id.tvName);
        nameView.setText(name);

        dateTimeView = (TextView) rootView.findViewById(R.id.tvDateTime);
        dateTimeView.setText(dateTime);

        messageView = (TextView) rootView.findViewById(R.id.tvMessage);
        messageView.setText(message);
        // Lets a long message body scroll inside its TextView rather than being cut off.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        moveToInboxButton = (Button) rootView.findViewById(R.id.btnMoveToInbox);
        moveToInboxButton.setOnClickListener(this);

        forwardButton = (Button) rootView.findViewById(R.id.btnForward);
        forwardButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View target)
    {
        Intent intent = new Intent();
        final int buttonId = target.getId();
        // Every branch sends the same ID and only the result code differs, so the receiver tells
        // the actions apart by the code alone; taps on any other view do nothing.
        if (buttonId == R.id.btnDelete)
        {
            intent.putExtra("ID", id);
            setResult2(1, intent);
            setBusy(true);
            dismissDialog(false);
        }
        else if(buttonId ==  R.id.btnMoveToInbox)
        {
            intent.putExtra("ID", id);
            setResult2(2, intent);
            setBusy(true);
            dismissDialog(false);
        }

        else if(buttonId ==  R.id.btnForward)
        {
            intent.putExtra("ID", id);
            setResult2(3, intent);
            setBusy(true);
            dismissDialog(false);
        }

    }
}
