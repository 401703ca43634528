/*
 * Passes a back-key release in a dialog to its RestoreMediaDialogFragment's onBackPressed, then
 * returns false so the dialog still handles the key itself.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements
        DialogInterface.OnKeyListener
{
    final RestoreMediaDialogFragment fragment;

    DialogBackKeyListener( final RestoreMediaDialogFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
    {
        // Matching only ACTION_UP calls onBackPressed once per press, not on key down too.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
        {
            fragment.onBackPressed();
        }

        return false;
    }

}
