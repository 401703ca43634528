/*
 * Notifies the user how many insecure settings were found; tapping it opens the security adviser
 * screen above the dashboard home. The counting constructor builds a two-step back stack and turns
 * it into the content intent. The no-argument form carries only the key, which is enough to cancel
 * it. Title, text and ticker are resolved from resources on each call, with the count filling the
 * format string and choosing the plural label.
 */
package com.bratavio.platform.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.app.PendingIntent;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.ScrSecurityAdviser;
import com.bratavio.platform.components.phone.activities.dialogs.SecurityAdviserFragment;
import com.bratavio.platform.notification2.DefaultNotification;
import com.bratavio.platform.notification2.LaunchableNotification;
import com.bratavio.platform.utils.AppResources;

public final class SecurityAdviserNotification2 extends DefaultNotification implements LaunchableNotification {
    private int violationCount;
    /**
     * Kept after construction; it holds both intents behind contentIntent.
     */
    TaskStackBuilder builder;

    public SecurityAdviserNotification2(int violationCount) {
        super("com.bratavio.mobsec.securityadviser");
        this.violationCount = violationCount;
        Context context = BrataVioApp.getInstance().getContext();
        this.builder = TaskStackBuilder.create(context);
        // Added first so that Back from the adviser screen returns to the dashboard home.
        this.builder.addNextIntent(new Intent(context, ScrPhoneDashboardHome.class));
        Intent launchIntent = new Intent(context, ScrSecurityAdviser.class);
        launchIntent.putExtra("fragmentclass", SecurityAdviserFragment.class.getName());
        // The identifier becomes the intent's data, and intent data is part of intent matching.
        launchIntent.setData(Uri.parse(getIdentifier()));
        this.builder.addNextIntent(launchIntent);
        // FLAG_CANCEL_CURRENT cancels any matching pending intent first, so the new extras take
        // effect.
        this.contentIntent = this.builder.getPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Leaves violationCount at 0 and sets neither builder nor contentIntent. AdviserScheduler.disable
     * hides this form.
     */
    public SecurityAdviserNotification2() {
        super("com.bratavio.mobsec.securityadviser");
    }

    @Override
    public final CharSequence getTitle() {
        return AppResources.getStringRes(R.string.phone_title_sm_security_advisor);
    }

    @Override
    public final CharSequence getText() {
        // For a count of 3, the format receives 3 and the plural label chosen for 3. The
        // no-argument form formats with 0.
        return String.format(AppResources.getStringRes(R.string.phone_msg_sa_notif_insecure_settings), new Object[]{Integer.valueOf(this.violationCount), BrataVioApp.getInstance().getContext().getResources().getQuantityString(R.plurals.phone_lbl_sa_violation_notification, this.violationCount)});
    }

    @Override
    public final CharSequence getTicker() {
        // Built exactly as getText, so the ticker always matches the body text.
        return String.format(AppResources.getStringRes(R.string.phone_msg_sa_notif_insecure_settings), new Object[]{Integer.valueOf(this.violationCount), BrataVioApp.getInstance().getContext().getResources().getQuantityString(R.plurals.phone_lbl_sa_violation_notification, this.violationCount)});
    }

    @Override
    public final String getIdentifier() {
        // The same string passed to super. The constructor calls this method, so it must not
        // depend on fields that are set later.
        return "com.bratavio.mobsec.securityadviser";
    }
}
