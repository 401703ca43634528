/*
 * Handles a click on a row's allow checkbox by flipping the contact's blocked flag and moving the
 * contact into or out of the dialog's allowedContacts set. Allowing also clears the starred flag
 * and removes the contact from blockedContacts, so the two choices stay exclusive. The adapter
 * then redraws both of the row's checkboxes.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.utils.ContactLegacy;

import java.util.HashSet;

final class AllowClickListener implements View.OnClickListener {
    final int position;
    final ContactAdapter adapter;

    AllowClickListener(ContactAdapter contactAdapter, int i) {
        this.adapter = contactAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // Uses the row position captured when getView attached this listener.
        ContactLegacy contactLegacy = this.adapter.getItem(position);
        if (contactLegacy.getBlocked()) {
            contactLegacy.setBlocked(false);
            if (this.adapter.dialog.allowedContacts != null && this.adapter.dialog.allowedContacts.size() > 0 && this.adapter.dialog.allowedContacts.contains(contactLegacy)) {
                this.adapter.dialog.allowedContacts.remove(contactLegacy);
            }
        } else {
            contactLegacy.setBlocked(true);
            if (contactLegacy.getStarred()) {
                contactLegacy.setStarred(false);
            }
            if (this.adapter.dialog.blockedContacts != null && this.adapter.dialog.blockedContacts.size() > 0 && this.adapter.dialog.blockedContacts.contains(contactLegacy)) {
                this.adapter.dialog.blockedContacts.remove(contactLegacy);
            }
            if (this.adapter.dialog.allowedContacts == null) {
                // The set is created on first use, so it stays null until a contact is first
                // allowed.
                this.adapter.dialog.allowedContacts = new HashSet<>();
            }
            this.adapter.dialog.allowedContacts.add(contactLegacy);
        }
        this.adapter.notifyDataSetChanged();
    }
}
