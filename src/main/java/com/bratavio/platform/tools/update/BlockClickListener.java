/*
 * Handles a click on a row's block checkbox, mirroring the allow handler: it flips the contact's
 * starred flag and moves the contact into or out of the dialog's blockedContacts set. Blocking
 * clears the blocked flag and removes the contact from allowedContacts, which keeps the two
 * choices exclusive. The adapter then redraws the row's checkboxes.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.utils.ContactLegacy;

import java.util.HashSet;

final class BlockClickListener implements View.OnClickListener {
    final int position;
    final ContactAdapter adapter;

    BlockClickListener(ContactAdapter contactAdapter, int i) {
        this.adapter = contactAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ContactLegacy contactLegacy = this.adapter.getItem(position);
        if (contactLegacy.getStarred()) {
            contactLegacy.setStarred(false);
            if (this.adapter.dialog.blockedContacts != null && this.adapter.dialog.blockedContacts.size() > 0 && this.adapter.dialog.blockedContacts.contains(contactLegacy)) {
                this.adapter.dialog.blockedContacts.remove(contactLegacy);
            }
        } else {
            // Example: a contact shown as allowed and clicked here ends up starred, not blocked,
            // out of allowedContacts and in blockedContacts.
            contactLegacy.setStarred(true);
            if (contactLegacy.getBlocked()) {
                contactLegacy.setBlocked(false);
            }
            if (this.adapter.dialog.allowedContacts != null && this.adapter.dialog.allowedContacts.size() > 0 && this.adapter.dialog.allowedContacts.contains(contactLegacy)) {
                this.adapter.dialog.allowedContacts.remove(contactLegacy);
            }
            if (this.adapter.dialog.blockedContacts == null) {
                this.adapter.dialog.blockedContacts = new HashSet<>();
            }
            this.adapter.dialog.blockedContacts.add(contactLegacy);
        }
        this.adapter.notifyDataSetChanged();
    }
}
