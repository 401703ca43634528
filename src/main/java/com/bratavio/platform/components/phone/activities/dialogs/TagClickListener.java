/*
 * Dials by passing the clicked view's tag to CallBlocker.callNumber. The tag must be a String or
 * the cast fails, and the stored owner is not used.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.calls.CallBlocker;

final class TagClickListener implements View.OnClickListener {
    final ContactUsFragment owner;

    @Override
    public final void onClick(View view) {
        CallBlocker.callNumber((String) view.getTag());
    }

    TagClickListener(ContactUsFragment owner) {
        this.owner = owner;
    }
}
