/*
 * Notification that opens the phone launcher with the antitheft setup shown, and records that a
 * reset is pending. The constructor builds the back stack and pending intent, sets the
 * feature-flags marker and sets the pending flag. Callers read the flag with isResetPending and
 * clear it with clearResetPending.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrPhoneLauncher;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.utils.AppResources;

public final class ResetNotification extends AbstractNotification
{
    /**
     * Static, so it is shared across instances and stays set until clearResetPending runs, even
     * after the notification object is gone.
     */
    private static boolean resetPending = false;

    public ResetNotification()
    {
        super("com.bratavio.platform.at_reset");
        Context context = BrataVioApp.getInstance().getContext();
        android.support.v4.app.TaskStackBuilder notificationBuilderV4 = android.support.v4.app.TaskStackBuilder.create(context);
        Intent intent = new Intent(context, ScrPhoneLauncher.class);
		BrataVioApp.getInstance();
		BrataVioApp.setFeatureFlagsSet(true);
        intent.putExtra("showAntitheftSetup", true);
        notificationBuilderV4.addNextIntent(intent);
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent before this one is
        // created, so only the newest one stays valid.
        pendingIntent = notificationBuilderV4.getPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
        resetPending = true;
    }

    @Override
    public final CharSequence getTitle()
    {
        return AppResources.getStringRes(R.string.app_name);
    }

    @Override
    public final CharSequence getText()
    {
        return AppResources.getStringRes(R.string.msg_at_notification_reset_desc);
    }

    public static boolean isResetPending()
    {
        return resetPending;
    }

    public static void clearResetPending()
    {
        resetPending = false;
    }
}
