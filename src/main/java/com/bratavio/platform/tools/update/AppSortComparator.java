/*
 * Sorts AppInfo2 entries with all non-system apps ahead of all system apps, and by
 * case-insensitive label within each group.
 */
package com.bratavio.platform.tools.update;

import com.bratavio.platform.utils.AppInfo2;

import java.util.Comparator;

final class AppSortComparator implements Comparator {
    final ExcludeAppListDialog owner;

    private AppSortComparator(ExcludeAppListDialog excludeAppListDialog) {
        super();
        owner = excludeAppListDialog;
    }

    AppSortComparator(ExcludeAppListDialog excludeAppListDialog, byte b)
    {
        this(excludeAppListDialog);
    }

    @Override
    public final int compare(Object inf1, Object inf2) {
        // Entries from different groups go to the flag test below, so a non-system "zoom" comes
        // before a system "Alarm" whatever the labels say.
        if(((AppInfo2)inf1).isSystem == ((AppInfo2)inf2).isSystem)
            return ((AppInfo2)inf1).label.compareToIgnoreCase(((AppInfo2)inf2).label);
        return ((AppInfo2)inf1).isSystem ? 1 : -1;
    }
}
