/*
 * Runnable that, when run, adds the dialog's content view to the window manager; show() posts it
 * to the main thread.
 */
package com.bratavio.platform.dialogs.overlay;

final class AttachTask implements Runnable
{
    private OverlayDialog dialog;

    public AttachTask(OverlayDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        this.dialog.attachToWindow();
    }
}
