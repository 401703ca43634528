/*
 * Runnable that posts empty message 40 to StartupManager's shared main handler whenever it runs.
 */
package com.bratavio.platform.components.tablet.activities;

import com.bratavio.platform.StartupManager;

final class TabsecMessageTask implements Runnable {
    final Tabsec activity;

    TabsecMessageTask(final Tabsec activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StartupManager.mainHandler.sendEmptyMessage(40);
    }
}
