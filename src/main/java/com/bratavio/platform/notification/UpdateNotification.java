/*
 * Builds the update notification. The ticker comes from a string resource. The stored
 * pendingIntent opens the dashboard with the update screen intent attached under
 * EXTRA_FORWARD_INTENT, while getContentIntent opens the update screen directly.
 */
package com.bratavio.platform.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.ScrUpdtHome;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.notification2.LaunchableNotification;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.app.BrataVioApp;

public final class UpdateNotification extends AbstractNotification implements LaunchableNotification {
	public UpdateNotification() {
		super("com.bratavio.platform.update");
		
		ticker = AppResources.getStringRes(R.string.phone_msg_updt_notif_db_old_ticker);
	
		Context context = BrataVioApp.getInstance().getContext();

		Intent updateActivity = new Intent(context, ScrUpdtHome.class);
		
		Intent dashIntent = new Intent(context, ScrPhoneDashboardHome.class);
		// The data URI makes this intent distinct when PendingIntents are matched.
		dashIntent.setData(Uri.parse("com.bratavio.platform.update"));
		// NEW_TASK allows starting from the application context, and CLEAR_TOP reuses an existing
		// dashboard by finishing the activities above it.
		dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		dashIntent.putExtra("EXTRA_FORWARD_INTENT", updateActivity);
		
		// With flags 0, a matching existing PendingIntent is returned as it is, keeping its
		// original extras.
		pendingIntent = PendingIntent.getActivity(context, 0, dashIntent, 0);
	}

	@Override
	public int getFlags() {
		return 32;
	}

	@Override
	public CharSequence getTitle() {
		return AppResources.getStringRes(R.string.phone_lbl_dash_status_vdb_no_update_15);
	}

	@Override
	public CharSequence getText() {
		return AppResources.getStringRes(R.string.phone_title_updt_home);
	}

	@Override
	public PendingIntent getContentIntent() {
		Context context = BrataVioApp.getInstance().getContext();

		Intent updateActivity = new Intent(context, ScrUpdtHome.class);
		// The data separates this intent from the plain ScrUpdtHome intent used as the forward
		// extra.
		updateActivity.setData(Uri.parse("com.bratavio.platform.update"));

		return PendingIntent.getActivity(context, 0, updateActivity, 0);
	}
	
}
