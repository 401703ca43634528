/*
 * Orders list rows stored as HashMaps by the String under "key", ignoring case, so the folder
 * picker's entries sort alphabetically.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import java.util.Comparator;
import java.util.HashMap;

final class KeyComparator implements Comparator {
    final FolderPickerFragment fragment;

    private KeyComparator(FolderPickerFragment hostFragment) {
        this.fragment = hostFragment;
    }

    KeyComparator(FolderPickerFragment scanSelectedFilesFragment, byte b) {
        this(scanSelectedFilesFragment);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // A row that is not a HashMap throws ClassCastException, and a row without a key throws
        // NullPointerException.
        return ((String) ((HashMap) obj).get("key")).compareToIgnoreCase((String) ((HashMap) obj2).get("key"));
    }
}
