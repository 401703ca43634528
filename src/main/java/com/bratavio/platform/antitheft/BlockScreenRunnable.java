/*
 * Runnable that attaches the given block screen to its window on whichever thread runs it.
 */
package com.bratavio.platform.antitheft;

final class BlockScreenRunnable implements Runnable
{
    final ScrAtBlockScreen screen;

    BlockScreenRunnable(ScrAtBlockScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public final void run()
    {
        screen.attachToWindow();
    }
}
