/*
 * Fills the list on the social networking selection screen with SimpleRow items. Each item is
 * shown as a title, a subtitle and a checkbox, taken from the row's label, summary and checked
 * fields.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;

final class SocialOptionAdapter extends ArrayAdapter<SimpleRow> {
    final SocialNetworkingSelectionFragment fragment;

    public SocialOptionAdapter(SocialNetworkingSelectionFragment socialNetworkingSelectionFragment, Context context) {
        super(context, R.layout.phone_list_item_dual_text_checkbox);
        this.fragment = socialNetworkingSelectionFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when the list offers one, and a new one is inflated only when
        // it does not. Every field is set again below, so a reused row never keeps the previous
        // item's text or check state.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.phone_list_item_dual_text_checkbox, parent, false);
        }
        SimpleRow simpleRow = getItem(position);
        TextView textView = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvSubtitle = (TextView) convertView.findViewById(R.id.tvSubtitle);
        CheckBox cbToggle = (CheckBox) convertView.findViewById(R.id.cbToggle);
        textView.setText(simpleRow.label);
        tvSubtitle.setText(simpleRow.summary);
        cbToggle.setChecked(simpleRow.checked);
        return convertView;
    }
}
