/*
 * Handles a tap on one row of the fragment's list. It replaces the fragment's item list with the
 * children of that row's key, skips some children, sorts the rest, and then asks the fragment to
 * rebuild.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class SelectionClickListener implements View.OnClickListener {
  final SelectedFilesAdapter owner;
  final int position;

  SelectionClickListener(SelectedFilesAdapter adapter, int position) {
    this.owner = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    // The adapter item at this position must be a map whose "key" entry is a String, or these
    // casts throw ClassCastException.
    final String parentKey = (String) ((HashMap) this.owner.fragment.listView.getAdapter()
        .getItem(this.position)).get("key");
    this.owner.fragment.items = new ArrayList<>();

    for (final String childKey : FolderPickerFragment.getChildKeys(parentKey)) {
      boolean include = true;
      // A child already in selectedFiles is skipped only while killPending is false, but
      // blockedKeys excludes a child in every case.
      if (!this.owner.fragment.killPending && this.owner.fragment.selectedFiles.contains(childKey)) {
        include = false;
      }
      if (this.owner.fragment.blockedKeys.contains(childKey)) {
        include = false;
      }
      if (include) {
        final HashMap<String, Object> row = new HashMap<String, Object>(2);
        row.put("key", childKey);
        // Every new row starts unchecked.
        row.put("value", Boolean.valueOf(false));
        this.owner.fragment.items.add(row);
      }
    }

    // Sorting comes before reset, refreshOptions and refresh, so those calls see the final ordered
    // list.
    Collections.sort(this.owner.fragment.items, new KeyComparator(this.owner.fragment, (byte) 0));

    this.owner.fragment.reset();
    FolderPickerFragment.refreshOptions(this.owner.fragment);
    this.owner.fragment.refresh();
  }
}
