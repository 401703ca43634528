package com.bratavio.platform.antitheft;

/**
 * Defers the refresh of the given screen's owner message, call and e-mail details to whichever
 * thread runs this.
 */
final class BlockScreenRefreshRunnable implements Runnable
{
    final ScrAtBlockScreen screen;

    BlockScreenRefreshRunnable(ScrAtBlockScreen screen)
    {
        this.screen = screen;
    }
    
    @Override
    public final void run()
    {
        screen.detachFromWindow();
    }
}
