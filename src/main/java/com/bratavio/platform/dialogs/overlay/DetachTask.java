/*
 * Runnable that, when run, removes the dialog's content view from the window manager; hide() posts
 * it to the main thread.
 */
package com.bratavio.platform.dialogs.overlay;

final class DetachTask implements Runnable
{
    private OverlayDialog dialog;

    public DetachTask(OverlayDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        this.dialog.detachFromWindow();
    }
}
