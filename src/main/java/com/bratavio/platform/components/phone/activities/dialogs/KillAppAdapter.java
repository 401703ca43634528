/*
 * Binds each row of the kill-application list. From the row map it loads the package's icon and
 * shows a safe-list lock in place of the checkbox for safe-listed apps. It passes memory, CPU and
 * battery figures to the owning fragment's bindRow. Rows are not selectable as list items; instead
 * each row's left area and checkbox wrapper get the fragment as click listener, tagged with the
 * row position. The fragment's checkboxWrapper and leftLayout fields are overwritten on every
 * getView call, so they point at the row most recently bound when updateCheckbox runs.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.HashMap;
import java.util.List;

final class KillAppAdapter extends SimpleAdapter
{
  final ThirdPartyAppsFragment fragment;

  KillAppAdapter(ThirdPartyAppsFragment fragment, Context context, List list, String[] from, int[] to)
  {
    super(context, list, R.layout.phone_frg_optimize_device_kill_application_list_item, from, to);
    this.fragment = fragment;
  }

  @Override
  public final boolean isEnabled(int position) {
    // Whole-row clicks are switched off; taps arrive only through the listeners set in getView.
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) { View view = super.getView(position, convertView, parent);
    HashMap item = (HashMap)getItem(position);
    String appPackage = (String)item.get("APP_PACKAGE_NAME");
    Boolean safeListed;

    AppInfo2 appInfo = new AppInfo2(appPackage);

    ImageView appIcon = (ImageView)view.findViewById(R.id.ivappIcon);
    appIcon.setImageDrawable(AppInfo2.getAppIcon(appInfo.packageName));

    this.fragment.checkboxWrapper = (FrameLayout)view.findViewById(R.id.cbWrapper);
    ImageView lock = (ImageView)view.findViewById(R.id.ivSafeListed);

    // IS_SAFE_LISTED must be a non-null Boolean, because it is unboxed directly.
    safeListed = (Boolean)item.get("IS_SAFE_LISTED");
    if (safeListed.booleanValue()) {
      lock.setVisibility(0);
      lock.setImageResource(R.drawable.phone_ic_safelist);
      this.fragment.checkboxWrapper.setVisibility(8);
    }
    else {
      lock.setVisibility(8);
      this.fragment.checkboxWrapper.setVisibility(0);
    }

    int memory = ((Integer)item.get("MEMORY_USAGE")).intValue();
    // Integer division by 1024 drops the remainder; e.g. 20480 becomes 20 and 1500 becomes 1.
    memory /= 1024;
    int cpu = ((Integer)item.get("CPU_USAGE")).intValue();
    // Below API 19 the stored battery figure is rounded to a whole number; from API 19 on, -1.0 is
    // passed instead and BATTERY_INFO is not read.
    if (Build.VERSION.SDK_INT < 19) {
      double batteryInfo = ((Double)item.get("BATTERY_INFO")).doubleValue();
      batteryInfo = Math.round(batteryInfo);
      this.fragment.bindRow(view, appInfo.packageName, batteryInfo, memory, cpu);
    }
    else {
      double batteryInfo = -1.0D;
      this.fragment.bindRow(view, appInfo.packageName, batteryInfo, memory, cpu);
    }

    this.fragment.leftLayout = (RelativeLayout)view.findViewById(R.id.rlLeft);
    this.fragment.leftLayout.setOnClickListener(this.fragment);
    // The tags carry the row position, since the single fragment listener serves every row.
    this.fragment.leftLayout.setTag(Integer.valueOf(position));
    this.fragment.checkboxWrapper.setOnClickListener(this.fragment);
    this.fragment.checkboxWrapper.setTag(Integer.valueOf(position));
    this.fragment.updateCheckbox();

    return view; }
}
