package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

/**
 * Holds the four row views, looked up once from a row layout, so binding a row needs no further
 * lookups.
 */
public final class ViewHolder {
    TextView appName;
    TextView appLocation;
    ImageView appIcon;
    CheckBox selectApp;     
    /** Run count and memory chart of a performance report row (see {@link ReportsAdapter}). */
    TextView runCount;
    ImageView chartImage;
     
    public ViewHolder(View v) {
        appName=v.findViewById(R.id.tv_appName);
        appLocation=v.findViewById(R.id.tv_appLocation);
        appIcon=v.findViewById(R.id.iv_appIcon);
        selectApp=v.findViewById(R.id.cb_selectApp);
    }   

    /**
     * Holder of a performance report row: name, icon, run count and the memory chart image.
     */
    ViewHolder(ReportsAdapter adapter, View v) {
        appName=v.findViewById(R.id.tv_appName);
        appIcon=v.findViewById(R.id.iv_appIcon);
        runCount=v.findViewById(R.id.tv_run_count);
        chartImage=v.findViewById(R.id.iv_memory_chart);
    }
}
