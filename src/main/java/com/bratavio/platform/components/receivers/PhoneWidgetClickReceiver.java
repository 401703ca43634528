/*
 * Routes click broadcasts, told apart only by their action string, to one of several screens or to
 * a memory-optimize call, and records each click except the loading one as a "Widget"/"Clicked"
 * analytics event. Each branch checks a precondition first. The launcher branches need the device
 * to be both locked and device admin. The scan, threats, calls and optimize branches need their
 * service group enabled, and some also need it active. A failed check shows a centered toast
 * instead of launching anything. The scan, threats and calls screens start through
 * startWithBackStack, which places the phone dashboard beneath them.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.ScrGlobalThreatsHome;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.components.phone.activities.ScrPhoneLauncher;
import com.bratavio.platform.components.phone.activities.ScrScanHome;
import com.bratavio.platform.components.phone.activities.dialogs.BlockedTabsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.ActivationStatusFragment;
import com.bratavio.platform.components.phone.activities.dialogs.GlobalThreatsFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.ui.DashboardStatusPresenter;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.widgets.phone.PhoneWidgetController;

public class PhoneWidgetClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AnalyticsTracker tracker= AnalyticsTracker.getInstance();
		// An intent whose action matches none of the branches, including a null action, is ignored
		// with no toast and no event.
		if ("com.bratavio.platform.widgets.phone.action.LOGO_CLICK".equals(intent.getAction())) {
			DeviceInfo device = BrataVioApp.getInstance().getDeviceInfo();
			// Both flags must hold. If either is false the launcher is not opened and the
			// unregistered-service toast appears, and the event below is sent in either case.
			if(device.isLocked() && device.isDeviceAdmin()) {
				Intent intentObj = new Intent(context, ScrPhoneLauncher.class);
				// NEW_TASK is required because the start comes from a receiver's context rather
				// than an activity. CLEAR_TOP drops any activities above an existing launcher
				// instance.
				intentObj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intentObj);
			} else {
				// The duration argument 0 equals Toast.LENGTH_SHORT.
				UiHelpers.showCenteredToastById(R.string.phone_msg_svc_unregistered, 0);
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_security_ring));
		} else if ("com.bratavio.platform.widgets.phone.action.STATUS_CLICK".equals(intent.getAction())) {
			DeviceInfo device = BrataVioApp.getInstance().getDeviceInfo();
			if(device.isLocked() && device.isDeviceAdmin()) {
				Intent intentObj = new Intent(context, ScrPhoneLauncher.class);
				// This extra is the only difference from the logo branch's launch.
				intentObj.putExtra("EXTRA_STARTED_FROM_WIDGET", true);
				intentObj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intentObj);
			} else {
				UiHelpers.showCenteredToastById(R.string.phone_msg_svc_unregistered, 0);
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_status));
		} else if ("com.bratavio.platform.widgets.phone.action.SCAN_CLICK".equals(intent.getAction())) {
			boolean moveToScanHome = true;
			int scanType = 0;
			// When the scan group is disabled, the presenter's status message is toasted only if
			// it is non-empty. With an empty message the tap gives no visible response, though the
			// event is still sent.
			if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_scan)) {
				DashboardStatusPresenter presenter = new DashboardStatusPresenter();
				String errormessage = presenter.getStatusMessage();
				if (!TextUtils.isEmpty(errormessage))
					UiHelpers.showCenteredToast(errormessage, 0);
			} else {
				moveToScanHome = true;
				com.bratavio.platform.threat.ScanFileManager sfm = new com.bratavio.platform.threat.ScanFileManager();
				// The batch size from the scan settings is forwarded unchanged as the "EXTRA"
				// value.
				scanType = sfm.settings.getBatchSize();
				// Only a batch size of 3 needs mounted external storage. Without it, the long
				// toast is shown and moveToScanHome turns false, so no screen opens; any other
				// value skips the storage check.
				if (scanType == 3 && !DeviceUtils.isExternalStorageMounted()) {
					moveToScanHome = false;
					UiHelpers.showCenteredToastById(R.string.phone_scan_msg_memory_card_unavailable, Toast.LENGTH_LONG);
				}
				if (moveToScanHome) {
					Intent intentObj = new Intent(context, ScrScanHome.class);
					intentObj.putExtra("fragmentclass", ActivationStatusFragment.class.getName());
					intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentObj.putExtra("EXTRA", scanType);
					// TITLE_TEXT carries a string resource id as an int, while "fragmentclass"
					// carries a class name string.
					intentObj.putExtra("TITLE_TEXT", R.string.phone_lbl_scan_quick_scan_title);
					startWithBackStack(context, intentObj);
				}
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_scan));
		} else if ("com.bratavio.platform.widgets.phone.action.THREATS_CLICK".equals(intent.getAction())) {
			if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_scan)) {
				DashboardStatusPresenter presenter = new DashboardStatusPresenter();
				String errormessage = presenter.getStatusMessage();
				if (!TextUtils.isEmpty(errormessage))
					UiHelpers.showCenteredToast(errormessage, 0);
			} else {
					// Once the scan group is enabled, the threats screen always opens; no settings
					// are read here.
					Intent intentObj = new Intent(context, ScrGlobalThreatsHome.class);
					intentObj.putExtra("fragmentclass", GlobalThreatsFragment.class.getName());
					intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startWithBackStack(context, intentObj);
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_threats));
		} else if ("com.bratavio.platform.widgets.phone.action.CALLS_CLICK".equals(intent.getAction())) {
			// Three checks run in order: the group is enabled, the group is active, then telephony
			// is enabled. A group that is enabled but inactive gets a fixed short toast rather
			// than the presenter's message.
			if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_dnd)) {
				DashboardStatusPresenter presenter = new DashboardStatusPresenter();
				String errormessage = presenter.getStatusMessage();
				if (!TextUtils.isEmpty(errormessage))
					UiHelpers.showCenteredToast(errormessage, 0);
			} else if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupActive(R.array.service_group_dnd)) {
				UiHelpers.showCenteredToastById(R.string.phone_lbl_widgets_dnd_disabled, Toast.LENGTH_SHORT);
			} else {
				DeviceInfo device = BrataVioApp.getInstance().getDeviceInfo();
				// With telephony off, the presenter's message is preferred and the
				// unregistered-service message is the fallback when it is empty, so this path
				// always shows a toast.
				if(!DeviceState.getInstance().isTelephonyEnabled()) {
					DashboardStatusPresenter presenter = new DashboardStatusPresenter();
					String errorMessage = presenter.getStatusMessage();
					if (!TextUtils.isEmpty(errorMessage))
						UiHelpers.showCenteredToast(errorMessage, 0);
					else
						UiHelpers.showCenteredToastById(R.string.phone_msg_svc_unregistered, 0);
				} else {
					Intent intentObj = new Intent(context, ScrDndHome.class);
					intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentObj.putExtra("fragmentclass", BlockedTabsFragment.class.getName());
					startWithBackStack(context, intentObj);
				}
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_blocked_calls));
		} else if ("com.bratavio.platform.widgets.phone.action.LOADING_CLICK".equals(intent.getAction())) {
			DeviceInfo device = BrataVioApp.getInstance().getDeviceInfo();
			if (device.isLocked() && device.isDeviceAdmin()) {
				// Starts the launcher as a MAIN/LAUNCHER intent with an explicit component and
				// NEW_TASK but no CLEAR_TOP. Unlike the other branches, no analytics event
				// follows.
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.setComponent(new ComponentName(context, ScrPhoneLauncher.class));
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(mainIntent);
			} else {
				UiHelpers.showCenteredToastById(R.string.phone_msg_svc_unregistered, Toast.LENGTH_SHORT);
			}
		}else if ("com.bratavio.platform.widgets.phone.action.OPTIMIZE_CLICK".equals(intent.getAction())) {
			// Only build type 2 applies the service-group checks. Any other build type starts
			// memory optimization directly.
			if(2 == BuildSettings.getBuildType()) {
				if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_optimize)) {
					DashboardStatusPresenter presenter = new DashboardStatusPresenter();
					String errormessage = presenter.getStatusMessage();
					if (!TextUtils.isEmpty(errormessage))
						UiHelpers.showCenteredToast(errormessage, 0);
				} else if(!BrataVioApp.getInstance().getActivityTracker().isServiceGroupActive(R.array.service_group_optimize)) {
					UiHelpers.showCenteredToastById(R.string.phone_lbl_optwidgets_optimize_service_disabled, Toast.LENGTH_SHORT);
				} else {
					PhoneWidgetController.getInstance().startMemoryOptimize();
				}
			} else {
				PhoneWidgetController.getInstance().startMemoryOptimize();
			}
			tracker.sendEvent("Widget", "Clicked", context.getString(R.string.phone_ga_widget_optimize));
		}
	}

	/**
	 * Starts the given intent on top of the phone dashboard, so that back returns to the dashboard.
	 * @param context Context object used to build the task stack
	 * @param launchingIntent intent to launch
	 */
	private static void startWithBackStack(final Context context, final Intent launchingIntent) {
		Intent backIntent = new Intent(context, ScrPhoneDashboardHome.class);
		backIntent.putExtra("showtutorialifneeded", false);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The builder starts both intents in order, so the target added last ends up on top with
		// the dashboard under it. The dashboard intent carries NEW_TASK because the call comes
		// from a receiver.
		TaskStackBuilder  taskStackBuilder = TaskStackBuilder.create(context);
		taskStackBuilder.addNextIntent(backIntent);
		taskStackBuilder.addNextIntent(launchingIntent);
		taskStackBuilder.startActivities();
	}
}
