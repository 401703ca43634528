/*
 * Runs a dialog's startup in order: onCreate with an empty Bundle, the static prepare hook, the
 * show hook, then attaching to the window.
 */
package com.bratavio.platform.dialogs.overlay;

import android.os.Bundle;

final class CreateTask implements Runnable
{
    private OverlayDialog dialog;

    public CreateTask(OverlayDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        dialog.onCreate(new Bundle());
        OverlayDialog.onPrepare();
        dialog.onShow();
        dialog.attachToWindow();
    }
}
