package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

/**
 * Reacts to focus gained or lost alike, since hasFocus is ignored. Empty or null clipboard text is
 * left untouched.
 */
final class FocusClearListener implements View.OnFocusChangeListener
{
    final RegistrationFragment outer;

    FocusClearListener( RegistrationFragment outer )
    {
        this.outer = outer ;

    }
    @Override
    public final void onFocusChange( View v , boolean hasFocus )
    {
        String _phNumber = outer.emailInput.getText().toString();

        CharSequence _pending = outer.clipboardManager.getText();

        if ( null != _pending && _pending.length() > 0 )
        {
            // Clears the clipboard once the email field already contains it.
            if ( _phNumber.contains( _pending ) )
            {
                outer.clipboardManager.setText("");
            }
        }
    }
}
