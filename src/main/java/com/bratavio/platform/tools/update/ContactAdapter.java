/*
 * Lists the dialog's candidate SMS senders, one row per contact with its display name and two
 * checkboxes. Rows are inflated once and then recycled through a holder stored as the view tag.
 * Each bind reattaches click handlers for the current position, sets the allow box from the
 * blocked flag and sets the block box from the starred flag.
 */
package com.bratavio.platform.tools.update;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.ContactLegacy;

import java.util.ArrayList;

final class ContactAdapter extends ArrayAdapter<ContactLegacy> {
    /**
     * Holds the allowed and blocked sets that the click handlers edit, and supplies the activity
     * used to inflate rows.
     */
    final SmsSpamListDialog dialog;

    public ContactAdapter(SmsSpamListDialog smsSpamListDialog, Context context, ArrayList<ContactLegacy> arrayList) {
        super(context, R.layout.tablet_dlg_recents_sms_list, arrayList);
        this.dialog = smsSpamListDialog;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder2 contactViewHolder2;
        if (view == null) {
            view = dialog.getActivity().getLayoutInflater().inflate(R.layout.tablet_sms_entry, null);
            contactViewHolder2 = new ContactViewHolder2(this);
            contactViewHolder2.allowCheckBox = (CheckBox) view.findViewById(R.id.cb_allow);
            contactViewHolder2.blockCheckBox = (CheckBox) view.findViewById(R.id.cb_block);
            contactViewHolder2.numberView = (TextView) view.findViewById(R.id.tv_contact_number);
            view.setTag(contactViewHolder2);
        } else {
            contactViewHolder2 = (ContactViewHolder2) view.getTag();
        }
        // Listeners are replaced on every bind because a recycled row may now show a different
        // position.
        contactViewHolder2.allowCheckBox.setOnClickListener(new AllowClickListener(this, i));
        contactViewHolder2.blockCheckBox.setOnClickListener(new BlockClickListener(this, i));
        ContactLegacy contactLegacy = getItem(i);
        contactViewHolder2.numberView.setText(contactLegacy.getDisplayName());
        contactViewHolder2.allowCheckBox.setChecked(contactLegacy.getBlocked());
        contactViewHolder2.blockCheckBox.setChecked(contactLegacy.getStarred());
        return view;
    }
}
