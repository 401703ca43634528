/*
 * Schedules the shared AdviserTask in the throttled event cache when the feature is enabled.
 * Disabling removes the task and takes down both adviser notifications. Every scheduler shares a
 * single task, created lazily as a static in the constructor, and each incoming event goes to a
 * fresh AdviserEventController.
 */
package com.bratavio.platform.security;

import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.notification2.NotificationManager;

public final class AdviserScheduler implements Feature, EventListener {
    public static AdviserScheduler instance;
    private AdviserTask task;

    public AdviserScheduler() {
        if (AdviserTask.instance == null) {
            AdviserTask.instance = new AdviserTask();
        }
        this.task = AdviserTask.instance;
    }

    @Override
    public final void enable() {
        AdviserTask cachedItem = this.task;
        // 10800000 ms is three hours, so the task is throttled to that window. disable must pass
        // the same window for the removal to match.
        ThrottledEventCache.getInstance().addWithWindow(cachedItem, 0, 10800000L);
    }

    @Override
    public final void disable() {
        AdviserTask cachedItem = this.task;
        // The task leaves its window before both notifications are taken down.
        ThrottledEventCache.getInstance().removeFromWindow(cachedItem, 10800000L);
        NotificationManager manager = BrataVioApp.getInstance().getNotificationManager();
        manager.cancel(new SecurityAdviserNotification2().getKey());
        manager.hide(new SecurityAdviserNotification());
    }

    @Override
    public final void onEvent(int i, int j) {
        // A new controller is built for each event, so no controller state carries over between
        // events.
        new AdviserEventController().onEvent(i, j);
    }
}
