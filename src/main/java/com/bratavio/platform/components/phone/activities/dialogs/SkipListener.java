/*
 * Handles a tap on a threat row's skip button. It passes the captured entry and that row's
 * do-not-show-again checkbox state to the adapter's skipEntry, then logs two analytics events.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

final class SkipListener implements View.OnClickListener
{
	final ThreatListAdapter adapter;
	final AppEntry entry;
	final CheckBox checkBox;
	
	SkipListener(ThreatListAdapter adapter, final AppEntry entry, CheckBox checkBox)
	{
		this.adapter = adapter;
		this.entry = entry;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v)
	{
		// The checkbox is read at click time, so any toggle made since the row was drawn counts.
		adapter.skipEntry(entry, checkBox.isChecked());
		AnalyticsTracker.getInstance().sendEvent(
				"Scan", "Clicked", adapter.fragment.getString(R.string.phone_ga_scan_event_threats_skip));
		AnalyticsTracker.getInstance().sendEvent("Scan", "Clicked", "Skip"); // GA event
	}
}
