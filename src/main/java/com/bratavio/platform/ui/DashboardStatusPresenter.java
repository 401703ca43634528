package com.bratavio.platform.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.mobsec.CallObserverRegistry;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppResources;

/**
 * Presents the current protection status on the dashboard view.
 */
public final class DashboardStatusPresenter implements Handler.Callback,
		MessageHandler {

	/**
	 * Returns the status message string for the given status.
	 * 
	 * @param status
	 *            the status.
	 * @return the status message string.
	 */
	public static String getStatusMessageFor(int status) {
		// Only status 12 has its own wording, and only while FlagUpdateThread.hasFlags(12L) holds.
		// Every other status, including unknown ones, falls back to getStatusMessage().
		String statusMessage;
		switch (status) {
		case 12:
			statusMessage = FlagUpdateThread.hasFlags(12L) ? AppResources
					.getStringRes(R.string.phone_msg_svc_unavailable_trial)
					: getStatusMessage();
			break;

		default:
			statusMessage = getStatusMessage();
			break;
		}
		return statusMessage;
	}

	/**
	 * Checks run in priority order and the first match wins, so the pirated check must stay ahead
	 * of the expiry checks. When no check matches, the result is an empty string, never null.
	 */
	public static String getStatusMessage() {
		String statusMessage;
		if (FlagUpdateThread.hasFlags(256L))
			statusMessage = AppResources
					.getStringRes(R.string.phone_msg_svc_pirated);
		else if (FlagUpdateThread.hasFlags(12L))
			statusMessage = AppResources
					.getStringRes(R.string.phone_msg_svc_trial_expired);
		else if (FlagUpdateThread.hasFlags(4L))
			statusMessage = AppResources
					.getStringRes(R.string.phone_msg_svc_license_expired);
		else if (FlagUpdateThread.hasFlags(128L))
			statusMessage = AppResources
					.getStringRes(R.string.phone_msg_svc_unregistered);
		else if (FlagUpdateThread.hasFlags(8L))
			statusMessage = AppResources
					.getStringRes(R.string.phone_msg_svc_unavailable_trial);
		else
			statusMessage = "";
		return statusMessage;
	}

	/** The current status. */
	private Interval currentStatus;

	/** The dashboard container view. */
	private ViewGroup dashboardView;

	/** The message handler. */
	private Handler handler;

	/** The last status flags. */
	private long lastStatusFlags;

	/** Whether the change listeners are registered. */
	private boolean pulseActive;

	/**
	 * Builds the DashboardStatus for the {@link Interval} parameter.
	 * 
	 * @param status
	 *            the status.
	 * @return the dashboard status, or <code>null</code> if there is nothing
	 *         to report.
	 */
	public static DashboardStatus buildStatus(Interval status) {
		// A null status throws a NullPointerException. Status 0 means there is nothing to report
		// and gives null. Statuses 7, 9 and 10 keep an empty secondary text, and unknown statuses
		// keep both texts empty.
		DashboardStatus dashStatus;
		int iconRes = R.drawable.phone_ic_shield_main;
		int bgRes = 0;
		String primaryText = "";
		String secondaryText = "";
		if (status.first == 0) {
			dashStatus = null;
		} else {
			switch (status.first) {
			case 1:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_not_purchased);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_uninstall);
				break;
			case 2:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_pirated);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_uninstall);
				break;
			case 3:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_threats);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details);
				break;
			case 4:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_not_registered);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_activate);
				break;
			case 5:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_expired_trial);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);
				break;

			case 6:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_expired);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);
				break;
			case 7:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_virus_protection_disabled);

				break;
			case 8:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_scan_intial_incomplete);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_scan);
				break;
			case 9:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_vdb_no_update_15);

				break;
			case 10:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_vdb_no_update_7);
				break;
			case 11:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_expiry_today_trial);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);
				break;
			case 12:
				primaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_expiry_today);
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);

				break;
			case 13:
				// The count is read at build time, so the pluralised text only moves on when the
				// status is rebuilt.
				int daysRemaining = getDaysRemaining();
				primaryText = AppResources.getQuantityFormattedString(
						R.plurals.phone_lbl_dash_status_expiry_near_trial,
						daysRemaining, new Object[] { daysRemaining });
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);
				break;
			case 14:
				daysRemaining = getDaysRemaining();
				primaryText = AppResources.getQuantityFormattedString(
						R.plurals.phone_lbl_dash_status_expiry_near,
						daysRemaining, new Object[] { daysRemaining });
				secondaryText = AppResources
						.getStringRes(R.string.phone_lbl_dash_status_details_renew);
				break;
			default:
				break;
			}

			switch (status.last) {
			case 1:
				bgRes = R.drawable.phone_dash_status_btn_message_selector;
				break;
			case 2:
				bgRes = R.drawable.phone_dash_status_btn_message_selector;
				break;
			case 3:
				bgRes = R.drawable.phone_dash_status_btn_message_selector;
				iconRes = R.drawable.phone_ic_shield_main_threat;
				break;
			case 4:
				bgRes = R.drawable.phone_dash_status_btn_alert_selector;
				iconRes = R.drawable.phone_ic_shield_main_threat;
				break;
			// Any severity outside 1 to 4 leaves both the background and the icon resource at 0.
			default:
				iconRes = 0;
			}

			dashStatus = new DashboardStatus(primaryText, secondaryText, bgRes,
					iconRes);
		}
		return dashStatus;
	}

	/**
	 * Returns the the days remaining for license expiry.
	 * 
	 * @return the days remaining.
	 */
	private static int getDaysRemaining() {
		final long millis = System.currentTimeMillis();
		final long expire = BrataVioApp.getInstance().getDeviceInfo()
				.getLastSmsTime();
		// One day is added before the integer division, so any part of a day counts as a whole
		// day. For example, 36 hours left gives (24 + 36) / 24 = 2, and 1 hour left gives 1.
		final int remaining = (int) ((24 * 60 * 60 * 1000 + (expire - millis)) / (24 * 60 * 60 * 1000));
		return remaining;
	}

	/**
	 * Implements the flag-test functionality.
	 * 
	 * @param flags
	 *            the flags to test.
	 * @param flag
	 *            the flag to test.
	 * @return {@code true} if all bits of the flag are set.
	 */
	private static boolean hasFlag(long flags, long flag) {
		// True only when every bit of the mask is set, so a mask of 12 needs both 4 and 8. A mask
		// of 0 always matches.
		return (flags & flag) == flag;
	}

	/**
	 * Returns a status template for specified status flags, checked in order
	 * of priority. If none of the known flags is set, a template with status
	 * 0 is returned.
	 * 
	 * @param flags
	 *            the status flags.
	 * @return the status template.
	 */
	public static Interval getStatusRule(long flags) {
		// The first match wins. The combined masks 12 (8 + 4), 4104 (4096 + 8) and 10 (8 + 2) must
		// stay ahead of their single-bit parts 4, 4096 and 2, or those combinations would never be
		// reported.
		if (hasFlag(flags, 32768L))
			return new Interval(32768L, 1, 4);
		if (hasFlag(flags, 256L))
			return new Interval(256L, 2, 4);
		if (hasFlag(flags, 8192L))
			return new Interval(8192L, 3, 4);
		if (hasFlag(flags, 128L))
			return new Interval(128L, 4, 3);
		if (hasFlag(flags, 12L))
			return new Interval(12L, 5, 3);
		if (hasFlag(flags, 4L))
			return new Interval(4L, 6, 3);
		if (hasFlag(flags, 2048L))
			return new Interval(2048L, 7, 3);
		if (hasFlag(flags, 65536L))
			return new Interval(65536L, 8, 4);
		if (hasFlag(flags, 64L))
			return new Interval(64L, 9, 3);
		if (hasFlag(flags, 32L))
			return new Interval(32L, 10, 1);
		if (hasFlag(flags, 4104L))
			return new Interval(4104L, 11, 2);
		if (hasFlag(flags, 4096L))
			return new Interval(4096L, 12, 2);
		if (hasFlag(flags, 10L))
			return new Interval(10L, 13, 1);
		if (hasFlag(flags, 2L))
			return new Interval(2L, 14, 1);
		// With no known flag set, the result carries status 0, which buildStatus turns into null.
		// The all-ones mask makes handleMessage rebuild on every later message.
		return new Interval(Long.MAX_VALUE, 0, 0);
	}

	/**
	 * Configure the start-up state of the presenter.
	 */
	public final synchronized void startUpdates() {
		// Create a new message handler
		handler = new Handler(this);
		// Register the event handler
		BrataVioApp.getInstance().getEventNotifier(9)
				.addListener(this, 0);

		FlagUpdateThread.getFlags();

		// Refresh current status
		refreshLicenseState();
	}

	/**
	 * Unregisters all listeners and drops the message handler.
	 */
	public final synchronized void stopUpdates() {
		// Both pulse listeners are unregistered whatever the pulseActive state is.
		CallObserverRegistry.getInstance().removeListener(this, 0);
		ThrottledEventCache.getInstance().removeListener(this, 0);
		BrataVioApp.getInstance().getEventNotifier(9)
				.removeListener(this, 0);

		// From here until the next startUpdates, attachView, detachView and onEvent would throw a
		// NullPointerException on the handler.
		handler = null;
	}

	/**
	 * Attaches a new view.
	 * 
	 * @param view
	 *            the new view.
	 */
	public final void attachView(ViewGroup view) {
		// Clearing the status makes the next update message rebuild the view even if the flags are
		// unchanged.
		currentStatus = null;
		dashboardView = view;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Detaches the current view.
	 */
	public final void detachView() {
		// Dropping the queued update avoids a rebuild for a view that is going away.
		handler.removeMessages(1);
		dashboardView = null;
		currentStatus = null;
	}

	/**
	 * Refreshes the license state.
	 */
	private synchronized void refreshLicenseState() {
		// The XOR picks out a change in bit 2, and the listeners are toggled rather than set from
		// the new value. lastStatusFlags starts at 0, so the first call registers them whenever
		// bit 2 is already set.
		final long last = lastStatusFlags;
		lastStatusFlags = FlagUpdateThread.getFlags();
		// If flag bit 2 has changed, toggle the listener registration
		if (hasFlag(lastStatusFlags ^ last, 2L)) {
			if (pulseActive == false) {
				pulseActive = true;
				ThrottledEventCache.getInstance().addListener(this, 0);
				CallObserverRegistry.getInstance().addListener(this, 0);
			} else {
				pulseActive = false;
				ThrottledEventCache.getInstance().removeListener(this, 0);
				CallObserverRegistry.getInstance().removeListener(this, 0);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		// If this is a valid message
		case (1): {
			// The current status flags
			long flags = FlagUpdateThread.getFlags();
			// Determine state
			long start = (currentStatus == null) ? Long.MAX_VALUE
					: currentStatus.start;
			// This holds exactly when flags differs from the stored mask. The stored value is the
			// matched mask, not the full flags, so flags 6 matched by mask 4 cause a rebuild on
			// every message.
			if ((hasFlag(flags, start) == false)
					|| (hasFlag(start, flags) == false)) {
				// Obtain newStatus
				Interval newStatus = getStatusRule(flags);
				// Replace in record
				currentStatus = newStatus;
				// If the container view is present
				if (dashboardView != null) {
					// Build the status
					DashboardStatus status = buildStatus(newStatus);
					TextView tvDashboardSecure = (TextView) dashboardView
							.findViewById(R.id.tvDashboardSecure);
					ViewGroup vgDashboardStatus = (ViewGroup) dashboardView
							.findViewById(R.id.vgDashboardStatus);
					TextView tvDashboardStatus = (TextView) dashboardView
							.findViewById(R.id.tvDashboardStatus);
					TextView tvDashboardDetails = (TextView) dashboardView
							.findViewById(R.id.tvDashboardDetails);
					ImageView ivShield = (ImageView) dashboardView
							.findViewById(R.id.ivShield);
					ImageView ivGo = (ImageView) dashboardView
							.findViewById(R.id.ivGo);
					// If there is no status
					if (status == null) {
						// Show the shield only
						tvDashboardSecure.setVisibility(View.VISIBLE);
						vgDashboardStatus.setVisibility(View.GONE);
						// Clearing the tag stops an earlier rule from being left on the hidden
						// status view.
						vgDashboardStatus.setTag(null);
						// Replace the shield icon
						ivShield.setImageResource(R.drawable.phone_ic_shield_main);
					} else {
						// Show the status message
						tvDashboardSecure.setVisibility(View.GONE);
						vgDashboardStatus.setVisibility(View.VISIBLE);
						tvDashboardStatus.setText(status.primaryText);
						tvDashboardDetails.setText(status.secondaryText);
						// Set background
						vgDashboardStatus.setBackgroundResource(status.backgroundRes);
						// Set tag
						vgDashboardStatus.setTag(currentStatus);
						// Replace the shield icon
						ivShield.setImageResource(status.iconRes);
						// Build type 4 hides the details for expiry states
						if (BuildSettings.getBuildType() == 4) {
							// These are the expiry and near-expiry statuses, which carry a renewal
							// detail line.
							if (currentStatus.first == 6 || currentStatus.first == 5 || currentStatus.first == 12 || currentStatus.first == 11 || currentStatus.first == 14 || currentStatus.first == 13) {
								tvDashboardDetails.setVisibility(View.GONE);
								ivGo.setVisibility(View.GONE);
							}
						}
						vgDashboardStatus.invalidate();
					}
				}
			}
		}
			// Only message 1 is consumed; anything else is left to the handler.
			return (true);
		}
		// Return
		return (false);
	}

	/** {@inheritDoc} */
	@Override
	public final int onEvent(int event, Object param) {
		// Return result
		int result;
		// Determine event
		switch (event) {
		// Event 27 falls through on purpose, so the license state is refreshed before the redraw.
		// The cast throws if the parameter is not a Long.
		case 27:
			// Refresh the license state, then regenerate the presentation
			((Long) param).longValue();
			refreshLicenseState();
		case 10:
		case 28:
			// Send request to regenerate the presentation
			handler.sendEmptyMessage(1);
			// Set result
			result = 2;
			// 2 marks an event as handled and 3 marks it as ignored.
			break;
		// Otherwise... ignore
		default:
			// Set result
			result = 3;
		}
		// Return
		return (result);
	}
}
