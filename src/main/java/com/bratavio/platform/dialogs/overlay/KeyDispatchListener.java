/*
 * Sends every key event a view receives to a KeyEvent.Callback, using one DispatcherState so
 * tracked presses carry over from down to up.
 */
package com.bratavio.platform.dialogs.overlay;

import android.view.KeyEvent;
import android.view.View;

final class KeyDispatchListener implements View.OnKeyListener
{

    private KeyEvent.DispatcherState dispatcherState;
    private KeyEvent.Callback callback;

    public KeyDispatchListener(KeyEvent.Callback callback)
    {
        this.callback = callback;
        dispatcherState = new KeyEvent.DispatcherState();
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
       event.dispatch(callback, dispatcherState, callback);
       // Returning false leaves the event unconsumed, so the view's own key handling still runs.
       return false;
    }
}
