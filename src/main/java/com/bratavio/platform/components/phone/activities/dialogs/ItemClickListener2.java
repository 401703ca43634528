/*
 * Passes the tapped row's position to the fragment's adapter as its selected position, so a list
 * tap moves the adapter's selection.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ItemClickListener2 implements OnItemClickListener {
	final SetAlternateNumberFragment outer;
	ItemClickListener2(SetAlternateNumberFragment f){
		outer=f;
	}
	public void onItemClick(AdapterView<?> listview,
			View view, int position, long id) {
		outer.adapter.setSelectedPosition(position);		
	}
};
