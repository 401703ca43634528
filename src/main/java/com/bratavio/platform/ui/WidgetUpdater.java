/*
 * Runnable queued on the main handler by schedule(); when the build device setting equals 1 it
 * builds a ComponentName for QHWidgetProvider and fetches the AppWidgetManager, both from the app
 * context.
 */
package com.bratavio.platform.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.QHWidgetProvider;

public final class WidgetUpdater implements Runnable {
    public static final void schedule() {
        // Posting defers run() to the main handler's thread, and each call queues a new instance.
        StartupManager.mainHandler.post(new WidgetUpdater());
    }

    private WidgetUpdater() {
    }

    @Override
    public final void run() {
        if (BuildSettings.getBuildDevice() == 1) {
            final ComponentName thisWidget = new ComponentName(BrataVioApp.getInstance()
                    .getContext(), QHWidgetProvider.class);
            final AppWidgetManager manager = AppWidgetManager
                    .getInstance(BrataVioApp.getInstance().getContext());
        }
    }
}
