/*
 * Fills the app picker list by inflating a new item view for each row. The row map's "key" entry
 * is read as a package name, and AppInfo2 supplies the label and icon for it. The "value" entry is
 * read as the selection flag, which sets both the row's checkbox and the owning fragment's list
 * view checked state.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppListAdapter extends SimpleAdapter {

   final AppPickerFragment fragment;


   AppListAdapter(AppPickerFragment fragment, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
      super(context, data, R.layout.phone_dlg_frg_scan_selected_apps_list_item, from, to);
      this.fragment = fragment;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      super.getView(position, convertView, parent);
      // The fragment must be attached here, since getActivity() supplies the system service.
      LayoutInflater inflater = (LayoutInflater)this.fragment.getActivity().getSystemService("layout_inflater");
      View v = inflater.inflate(R.layout.phone_dlg_frg_scan_selected_apps_list_item, parent, false);
      // Each row map needs a String under "key" and a Boolean under "value". A missing "value"
      // unboxes null at the checkbox step and throws.
      HashMap<String, Object> item = (HashMap)this.getItem(position);
      String packageName = (String)item.get("key");
      ImageView iconView = (ImageView)v.findViewById(R.id.ivIcon);
      TextView labelTextView = (TextView)v.findViewById(R.id.tvName);
      AppInfo2 appInfo = new AppInfo2(packageName);
      iconView.setImageDrawable(AppInfo2.getAppIcon(appInfo.packageName));
      labelTextView.setText(appInfo.label);
      CheckBox cb = (CheckBox)v.findViewById(R.id.cbSelect);
      boolean isChecked = ((Boolean)item.get("value")).booleanValue();
      cb.setChecked(isChecked);
      // Each redraw copies the data map's flag into the ListView's checked state for this
      // position, so the two agree.
      this.fragment.lvList.setItemChecked(position, isChecked);
      return v;
   }
}
