/*
 * List adapter for the activity-log filter dialog: SimpleAdapter binds each row from the data
 * maps, then the row's checkbox is set from the dialog's categoryItems entry at the same position.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;

import java.util.List;

final class FilterListAdapter extends SimpleAdapter {

    final ActivityLogFilterDialog dialog;

    FilterListAdapter(ActivityLogFilterDialog activityLogFilterDialog, Context context, List data, String[] from, int[] to) {
        super(context, data, R.layout.phone_dlg_frg_al_filter_list_item, from, to);
        this.dialog = activityLogFilterDialog;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The position indexes categoryItems directly, so that list must stay in step with the
        // data list given to the constructor. Setting the checkbox on every call also resets
        // recycled rows.
        ArgsHolder item = dialog.categoryItems.get(position);
        ((CheckBox) view.findViewById(R.id.cbSelect)).setChecked(item.selected);
        return view;
    }
}
