/*
 * Caches one list row's widgets so a recycled row needs no repeated findViewById lookups.
 */
package com.bratavio.platform.tools.update;

import android.widget.CheckBox;
import android.widget.TextView;

final class ContactViewHolder2 {
    final ContactAdapter adapter;
    TextView numberView;
    CheckBox allowCheckBox;
    CheckBox blockCheckBox;

    ContactViewHolder2(ContactAdapter contactAdapter) {
        this.adapter = contactAdapter;
    }
}
