/*
 * Key listener for an ExitDialog's view: back pops its fragment back stack immediately, and the
 * volume keys are consumed with no action.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final ExitDialog           dialog;

    BackKeyListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.getFragmentManager().popBackStackImmediate();
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        } else {
            // Any other key returns false, so normal key handling still applies.
            result = false;
        }
        return result;
    }
}
