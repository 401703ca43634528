/*
 * Runnable that starts the panel's fade-out animation by calling OverlayPanel.hide().
 */
package com.bratavio.platform.dialogs.overlay;

public final class FadeOutTask implements Runnable
{
    final OverlayPanel panel;

    public FadeOutTask(OverlayPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        this.panel.hide();
    }
}
