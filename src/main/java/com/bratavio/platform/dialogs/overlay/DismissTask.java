/*
 * Tears a dialog down on the main thread in a fixed order. It marks the dialog dismissed, removes
 * its view from the window and runs the release and dismiss hooks. It then unregisters component
 * callbacks and drops the content view.
 */
package com.bratavio.platform.dialogs.overlay;

import android.content.Intent;

final class DismissTask implements Runnable
{

    private OverlayDialog dialog;

    public DismissTask(OverlayDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        dialog.dismissed = true;
        dialog.detachFromWindow();
        OverlayDialog.onRelease();
        dialog.onDismiss();
        dialog.unregisterCallbacks();
        // With contentView null, a later attach marks the dialog showing but adds no view.
        dialog.contentView = null;

        if(dialog.parent != null)
        {
            OverlayDialog parent = dialog.parent;
            int flags = dialog.windowFlags;
            int mode = dialog.windowMode;
            Intent i = dialog.intent;
            OverlayDialog.onAfterCreate();
        }
    }
}
