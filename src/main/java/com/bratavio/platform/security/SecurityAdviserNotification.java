/*
 * Supplies the ongoing security adviser notification for the app's prioritized notification
 * mechanism, one attribute per getter, with text reporting how many insecure settings were found.
 * The count is read once, in the constructor, so a new instance is needed to show a changed count.
 * Tapping the notification opens the adviser screen on top of the dashboard.
 */
package com.bratavio.platform.security;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.ScrSecurityAdviser;
import com.bratavio.platform.components.phone.activities.dialogs.SecurityAdviserFragment;
import com.bratavio.platform.notification2.PrioritizedNotification;
import com.bratavio.platform.utils.AppResources;

public final class SecurityAdviserNotification implements
		PrioritizedNotification {

	private int violationCount = 0;

	public SecurityAdviserNotification() {
		AdviserHelper adviseHelper = new AdviserHelper();
		violationCount = adviseHelper.getViolationCount();
	}
	@Override
	public final int getFlags() {
		// The ongoing and no-clear flags keep the notification from being removed by the user's
		// clear-all action.
		return Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	}

	@Override
	public final CharSequence getTitle() {
		return AppResources.getStringRes(R.string.phone_title_sm_security_advisor);
	}

	@Override
	public final int getSmallIcon() {
		return R.drawable.phone_notification_status_icon;
	}

	@Override
	public final int getDefaults() {
		return 0;
	}

	@Override
	public final CharSequence getTicker() {
		return null;
	}

	@Override
	public final int getLargeIcon() {
		return R.drawable.ic_launcher_bratavio;
	}

	@Override
	public final PendingIntent getPendingIntent() {

		final Context context = BrataVioApp.getInstance().getContext();
		final TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(context);
		// The dashboard is placed first on the synthesized back stack, so pressing Back from the
		// adviser returns to it instead of leaving the app.
		stackBuilder.addNextIntent(new Intent(context,
				ScrPhoneDashboardHome.class));

		final Intent resultIntent = new Intent(context,
				ScrSecurityAdviser.class);
		resultIntent.putExtra("fragmentclass",
				SecurityAdviserFragment.class.getName());
		// The data URI, the same string that getKey returns, makes this intent differ from other
		// intents for the same activity when pending intents are matched.
		resultIntent.setData(Uri.parse("com.bratavio.mobsec.securityadviser.ongoing"));
		stackBuilder.addNextIntent(resultIntent);

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches, so the extras set
		// here are the ones delivered.
		return stackBuilder.getPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	public final String getKey() {
		return "com.bratavio.mobsec.securityadviser.ongoing";
	}

	@Override
	public final CharSequence getText() {
		
		// The format string takes the count and then the plural label; getQuantityString picks the
		// label's form from violationCount, so a count of 1 and a count of 3 can get different
		// wordings.
		String i = AppResources.getStringRes(R.string.phone_msg_sa_notif_insecure_settings);
		String s = BrataVioApp.getInstance().getContext()
				.getResources()
				.getQuantityString(R.plurals.phone_lbl_sa_violation_notification, violationCount);
		return String.format(i, violationCount, s);
	}

	@Override
	public final long getTimestamp() {
		return 0;
	}

	@Override
	public final int getPriority() {
		return 500;
	}

}
