/*
 * Builds the notification shown when virus protection is disabled. It supplies the description
 * text from string resources, a fixed priority, and a broadcast PendingIntent aimed at
 * VirusProtectionNotificationReceiver.
 */
package com.bratavio.platform.threat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.VirusProtectionNotificationReceiver;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.notification2.PrioritizedNotification;
import com.bratavio.platform.utils.AppResources;

/**
 * This class defines the notification item for Virus Protection.
 */
public final class VirusProtectionOffNotification extends AbstractNotification implements
        PrioritizedNotification {

    public VirusProtectionOffNotification() {
        super("com.bratavio.platform.virus_protection_off");
        Context context = BrataVioApp.getInstance().getContext();
        Intent unloadedappintent = new Intent(context,
                VirusProtectionNotificationReceiver.class);
        // Using the notification key as intent data makes this intent distinct from others sent to
        // the same receiver, since intent matching compares data; FLAG_CANCEL_CURRENT then cancels
        // any earlier matching PendingIntent and creates a new one.
        unloadedappintent.setData(Uri.parse(getKey()));
        pendingIntent = PendingIntent.getBroadcast(context, 0, unloadedappintent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public final CharSequence getText() {
        return AppResources.getStringRes(R.string.phone_msg_notif_vp_disabled_desc);
    }

    @Override
    public final int getPriority() {
        return 10;
    }
}
