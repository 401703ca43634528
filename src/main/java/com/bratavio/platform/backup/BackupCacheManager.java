/*
 * Keeps a local cache of backed-up contact, calendar and media records in tables reached through a
 * BackupTableHelper, converting rows to and from BackupFileInfo and MediaEntry. Callers pick the
 * table with a file-type code: 1 for contacts, 2 for calendar, and 4, 5 or 6 for media rows, whose
 * mediaType column holds that code. All access goes through one shared instance whose helper stays
 * null until clearDatabaseState or clearCache creates it, so one of those must run first. Query,
 * insert and update errors are caught and logged, so callers see null instead of an exception.
 */
package com.bratavio.platform.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;

public final class BackupCacheManager
{
  private static BackupCacheManager instance = null;
  /**
   * Overwritten with the application context on every getInstance call, not only the first.
   */
  public static Context appContext = null;
  /**
   * Null until clearDatabaseState or clearCache assigns a helper; earlier queries and writes fail
   * with an exception that their catch blocks log.
   */
  private BackupTableHelper dbHelper;

  private BackupCacheManager()
  {
  }

  /**
   * Creates the instance on the first call and returns the same object afterwards; it never
   * creates the database helper.
   */
  public static BackupCacheManager getInstance()
  {
    if (instance == null)
      instance = new BackupCacheManager();
    appContext = BrataVioApp.getInstance().getContext();
    return instance;
  }

  /**
   * Looks up a contact (fileType 1) or calendar (fileType 2) row by uid through queryByUid and
   * maps its first seven columns, in order, to a BackupFileInfo. Any other fileType leaves the
   * cursor null and returns null; only the first matching row is used.
   */
  public final BackupFileInfo queryEntry(String uid, int fileType)
  {
    try
    {
      Cursor cursor = null;
      if (1 == fileType)
      {
        cursor = dbHelper.queryByUid("tbl_contact_uid", uid);
      }
      else if (2 == fileType)
      {
        cursor = dbHelper.queryByUid("tbl_calendar_uid", uid);
      }

      // A null cursor and an empty result both end in null, so null covers no match, an
      // unsupported type and an error alike.
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();

        BackupFileInfo backupfileinfo = new BackupFileInfo(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getLong(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6));

        cursor.close();

        return backupfileinfo;

      }
      else
      {
        if (cursor != null)
        {
          cursor.deactivate();
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    return null;

  }

  /**
   * Finds a media row whose id and mediaType both match. Because LIKE is used, a % or _ in the id
   * acts as a wildcard, and a null id becomes the text null.
   */
  public final MediaEntry queryMediaById(int fileType, String id)
  {
    try
    {
      // single quotes are doubled so the value stays inside the SQL literal
      Cursor cursor = dbHelper.database.query(false, "MediaBackup", null,
              (new StringBuilder()).append("id like '").
              append(String.valueOf(id).replace("'", "''")).append("'").
              append("and mediaType like '").
              append(String.valueOf(fileType)).append("'").
              toString(), null, null, null);

      if (cursor != null)
        cursor.moveToFirst();

      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();

        // Column 10 is passed as the eighth argument, ahead of columns 7 to 9, so argument order
        // does not follow column order; all three media queries map this way.
        MediaEntry entry = new MediaEntry(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getLong(3),
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getString(6),
                cursor.getInt(10),
                cursor.getInt(7),
                cursor.getInt(8),
                cursor.getInt(9));

        cursor.close();

        return entry;
      }
      else
      {
        if (cursor != null)
        {
          cursor.deactivate();
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    return null;
  }

  /**
   * Same lookup as queryMediaById, but matched on the path column.
   */
  public final MediaEntry queryMediaByPath(int fileType, String path)
  {
    try
    {
      // single quotes are doubled so the value stays inside the SQL literal
      Cursor cursor = dbHelper.database.query(false, "MediaBackup", null,
              (new StringBuilder()).append("path like '").
              append(String.valueOf(path).replace("'", "''")).append("'").
              append("and mediaType like '").
              append(String.valueOf(fileType)).append("'").
              toString(), null, null, null);

      if (cursor != null)
        cursor.moveToFirst();

      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();

        MediaEntry entry = new MediaEntry(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getLong(3),
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getString(6),
                cursor.getInt(10),
                cursor.getInt(7),
                cursor.getInt(8),
                cursor.getInt(9));

        cursor.close();

        return entry;
      }
      else
      {
        if (cursor != null)
        {
          cursor.deactivate();
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    return null;
  }

  /**
   * Swaps in a fresh helper; this or clearCache must run before other methods can reach the
   * database.
   */
  public final void clearDatabaseState()
  {
    dbHelper = new BackupTableHelper();
  }

  public final void closeDatabase()
  {
    if (dbHelper != null)
    {
      BackupTableHelper helper = dbHelper;
    }
  }

  /**
   * Same as queryEntry except the row is found through queryByFileId instead of queryByUid.
   */
  public final BackupFileInfo queryEntryCached(String uid, int fileType)
  {
    try
    {
      Cursor cursor = null;
      if (1 == fileType)
      {
        cursor = dbHelper.queryByFileId("tbl_contact_uid", uid);
      }
      else if (2 == fileType)
      {
        cursor = dbHelper.queryByFileId("tbl_calendar_uid", uid);
      }

      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();

        BackupFileInfo backupfileinfo = new BackupFileInfo(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getLong(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6));

        cursor.close();

        return backupfileinfo;

      }
      else
      {
        if (cursor != null)
        {
          cursor.deactivate();
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    return null;

  }

  /**
   * Searches MediaBackup through queryByFileId with no mediaType filter.
   */
  public final MediaEntry queryMediaByUid(String uid)
  {
    try
    {
      Cursor cursor = dbHelper.queryByFileId("MediaBackup", uid);

      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();

        MediaEntry entry = new MediaEntry(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getLong(3),
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getString(6),
                cursor.getInt(10),
                cursor.getInt(7),
                cursor.getInt(8),
                cursor.getInt(9));

        cursor.close();

        return entry;
      }
      else
      {
        if (cursor != null)
        {
          cursor.deactivate();
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    return null;
  }

  /**
   * Inserts a contact or calendar row; the value order must match columns[0] or columns[1]. Other
   * fileType values store nothing.
   */
  public final void saveEntry(BackupFileInfo fileInfo, int fileType)
  {
    String[] values =
    {
      String.valueOf((long) fileInfo.type),
      String.valueOf(fileInfo.status),
      fileInfo.path,
      String.valueOf(fileInfo.size),
      fileInfo.backupDate,
      fileInfo.displayName,
      fileInfo.checksum
    };

    if (fileType == 1)
    {
      insertRow(values, "tbl_contact_uid", 0);
    }
    else if (fileType == 2)
    {
      insertRow(values, "tbl_calendar_uid", 1);
    }
  }

  /**
   * The eleven values must line up with the helper's columns[2]; mediaType comes from the entry
   * itself.
   */
  public final void saveMediaEntry(MediaEntry fileInfo)
  {
    String[] values =
    {
      String.valueOf(fileInfo.id),
      String.valueOf(fileInfo.bucketId),
      fileInfo.path,
      String.valueOf(fileInfo.dateAdded),
      fileInfo.displayName,
      String.valueOf(fileInfo.mediaType),
      fileInfo.mimeType,
      String.valueOf(fileInfo.width),
      String.valueOf(fileInfo.height),
      String.valueOf(fileInfo.duration),
      String.valueOf(fileInfo.orientation)
    };

    insertRow(values, "MediaBackup", 2);
  }

  /**
   * Pairs each value with the column name at the same position in columns[index] (0 contacts, 1
   * calendar, 2 media), then inserts. A params array longer than that column list throws, which is
   * caught and logged.
   */
  private void insertRow(String[] params, String table, int index)
  {
    boolean isUpdated = false;
    try
    {
      BackupTableHelper localContactTableHelper = dbHelper;
      BackupTableHelper mediaTableHelper = localContactTableHelper;
      ContentValues contentvalues = new ContentValues();
      for (int i = 0; i < params.length; i++)
      {
        contentvalues.put(localContactTableHelper.columns[index][i], params[i]);
      }
      long l = mediaTableHelper.database.insert(table, contentvalues);
      if (l != -1)
        isUpdated = true;
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    // Logged for any failed insert, calendar and media included, even though the message says
    // Contact.
    if (!isUpdated)
      Logger.log("BACKUP", 3, "Contact: Update of cache failed.!!");
  }

  /**
   * Same pairing as insertRow, but updates rows whose uid equals whereVal; a result of -1 counts
   * as failure.
   */
  private void updateRow(String[] params, String whereVal, String table, int index)
  {
    boolean isUpdated = false;
    try
    {
      BackupTableHelper localContactTableHelper = dbHelper;
      BackupTableHelper mediaTableHelper = localContactTableHelper;
      ContentValues contentvalues = new ContentValues();
      for (int i = 0; i < params.length; i++)
      {
        contentvalues.put(localContactTableHelper.columns[index][i], params[i]);
      }
      // whereVal is appended unquoted, so it must parse as SQL as written: an id of 42 gives uid
      // =42.
      long l = mediaTableHelper.database.update(table, contentvalues, (new StringBuilder()).append("uid =").append(whereVal).toString(), null);
      if (l != -1)
        isUpdated = true;
    }
    catch (Exception e)
    {
      Logger.logException("GENERAL", 5, " ", e);
    }
    if (!isUpdated)
      Logger.log("BACKUP", 3, "Contact: Update of cache failed.!!");
  }

  /**
   * Deletes rather than only checks: for contacts or calendar it loads the row with queryEntry and
   * deletes only when found, matching uid against that row's type field. Returns the deleteTable
   * result, or false when nothing is found or the type is unsupported.
   */
  public final boolean hasEntry(int uid, int fileType)
  {
    boolean isDeleted = false;

    BackupFileInfo backupfileinfo = queryEntry((new StringBuilder()).append("").append(uid).toString(), fileType);
    if (fileType == 1)
    {
      if (backupfileinfo != null)
        isDeleted = dbHelper.deleteTable("tbl_contact_uid", (new StringBuilder()).append("uid like '").append((long) backupfileinfo.type).append("'").toString());
    }
    else if (fileType == 2)
    {
      if (backupfileinfo != null)
        isDeleted = dbHelper.deleteTable("tbl_calendar_uid", (new StringBuilder()).append("uid like '").append((long) backupfileinfo.type).append("'").toString());
    }
    else if (fileType == 4 || fileType == 5 || fileType == 6)
    {
      // Media types skip the lookup: uid 7 deletes with id like '7'.
      isDeleted = dbHelper.deleteTable("MediaBackup", (new StringBuilder()).append("id like '").append(String.valueOf(uid)).append("'").toString());
    }
    return isDeleted;
  }

  /**
   * Replaces the helper first, so it works without earlier setup; types 1 and 2 empty their table
   * through clearTable.
   */
  public final void clearCache(int fileType)
  {
    dbHelper = new BackupTableHelper();

    if (fileType == 1)
    {
      dbHelper.clearTable(0);
    }
    else if (fileType == 2)
    {
      dbHelper.clearTable(1);
    }
    else if (fileType == 4 || fileType == 5 || fileType == 6)
    {
      // Deletes only the given kind: fileType 5 gives mediaType=5, leaving types 4 and 6. Other
      // types clear nothing but still reset the helper.
      dbHelper.database.delete("MediaBackup", (new StringBuilder()).append("mediaType=").append(String.valueOf(fileType)).toString(), null);
    }
  }

  /**
   * Rewrites the contact or calendar row whose uid matches id, with saveEntry's value order; other
   * types are ignored.
   */
  public final void updateEntry(BackupFileInfo fileInfo, int fileType, String id)
  {
    String[] values =
    {
      String.valueOf((long) fileInfo.type),
      String.valueOf(fileInfo.status),
      fileInfo.path,
      String.valueOf(fileInfo.size),
      fileInfo.backupDate,
      fileInfo.displayName,
      fileInfo.checksum
    };

    if (fileType == 1)
    {
      updateRow(values, id, "tbl_contact_uid", 0);
    }
    else if (fileType == 2)
    {
      updateRow(values, id, "tbl_calendar_uid", 1);
    }
  }

}
