/*
 * Builds the wording and tap action of a notification that reports messages blocked during
 * do-not-disturb, alongside a count used for private-numbers wording. The constructor stores both
 * counts and one plural resource. The title, text and ticker then each pick plural forms for those
 * counts and fill a format string. Tapping opens the phone dashboard through a task stack.
 */
package com.bratavio.platform.privacy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.dialogs.PhoneDashboardFragment;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.notification2.LaunchableNotification;
import com.bratavio.platform.utils.AppResources;

public final class DndBlockedNotification extends AbstractNotification implements LaunchableNotification {

    private int blockedCount;
    private int privateCount;
    /**
     * The title, text and ticker all use this plural resource, so all three word the blocked count
     * the same way.
     */
    private int blockedMessageRes;

    public DndBlockedNotification(final int messageBlockedCount, final int privateListCount) {
        super("com.bratavio.platform.privacyprotection");
        blockedMessageRes = R.plurals.phone_lbl_dnd_blocked_message;
        privateCount = privateListCount;
        blockedCount = messageBlockedCount;
        pendingIntent = buildContentIntent();
    }

    @Override
    public final CharSequence getTitle() {
        // The plural form is chosen by blockedCount, so 1 and 3 can yield different words. The
        // title format receives only that word, not the number.
        return String.format(AppResources.getStringRes(R.string.phone_msg_notif_dnd_private_sms_title), BrataVioApp.getInstance().getContext().getResources().getQuantityString(blockedMessageRes, blockedCount));
    }

    @Override
    public final CharSequence getText() {
        final String msg = BrataVioApp.getInstance().getContext().getResources().getQuantityString(blockedMessageRes, blockedCount);
        final String numberStr = BrataVioApp.getInstance().getContext().getResources().getQuantityString(R.plurals.phone_lbl_dnd_pp_private_numbers, privateCount);
        // The format arguments are, in order: the raw blocked count, its plural word, and the
        // private-numbers word chosen by privateCount. The ticker below passes the same three to
        // another format string.
        return String.format(AppResources.getStringRes(R.string.phone_msg_notif_dnd_private_sms_description), blockedCount, msg, numberStr);
    }

    @Override
    public final CharSequence getTicker() {
        final String msg = BrataVioApp.getInstance().getContext().getResources().getQuantityString(blockedMessageRes, blockedCount);
        final String numberStr = BrataVioApp.getInstance().getContext().getResources().getQuantityString(R.plurals.phone_lbl_dnd_pp_private_numbers, privateCount);
        return String.format(AppResources.getStringRes(R.string.msg_notification_private_sms), blockedCount, msg, numberStr);
    }

    @Override
    public final PendingIntent getContentIntent() {
        // A new PendingIntent is built on each call rather than reusing the one stored by the
        // constructor. FLAG_UPDATE_CURRENT lets a matching intent keep its identity while its
        // extras are replaced.
        return buildContentIntent();
    }

    // Opens the phone dashboard on the privacy protection screen, with a back stack.
    private static PendingIntent buildContentIntent() {
        final Context ctx = BrataVioApp.getInstance().getContext();
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        Intent notificationIntent = new Intent(ctx, ScrPhoneDashboardHome.class);
        notificationIntent.putExtra("fragmentclass", PhoneDashboardFragment.class.getName());
        notificationIntent.putExtra("EXTRA_STARTED_FROM_PP_NOTIFICATION", true);
        stackBuilder.addNextIntent(notificationIntent);

        return stackBuilder.getPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
