package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

/**
 * Same rule as FocusClearListener, but compares the clipboard against the confirm email field. Empty or null
 * clipboard text is left untouched.
 */
final class PhoneFocusClearListener implements View.OnFocusChangeListener
{
    final RegistrationFragment outer;

    PhoneFocusClearListener( RegistrationFragment outer )
    {
        this.outer = outer ;

    }
    @Override
    public final void onFocusChange( View v , boolean hasFocus )
    {
        String _phNumber = outer.confirmEmailInput.getText().toString();

        CharSequence _pending = outer.clipboardManager.getText();

        if ( null != _pending && _pending.length() > 0 )
        {
            // Clears the clipboard once the confirm email field already contains it.
            if ( _phNumber.contains( _pending ) )
            {
                outer.clipboardManager.setText("");
            }
        }
    }
}
