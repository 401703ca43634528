/*
 * Passes each release of the Back key on a dialog to AntitheftEnabledDialog.handleBackKey for its
 * owner; any other key event is reported as not consumed.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener2 implements DialogInterface.OnKeyListener {
    final AntitheftEnabledDialog owner;

    BackKeyListener2(final AntitheftEnabledDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(final DialogInterface dlg, final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            return AntitheftEnabledDialog.handleBackKey(this.owner);
        }
        return false;
    }
}
