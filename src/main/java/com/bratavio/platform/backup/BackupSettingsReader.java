/*
 * Loads saved backup settings from the BackupSession.properties JSON into the given BackupSession.
 * read7 replaces selectedItems with the stored per-item boolean flags and sets schedulerPeriod
 * from the daysBackup value, returning true only when both steps finish; any exception is logged
 * and the result is false.
 */
package com.bratavio.platform.backup;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bratavio.mobsec.core.Logger;

final class BackupSettingsReader
{
    String selectedListKey;
    String daysKey;
    final BackupSession dataSource;

    BackupSettingsReader(BackupSession dataSource)
    {
        this.dataSource = dataSource;
        this.selectedListKey = "selectedBackupDataList";
        this.daysKey = "daysBackup";
    }

    public final boolean read7()
    {
        boolean isSuccessful = false;
        try
        {
            JSONObject settings = BackupSession.forPath("BackupSession.properties").read();
            if (settings != null)
            {
                JSONArray selectedData = settings.optJSONArray(selectedListKey);
                Boolean tempSelectedItem;
                // The list is cleared before it is refilled, so flags from an earlier read are
                // dropped even when the stored array is absent.
                dataSource.selectedItems.clear();
                if (selectedData != null)
                {
                    for (int index = 0; index < selectedData.length(); index++)
                    {
                        tempSelectedItem = new Boolean(false);
                        // An element that getBoolean cannot read as a boolean throws, which leaves
                        // the list partly filled and makes the method return false.
                        tempSelectedItem = new Boolean(selectedData.getBoolean(index));
                        dataSource.selectedItems.addElement(tempSelectedItem);
                    }
                }
                // getInt throws when the key is missing or not numeric, so a file without a period
                // counts as a failed read even though selectedItems was already replaced.
                dataSource.schedulerPeriod = settings.getInt(daysKey);
                isSuccessful = true;
            }
        }
        catch(Exception ex)
        {
            Logger.error("SETTINGS", "read()", ex);
        }
        return isSuccessful;
    }
}
