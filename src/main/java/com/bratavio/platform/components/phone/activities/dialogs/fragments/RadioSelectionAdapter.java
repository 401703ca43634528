/*
 * Binds single-choice rows for SimSelectFragment. In each row map, ITEM_1 fills the name line, and
 * when the owner's hasDualText is set, SUB_ITEM_1 fills a second line that is made visible.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * List adapter for single-choice rows. The checked radio button follows owner.checkedItem, not
 * the view's own state.
 */
final class RadioSelectionAdapter extends SimpleAdapter {
    final SimSelectFragment owner;

    RadioSelectionAdapter(SimSelectFragment owner, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.phone_dlg_frg_radio_selection_item, from, to);
        this.owner = owner;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        // The cast requires every data map to be a TreeMap; any other Map type in the list throws
        // ClassCastException here.
        TreeMap<?, ?> itemMap = (TreeMap<?, ?>) getItem(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText((String) itemMap.get("ITEM_1"));
        if (owner.hasDualText) {
            TextView tvSubName = (TextView) view.findViewById(R.id.tvSubName);
            tvSubName.setVisibility(View.VISIBLE);
            tvSubName.setText((String) itemMap.get("SUB_ITEM_1"));
        }
        ((RadioButton) view.findViewById(R.id.rbSelect)).setChecked(owner.checkedItem == position);
        return view;
    }
}
