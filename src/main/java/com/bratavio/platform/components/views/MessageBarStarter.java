/*
 * Starts the bar's stored animation on the bar's own view when run, so the start can be handed off
 * as a Runnable.
 */
package com.bratavio.platform.components.views;

final class MessageBarStarter implements Runnable
{
    final MessageBar bar;
    
    MessageBarStarter(MessageBar mb) {
        this.bar = mb;
    }
    
    @Override
    public final void run() {
        this.bar.view.startAnimation(this.bar.animation);
    }
}
