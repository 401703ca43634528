/*
 * Copies a list selection into a label: each pick shows the entry at that position of the host
 * fragment's items array in its label.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    final KeyboardHostFragment outer;
    
    ItemSelectionListener(final KeyboardHostFragment keyboardHostFragment) {
        this.outer = keyboardHostFragment;
    }
    
    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Assumes items is as long as the adapter's list; a larger position throws.
        this.outer.label.setText(this.outer.items[position]);
    }
    
    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
