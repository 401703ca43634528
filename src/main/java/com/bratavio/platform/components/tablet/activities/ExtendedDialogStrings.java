/*
 * Chooses the title and message strings for the extended-promotion dialog from the owner's
 * promoteType, once, when the object is built.
 */
package com.bratavio.platform.components.tablet.activities;

import com.bratavio.platform.R;

final class ExtendedDialogStrings {
    final ScrPromoteApplication owner;
    final String title;
    final String message;

    /**
     * The fields are final, so a later change to promoteType does not change the strings already
     * chosen.
     */
    private ExtendedDialogStrings(final ScrPromoteApplication owner) {
        this.owner = owner;

        // For example, promoteType 109 gives the free-trial title and message head, and any other
        // value gives the general title with the registration result head.
        switch (owner.promoteType) {
            // free-trial promotion
            case 109:
                title = owner.getString(R.string.title_dlg_free_trial_extended);
                message = owner.getString(R.string.msg_dlg_free_trial_result_head);
                break;
            default:
                title = owner.getString(R.string.title_dlg_extended);
                message = owner.getString(R.string.msg_dlg_registration_result_head);
                break;
        }
    }

    ExtendedDialogStrings(final ScrPromoteApplication owner1, final byte b) {
        this(owner1);
    }
}
