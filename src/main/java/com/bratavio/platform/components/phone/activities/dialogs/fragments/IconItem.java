/*
 * Holds one row of the icon picker: its label, drawable and selected flag, plus a reference to the
 * IconPickerDialogFragment that owns it.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.graphics.drawable.Drawable;

final class IconItem {
    public String label;
    public Drawable icon;
    public boolean selected;
    final IconPickerDialogFragment owner;

    public IconItem(IconPickerDialogFragment owner, String label, Drawable icon, boolean selected) {
        this.owner = owner;
        this.label = label;
        this.icon = icon;
        this.selected = selected;
    }
}
