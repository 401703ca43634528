/*
 * Binds the SMS block dialog's row maps through SimpleAdapter, then sets each row's
 * cbBlockSmsNumber checkbox from the map's "STATE" value. Every getView call also stores that row
 * checkbox in the dialog's itemCheckBox field, so the field refers to whichever row was bound
 * last.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SmsBlockAdapter extends SimpleAdapter {
	SmsBlockAdapter(SmsBlockDialog fragment, Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.phone_dlg_frg_dnd_alert_on_sms_delete_item, from, to);
		_fragment = fragment;
	}

	final SmsBlockDialog _fragment;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View convertViewFinal = super.getView(position, convertView, parent);
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

		_fragment.itemCheckBox = (CheckBox) convertViewFinal.findViewById(R.id.cbBlockSmsNumber);

		// The cast unboxes the stored Boolean, so each row map needs a non-null "STATE";
		// loadNumbers and onItemClick are what set it.
		_fragment.itemCheckBox.setChecked((Boolean) item.get("STATE"));
		return convertViewFinal;
	}
}
