/*
 * Helper over the master database for backup bookkeeping tables: it clears the contact or calendar
 * uid table by index, deletes rows by a where clause, and looks rows up by uid or file id. Query
 * results come back as cursors already moved to the first row, and the caller owns and closes
 * them.
 */
package com.bratavio.platform.backup;

import android.database.Cursor;

import com.bratavio.platform.database.DatabaseWrapper;
import com.bratavio.platform.database.MasterDatabase;

public final class BackupTableHelper {
    DatabaseWrapper database;
    /**
     * Column lists per table index; the first two rows are identical and the third describes a
     * file record with storage and media fields.
     */
    String columns[][] = { { "uid", "fileId", "hash", "backuptime", "filename", "name", "deviceid" },
            { "uid", "fileId", "hash", "backuptime", "filename", "name", "deviceid" },
            { "id", "fileId", "hash", "backupTime", "fileName", "size", "path", "storageType", "date_added", "date_modified", "mediaType" } };

    public BackupTableHelper() {
        database = MasterDatabase.getInstance();
    }

    public final void clearTable(int tablename) {
        // Indexes other than 0 and 1 fall through and delete nothing.
        switch (tablename) {
        case 0:
            database.delete("tbl_contact_uid", null, null);
            break;
        case 1:
            database.delete("tbl_calendar_uid", null, null);
            break;
        }
    }

    public final boolean deleteTable(String tableName, String whereclause) {
        // True only when at least one row was removed.
        return database.delete(tableName, whereclause, null) > 0;
    }

    /**
     * Matches with LIKE, so % and _ in uid act as wildcards, and a null uid is searched as the
     * text null.
     */
    public final Cursor queryByUid(String tableName, String uid) {
        // quotes are doubled so the value cannot leave the SQL string literal
        Cursor cur = database.query(false, tableName, null,
                "uid like '" + String.valueOf(uid).replace("'", "''") + "'", null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    public final Cursor queryByFileId(String tableName, String fileId) {
        // quotes are doubled so the value cannot leave the SQL string literal
        Cursor cur = database.query(false, tableName, null,
                "fileId like '" + String.valueOf(fileId).replace("'", "''") + "'", null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }
}
