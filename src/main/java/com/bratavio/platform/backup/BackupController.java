/*
 * Contract for a position-indexed list of backup items with per-item selection, load state,
 * refresh, selection clearing and a path existence check.
 */
package com.bratavio.platform.backup;

public interface BackupController
{
    int getCount();

    BackupItemBase getBackupItem(int position);

    boolean isSelected(int position);

    boolean isLoaded();

    void refresh();

    void clearSelection();

    boolean exists(String absolutePath);
}
