package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

/**
 * Same rule as FocusClearListener, but compares pendingText against codeEdit. Empty or null
 * pending text is left untouched.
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
        String _phNumber = outer.codeEdit.getText().toString();

        CharSequence _pending = outer.pendingText.getText();

        if ( null != _pending && _pending.length() > 0 )
        {
            // Clears pendingText once the code field already contains it.
            if ( _phNumber.contains( _pending ) )
            {
                outer.pendingText.setText("");
            }
        }
    }
}
