package com.bratavio.platform.antitheft;

/**
 * Defers ScrAtBlockScreen.refreshScreen for the given screen to whichever thread runs this.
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
        ScrAtBlockScreen.refreshScreen(screen);
    }
}
