/*
 * Builds a scan notification for one app, choosing its message from the key passed to the
 * constructor. The constructor also posts a DelayedNotificationTask on the main looper, so
 * building the notification starts that timer. The title is the app name, while the text and
 * ticker share one stored message.
 */
package com.bratavio.platform.engine;

import android.os.Handler;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.threat.NotificationMessages;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.AppResources;

public final class ScanNotification extends AbstractNotification {
    private String text;
    private AppInfo2 owner;

    public ScanNotification(final AppInfo2 owner, final int key) {
        super("com.bratavio.platform.scan.AppScanNotification");
        this.owner = owner;
        this.pendingIntent = null;
        // Key 0 gives the scanning message and key 1 the clean message; any other key leaves text
        // null, so getText and getTicker then return null.
        if (key == 0) {
            this.text = NotificationMessages.formatScanning(owner);
        } else if (key == 1) {
            this.text = NotificationMessages.formatClean(owner);
        }

        // Runs the follow-up task for this notification after four seconds.
        final Handler handler = new Handler(BrataVioApp.getInstance().getContext()
                .getMainLooper());
        handler.postDelayed(new DelayedNotificationTask(this), 4000);
    }

    @Override
    public final CharSequence getTitle() {
        // The title does not depend on the owner or the key.
        String cotent = AppResources.getStringRes(R.string.app_name);
        return cotent;
    }

    @Override
    public final CharSequence getText() {
        return this.text;
    }

    @Override
    public final CharSequence getTicker() {
        return this.text;
    }

}
