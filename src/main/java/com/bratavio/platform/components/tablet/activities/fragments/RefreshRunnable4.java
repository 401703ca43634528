/*
 * Runnable that, when run, reloads both checkboxes of the held WebProtectionFragment from
 * AppSettings and rebinds their listeners.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class RefreshRunnable4 implements Runnable
{
    final WebProtectionFragment outer;

    RefreshRunnable4(WebProtectionFragment fragment){
        outer = fragment;
    }

    @Override
    public final void run() {
        this.outer.setupCheckBoxes(true);

    }
}
