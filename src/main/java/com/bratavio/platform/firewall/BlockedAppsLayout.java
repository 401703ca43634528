/*
 * Groups one row's layout, icon, title and its select, Wi-Fi and mobile checkboxes with the
 * AppInfo it shows.
 */
package com.bratavio.platform.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BlockedAppsLayout {
    public AppInfo app;
    RelativeLayout rowLayout;
    public CheckBox wifiCheckBox;
    public CheckBox selectCheckBox;
    public CheckBox mobileCheckBox;
    ImageView iconView;
    TextView titleText;
}
