/*
 * Handles a tap on a threat row's do-not-show-again checkbox. It logs two analytics events and
 * copies the box's checked state into the row item's pinned flag. For dirty items, it also
 * disables the uninstall button while the box is checked.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.TaggedValue;

final class DoNotPromptListener implements View.OnClickListener
{
	final ThreatListAdapter adapter;
	final CheckBox checkBox;
	final TaggedValue item;
	final Button uninstallButton;
	
	DoNotPromptListener(ThreatListAdapter adapter, CheckBox checkBox, TaggedValue item, Button uninstallButton)
	{
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.item = item;
		this.uninstallButton = uninstallButton;
	}

	@Override
	public final void onClick(View v)
	{
		AnalyticsTracker.getInstance().sendEvent(
			"Scan", "Clicked", adapter.fragment.getString(R.string.phone_ga_scan_event_do_not_show_again));
		boolean checked = checkBox.isChecked();
		// Only dirty items get the button toggle here; getView sets dirty for threat types 3 and
		// 4, so other rows keep the enabled state getView gave them.
		if (item.dirty)
			uninstallButton.setEnabled(!checked);
		item.pinned = checked;
		AnalyticsTracker.getInstance().sendEvent(
				"Scan", "Clicked", "DoNotShowAgainCheckbox");		
	}
}
