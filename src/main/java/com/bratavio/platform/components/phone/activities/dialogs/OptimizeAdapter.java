/*
 * Binds the optimize settings rows to list views and handles their clicks. getView inflates a view
 * for each item's type and fills in its text, plus the checkbox for type 4. It tags the view with
 * its position. onClick reads that tag back and acts by position: rows 0 and 2 flip a kill-apps
 * setting, update its cron job, log an analytics event and refresh. Rows 1 and 3 open a choice
 * dialog for the matching setting.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;
import com.bratavio.platform.components.phone.activities.settings.SettingsListAdapter;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;

import java.util.Vector;

final class OptimizeAdapter extends SettingsListAdapter implements View.OnClickListener {
  final OptimizeFragment outer;
  private Vector<SettingsItemInfo> items = null;

  public OptimizeAdapter(OptimizeFragment fragment, Vector items) {
  	super();
  	this.outer = fragment;
    this.items = items;
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }
  
  @Override
  public final Object getItem(int i) {
    return this.items.get(i);
  }

  @Override
  public final long getItemId(int i) {
    // Every row reports id 0; clicks find their row through the position tag instead.
    return 0;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewgroupMain) {
    SettingsItemInfo info = (SettingsItemInfo)this.items.get(i);
    View v = inflateItemView(info.type);
    
    // Items of any other type get no text and no click listener, only visibility and the tag.
    switch(info.type) {
    // Item with a toggle checkbox
    case 4:
      ((TextView)v.findViewById(R.id.tvTitle)).setText(info.title);
      ((TextView)v.findViewById(R.id.tvSubtitle)).setText(info.subtitle);
      ((CheckBox)v.findViewById(R.id.cbToggle)).setChecked(info.checked);
      
      v.setOnClickListener(this);
      break;
      
    // Item with title and subtitle only
    case 3:
      ((TextView)v.findViewById(R.id.tvTitle)).setText(info.title);
      ((TextView)v.findViewById(R.id.tvSubtitle)).setText(info.subtitle);
      
      v.setOnClickListener(this);
      break;      
    }
    
    setViewGroupVisibility((ViewGroup)v, info.visibility);
    
    v.setTag(i);
    
    return v;
  }

  @Override
  public final void onClick(View v) {
    boolean isChecked = true;
    int i = ((Integer)v.getTag()).intValue();
    SettingsItemInfo info = (SettingsItemInfo)this.items.get(i);
    // The switch is on position, not item type, so the items must stay in this order; positions
    // above 3 do nothing.
    switch(i) {
    case  0:
    	// Example: if info.checked was true, isChecked becomes false, the setting and cron job are
    	// turned off, and the event label is "KillAppsOnScreenLockDisabled".
    	isChecked = !info.checked;
      this.outer.settings.setKillAppsOnScreenLock(isChecked);
      info.checked = isChecked;
      this.outer.setAppsOnScreenLockCronJob(isChecked);
      String eventAction = isChecked ? "Enabled" : "Disabled";
      AnalyticsTracker.getInstance().sendEvent("OptimizeDevice", "Clicked", "KillAppsOnScreenLock"+eventAction);
      this.outer.refresh();
      return;
    case  1:
    	// i is reused here to hold the index of the currently chosen option, which the dialog
    	// receives with the setting's key.
    	i = this.outer.getAutoCleanItemIndex(this.outer.settings.config.killAppsOnScreenLockItem);
      this.outer.showCheckboxOption(0, i, this.outer.killAppsOnScreenLockKey);
      return;
    case 2:
    	isChecked = !info.checked;
      this.outer.settings.setKillAppsOnSchedule(isChecked);
      info.checked = isChecked;
      this.outer.setAppsOnScheduleCronJob(isChecked);
      eventAction = isChecked ? "Enabled" : "Disabled";
      AnalyticsTracker.getInstance().sendEvent("OptimizeDevice", "Clicked", "KillAppsOnSchedule"+eventAction);
      this.outer.refresh();
      return;
    case  3:
    	i = this.outer.getScheduleItemIndex(this.outer.settings.config.scheduleItem);
      this.outer.showCheckboxOption(1, i, this.outer.killAppsOnScheduleKey);
      return;
    }
  }
}
