/*
 * Handles a tap on a threat row's uninstall button by calling the adapter's uninstallEntry for the
 * captured entry. That opens either the device-admin screen or the system uninstall dialog, after
 * which the listener logs an analytics event.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

final class UninstallListener implements View.OnClickListener
{
	final ThreatListAdapter adapter;
	final AppEntry entry;
	
	UninstallListener(ThreatListAdapter adapter, AppEntry entry)
	{
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public final void onClick(View v)
	{
		adapter.uninstallEntry(entry);
		AnalyticsTracker.getInstance().sendEvent(
				"Scan", "Clicked", adapter.fragment.getString(R.string.phone_ga_scan_event_threats_uninstall));
	}
}
