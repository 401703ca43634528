/*
 * Holds one row's views, its position and its AppInfo; the adapter stores it as the tag on the row
 * and its child views.
 */
package com.bratavio.platform.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppListViewHolder {
    public AppInfo app;
    public CheckBox checkBox;
    public int position;
    ImageView icon;
    TextView title;
}
