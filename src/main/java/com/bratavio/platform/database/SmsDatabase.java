package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.mobsec.BlockRuleEntry;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.ProviderHolder;

/**
 * Database class for private sms.
 */
public final class SmsDatabase
{
    /**
     * Maximum number of messages kept for one uid. When it is reached, the oldest message is
     * removed before a new one is inserted.
     */
    private static final int DEFAULT_LIMIT = 500;
    /**
     * Name of the uid column of the private sms table.
     */
    public static String uidColumn = "uid";
    /**
     * Database instance.
     */
    private static final DatabaseWrapper database = MasterDatabase.getInstance();

    /**
     * Inserts a message into the private sms table. If the uid already has the maximum number of
     * messages, its oldest message is deleted first.
     *
     * @param blockRuleEntry
     *        Message to insert.
     * @return Row id of the inserted message, {@code -1} on failure.
     */
    public static long insertMessage(final BlockRuleEntry blockRuleEntry)
    {
        // Becomes true only when the count query returns a cursor and the uid already holds
        // DEFAULT_LIMIT or more messages.
        boolean needToDelete = false;

        /*
         * First check whether the count has reached the default limit.
         */
        final String uid = blockRuleEntry.name;
        final DatabaseWrapper masterDatabase = MasterDatabase.getInstance();
        final String whereClause = uidColumn + " = ?";
        // Only the row count of this cursor is used, so the projection and ordering do not affect
        // the result.
        final Cursor countCursor = masterDatabase.query(false, "PrivateSms", new String[]{"sender"},
                whereClause, new String[]{uid}, "timestamp asc", null);
        if (null != countCursor)
        {
            final int count = countCursor.getCount();
            countCursor.close();
            // The check is >= so the total stays at the limit after the insert: with 500 stored,
            // one is removed and the new one brings it back to 500.
            if (count >= DEFAULT_LIMIT)
            {
                needToDelete = true;
            }
        }

        // if above default limit, remove the first, oldest message
        if (needToDelete)
        {
            // Ascending timestamp puts the oldest message of this uid in the first row.
            final Cursor idCursor = masterDatabase.query(false, "PrivateSms", new String[]{"id"},
                    whereClause, new String[]{uid}, "timestamp asc", null);
            if (null != idCursor)
            {
                // An empty cursor here means nothing is deleted, and the insert still goes ahead.
                if (idCursor.moveToFirst())
                {
                    final int id = idCursor.getInt(0);
                    idCursor.close();
                    // The delete is restricted to both uid and id, so it never removes a row of
                    // another uid.
                    final String deleteClause = uidColumn + "=? AND id=" + id;
                    masterDatabase.delete("PrivateSms", deleteClause, new String[]{uid});
                }
                else
                {
                    idCursor.close();
                }
            }
        }

        // Stays -1 only if something throws before insert returns.
        long rowId = -1;
        try
        {
            final ContentValues values = new ContentValues();
            //entry is read or not
            final boolean isRead = blockRuleEntry.startsWith;
            values.put(uidColumn, blockRuleEntry.name);
            values.put("sender", blockRuleEntry.series);

            values.put("message", blockRuleEntry.description);

            long timestamp = blockRuleEntry.timestamp;
            values.put("timestamp", timestamp);
            values.put("type", blockRuleEntry.blockValue);
            // Stored as 1 or 0, because countUnread selects rows with isRead = 0.
            if (isRead)
            {
                values.put("isRead", 1);
            }
            else
            {
                values.put("isRead", 0);
            }

            boolean receiverColumnPresent = false;
            // A limit of 1 is enough, because the column names are read from the cursor whether or
            // not any row comes back.
            final Cursor cursor = database.query(false, "PrivateSms", null, null, null, null, "1");
            if (null != cursor)
            {
                // getColumnIndex returns -1 when the column does not exist in this table.
                if (-1 != cursor.getColumnIndex("receiver"))
                {
                    receiverColumnPresent = true;
                }
                cursor.close();
            }

            if (receiverColumnPresent)
            {
                // Written only when the column exists, since putting a value for a missing column
                // would make the insert fail.
                values.put("receiver", "");
            }

            // Listeners below are notified with whatever value insert returned.
            rowId = (int) database.insert("PrivateSms", values);
            /*
             * Notify Sms provider change
             */
            ProviderHolder.getInstance().notifyListeners(62, rowId);
        }
        catch (Exception exception)
        {
            // An exception thrown by the notification still leaves rowId at the value the insert
            // returned.
            Logger.log("QH_DATABASE", Log.WARN, "", exception);
        }

        return rowId;
    }

    /**
     * Deletes only particular sms from database.
     *
     * @param id
     *        Id of the row to delete.
     * @return {@code -1} on failure, otherwise the number of rows deleted.
     */
    public static long deleteSms(final int id)
    {
        long result = -1;
        try
        {
            final String whereClause = "id=" + id;
            // On success listeners are notified even when no row matched and the result is 0.
            result = (int) database.delete("PrivateSms", whereClause, null);

            /*
             * Notify Sms provider change
             */
            ProviderHolder.getInstance().notifyListeners(62, result);
        }
        catch (Exception exception)
        {
            // Any exception leaves the result at -1.
            Logger.log("QH_DATABASE", Log.WARN, Log.getStackTraceString(exception));
        }

        return result;
    }


    /**
     * Deletes all sms from database.
     *
     * @return number of rows deleted.
     */
    public static long deleteAllSms()
    {
        // No exception handling here, so failures reach the caller, and listeners are notified
        // even when 0 rows are deleted.
        final long numOfRowsDeleted =  database.delete("PrivateSms", null, null);

        /*
         * Notify Sms provider change
         */
        ProviderHolder.getInstance().notifyListeners(62, numOfRowsDeleted);

        return numOfRowsDeleted;
    }

    /**
     * Deletes all SMS associated with the given uid.
     *
     * @param uid
     *        Uid.
     * @return number of SMS deleted.
     */
    public static final long deleteByUid(final String uid)
    {
        // Unlike deleteSms and deleteAllSms, no listeners are notified here.
        final String whereClause = SmsDatabase.uidColumn + "=?";
        final String[] whereArgs = new String[]{uid};
        return database.delete("PrivateSms", whereClause, whereArgs);
    }

    /**
     * Queries SMS by given uid.
     *
     * @param uid
     *        Uid.
     * @return cursor based on the parameter, {@code null} on failure.
     */
    public static final Cursor queryByUid(final String uid)
    {

        Cursor cursor = null;

        try
        {
            // The caller owns the returned cursor and must close it. Rows come oldest first.
            cursor =
                     database.query(false, "PrivateSms", null,
                             SmsDatabase.uidColumn + "=?", new String[]{uid}, "timestamp asc",
                             null);
        }
        catch (Exception exception)
        {
            Logger.log("QH_DATABASE", Log.WARN, "", exception);
        }

        return cursor;
    }

    /**
     * Returns true when the uid has at least one message, and false when the query returns null.
     * The ordering has no effect on the result.
     */
    public static boolean existsByUid(final String uid)
    {
        final DatabaseWrapper dbInstance = MasterDatabase.getInstance();
        final String whereClause = uidColumn + "=?";
        final String orderBy = "id desc";
        final Cursor cursor = dbInstance.query(false, "PrivateSms", null, whereClause,
                new String[]{uid}, orderBy, null);
        if (cursor == null)
        {
            return false;
        }
        final boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Counts unread SMS for the given uid.
     *
     * @param uid
     *        the uid to check.
     * @return number of unread sms messages
     */
    public static int countUnread(final String uid)
    {
        final String[] selectArgs = {uid};
        final String[] projections = {uidColumn};
        final String whereClause = uidColumn + " = ? AND isRead = 0";

        final Cursor cursor = database
                .query(false, "PrivateSms", projections, whereClause, selectArgs, null, null);
        if (cursor == null)
        {
            // A failed query also returns 0, so callers cannot tell it apart from having no unread
            // messages.
            return 0;
        }
        final int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Marks all sms of the given uid as read.
     *
     * @param uid
     *        uid of the messages.
     * @return messages marked as read
     */
    public static long markRead(final String uid)
    {
        final ContentValues values = new ContentValues(1);
        values.put("isRead", 1);
        final String whereClause = uidColumn + "=?";
        final String[] whereArgs = new String[]{uid};
        final long countRead = database.update("PrivateSms", values, whereClause, whereArgs);

        /*
         * Notify Sms provider change
         */
        ProviderHolder.getInstance().notifyListeners(62, countRead);

        return countRead;
    }

    /**
     * Clear the displayName field.
     *
     * @param uid
     *        the key field.
     * @return number of rows updated.
     */
    public static long clearDisplayName(final String uid)
    {
        final String whereClause = uidColumn + "=?";
        final String[] whereArgs = new String[]{uid};
        final ContentValues values = new ContentValues();
        // The column is set to an empty string, not to null. No listeners are notified.
        values.put("dispName", "");
        return database.update("PrivateSms", values, whereClause, whereArgs);
    }

    /**
     * Returns latest timestamp of the message.
     *
     * @param uid
     *        Uid.
     * @return Latest timestamp of the message, {@code 0} if there is none.
     */
    public static long getLatestTimestamp(final String uid)
    {
        long result = 0;
        final String whereClause = uidColumn + "=?";

        // Descending order with a limit of 1 returns only the newest message.
        final Cursor cursor =
                database.query(false, "PrivateSms", new String[]{"timestamp"},
                        whereClause, new String[]{uid}, "timestamp desc",
                        "1");

        if (null != cursor)
        {
            if (cursor.moveToFirst())
            {
                result = cursor.getLong(cursor.getColumnIndex("timestamp"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Update the values in message table.
     *
     * @param values
     *        updated rows
     * @param whereClause
     *        where clause.
     * @return
     *        number of rows updated.
     */
    public static long updateValues(final ContentValues values, final String whereClause)
    {
        // No arguments are bound, so any values must already be written into whereClause by the
        // caller.
        return database.update("PrivateSms", values, whereClause, null);
    }

    /**
     * Marks the row as deleted by setting its type to {@code 5}, without removing it from the
     * database.
     *
     * @param rowid
     *        Row ID of the row to be marked.
     * @return Number of rows affected.
     */
    public static long markAsDeleted(long rowid)
    {
        final ContentValues values = new ContentValues();
        // Type 5 marks the row as deleted while it stays in the table.
        values.put("type", 5);
        long numOfRowsUpdated = updateValues(values, "id = "
                + rowid);

        // Unlike the other writers, listeners are notified only when a row actually changed.
        if (0 < numOfRowsUpdated)
        {
            /*
             * Notify Sms provider change
             */
            ProviderHolder.getInstance()
                    .notifyListeners(62, numOfRowsUpdated);
        }

        return numOfRowsUpdated;
    }

    /**
     * @return number of private messages stored, 0 when the count cannot be read.
     */
    public static long getMessageCount()
    {
        final Cursor cursor = database.rawQuery("select count(*) from PrivateSms", null);
        if (cursor == null)
        {
            return 0;
        }
        final long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return count;
    }
}
