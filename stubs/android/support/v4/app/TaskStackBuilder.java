/*
 * Stand-in for the support library's android.support.v4.app.TaskStackBuilder, written for this
 * project, over the platform android.app.TaskStackBuilder. getPendingIntent(flags) =
 * getPendingIntent(0, flags).
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    final android.app.TaskStackBuilder platform;

    TaskStackBuilder(Context context) {
        platform = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent intent) {
        platform.addNextIntent(intent);
        return this;
    }

    public TaskStackBuilder addParentStack(Class<?> activity) {
        platform.addParentStack(activity);
        return this;
    }

    public void startActivities() {
        platform.startActivities();
    }

    public PendingIntent getPendingIntent(int flags) {
        return platform.getPendingIntent(0, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
