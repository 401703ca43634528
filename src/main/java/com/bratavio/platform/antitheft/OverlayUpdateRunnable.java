/*
 * Runnable that detaches the given full-screen block overlay from its window on whichever thread
 * runs it.
 */
package com.bratavio.platform.antitheft;

final class OverlayUpdateRunnable implements Runnable {
    final PhoneAtFullScreenBlockOverlay overlay;

    OverlayUpdateRunnable(PhoneAtFullScreenBlockOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void run()
    {
        overlay.detachFromWindow();
    }
}
