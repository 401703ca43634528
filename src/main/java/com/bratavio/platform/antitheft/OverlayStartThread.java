/*
 * Thread that makes the overlay held by the given resume runnable wait for the foreground, keeping
 * that wait off the caller's thread.
 */
package com.bratavio.platform.antitheft;

final class OverlayStartThread extends Thread
{
    final OverlayResumeRunnable resumeRunnable;
    
    OverlayStartThread(OverlayResumeRunnable overlayresumerunnable)
    {
        super();
        resumeRunnable = overlayresumerunnable;
    }

    @Override
    public final void run()
    {
        resumeRunnable.overlay.waitForForeground();
    }
}
