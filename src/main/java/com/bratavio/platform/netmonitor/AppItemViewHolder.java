/*
 * Holds the four child views of one app row, looked up once by id in the constructor so list code
 * can reuse them; the given view must contain those ids, otherwise the fields are null.
 */
package com.bratavio.platform.netmonitor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class AppItemViewHolder
{
    TextView appName;
    TextView appDataUsage;
    ImageView appIcon;
    CheckBox selectBox;

    public AppItemViewHolder(View view)
    {
        appName = (TextView) view.findViewById(R.id.tv_appName);
        appDataUsage = (TextView) view.findViewById(R.id.tv_appDataUsage);
        appIcon = (ImageView) view.findViewById(R.id.iv_appIcon);
        selectBox = (CheckBox) view.findViewById(R.id.cb_selectApp);
    }
}
