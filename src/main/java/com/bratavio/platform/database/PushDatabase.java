package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.deviceapi.PushEntry;
import com.bratavio.mobsec.deviceapi.ResponseStatus;

import java.util.ArrayList;

/**
 * Access layer for the push table: inserting, retrieving, updating and deleting push entries.
 */
public final class PushDatabase
{
    /**
     * Database instance.
     */
    private static DatabaseWrapper database;
    /**
     * Singleton instance.
     */
    private static PushDatabase instance = null;

    /**
     * Default constructor for Push Database.
     */
    private PushDatabase()
    {
        // The static field is set only here, so getInstance must have run before the static
        // updateEntry, deleteEntry or countEntries are used.
        database = MasterDatabase.getInstance();
    }

    /**
     * Get the Single instance of the PushDatabase Database.
     *
     * @return PushDatabase
     *         Instance of PushDatabase
     */
    public static PushDatabase getInstance()
    {
        if (instance == null)
        {
            instance = new PushDatabase();
        }
        return instance;
    }

    /**
     * Inserts the push entry into the push table and stores the new row id in the entry.
     *
     * @param pushEntry
     *        entry to insert.
     */
    public final synchronized void insertEntry(final PushEntry pushEntry)
    {
        // responseValue is not written on insert; it is set only by updateEntry.
        final ContentValues pushEntryCV = new ContentValues(6 /* no of values being inserted*/);
        pushEntryCV.put("requestType", pushEntry.requestType);
        pushEntryCV.put("requestValue", pushEntry.requestValue);
        pushEntryCV.put("requestToken", pushEntry.requestToken);
        // The status is stored as its getValue() text.
        pushEntryCV.put("status", pushEntry.status.getValue());
        pushEntryCV.put("errorCode", pushEntry.errorCode);
        pushEntryCV.put("date", pushEntry.date);
        // The row id returned by insert becomes the entry's pushId, which updateEntry and
        // deleteEntry later use as their key.
        pushEntry.pushId = database.insert("Push", pushEntryCV);
    }

    /**
     * Finds the first entry matching the requestType and status.
     *
     * @param requestType
     *        requestType to be considered.
     * @param status
     *        status to be considered.
     * @return PushEntry
     *         Returns a PushEntry Object if a matching record is found.
     *         Returns null if no matching record found.
     */
    public final PushEntry findByTypeAndStatus(final String requestType, final String status)
    {
        final String queryCondition = "requestType=? AND status=?";
        return queryFirstEntry(queryCondition, new String[]{requestType, status});
    }

    /**
     * Finds the first entry matching the requestType, requestValue and status.
     *
     * @param requestType
     *        requestType to be considered.
     * @param requestValue
     *        requestValue to be considered.
     * @param status
     *        status to be considered.
     * @return PushEntry
     *         Returns a PushEntry Object if a matching record is found.
     *         Returns null if no matching record found.
     */
    public final PushEntry findByTypeValueStatus(final String requestType, final String requestValue, final String status)
    {
        final String queryCondition = "requestType=? AND requestValue=? AND status=?";
        return queryFirstEntry(queryCondition, new String[]{requestType, requestValue, status});
    }

    /**
     * Finds the first entry matching the requestToken.
     *
     * @param requestToken
     *        Token to be compared to retrieve the appropriate entry.
     * @return PushEntry
     *         Returns a PushEntry Object if a matching record is found.
     *         Returns null if no matching record found.
     */
    public final PushEntry findByToken(final String requestToken)
    {
        final String queryCondition = "requestToken=?";
        return queryFirstEntry(queryCondition, new String[]{requestToken});
    }

    /**
     * return first entry in database satisfying given condition.
     *
     * @param queryCondition
     *        query condition.
     * @param selectionArgs
     *        values bound to the placeholders of the condition.
     * @return PushEntry
     *         first entry which satisfies query.
     */
    private synchronized PushEntry queryFirstEntry(final String queryCondition, final String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            // No ordering is given, so "first" means whichever matching row the database returns
            // first.
            cursor = database.query(true, "Push", null, queryCondition, selectionArgs, null, null);
            if (cursor != null)
            {
                // Returning here still runs the finally block, so the cursor is closed.
                if (cursor.getCount() == 0)
                {
                    return null;
                }
                cursor.moveToFirst();

                // A missing column gives index -1, and the read then throws. The exception is
                // caught below and null is returned.
                final long pushId = cursor.getLong(cursor.getColumnIndex("pushId"));
                final String requestType = cursor.getString(cursor.getColumnIndex("requestType"));
                final String requestValue = cursor.getString(cursor.getColumnIndex("requestValue"));
                final String requestToken = cursor.getString(cursor.getColumnIndex("requestToken"));
                final String status = cursor.getString(cursor.getColumnIndex("status"));
                final String errorCode = cursor.getString(cursor.getColumnIndex("errorCode"));
                final long date = cursor.getLong(cursor.getColumnIndex("date"));
                final String responseValue = cursor.getString(cursor.getColumnIndex("responseValue"));
                // valueOf needs the stored text to match a ResponseStatus constant name. A
                // mismatch or a null status throws, and null is returned.
                return new PushEntry(pushId, requestType, requestValue, requestToken, ResponseStatus.valueOf(status), errorCode, date, responseValue);
            }
        }
        catch (Exception exception)
        {
            Logger.log("QH_DATABASE", Log.WARN, "PushDatabse.getPushEntry(): Exception: " + exception);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * It will return the list of completed push entries.
     *
     * @return ArrayList<PushEntry>
     *         entries whose status is success or failed.
     */
    public final ArrayList<PushEntry> getCompletedEntries()
    {
        // Statuses are embedded as quoted literals, so their getValue() text must not contain a
        // single quote.
        final String queryCondition =
                "status='" + ResponseStatus.SUCCESS.getValue() + "' OR "
                        + "status='" + ResponseStatus.FAILED.getValue() + "'";
        return queryEntries(queryCondition);
    }

    /**
     * It will return the list of pending entries.
     *
     * @return ArrayList<PushEntry>
     *         entries whose status is notified or in progress.
     */
    public final ArrayList<PushEntry> getPendingEntries()
    {
        final String queryCondition =
                "status='" + ResponseStatus.NOTIFIED.getValue() + "' OR "
                        + "status='" + ResponseStatus.IN_PROGRESS.getValue() + "'";

        return queryEntries(queryCondition);
    }

    /**
     * Returns entries which are in progress.
     *
     * @return ArrayList<PushEntry>
     */
    public final ArrayList<PushEntry> getInProgressEntries()
    {
        final String queryCondition =
                "status='" + ResponseStatus.IN_PROGRESS.getValue() + "'";

        return queryEntries(queryCondition);
    }

    /**
     * Queries all push entries from database using given query condition.
     *
     * @param queryCondition
     *        query condition.
     * @return ArrayList<PushEntry>
     *         Entries which satisfied the query condition.
     */
    public final synchronized ArrayList<PushEntry> queryEntries(final String queryCondition)
    {
        final ArrayList<PushEntry> entries = new ArrayList<PushEntry>();
        Cursor cursor = null;
        try
        {
            // The condition is used as given with no bound arguments, so every value must already
            // be inside it.
            cursor = database.query(true, "Push", null, queryCondition, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() == 0)
                {
                    return entries;
                }
                cursor.moveToFirst();

                do
                {
                    final long pushId = cursor.getLong(cursor.getColumnIndex("pushId"));
                    final String requestType = cursor.getString(cursor.getColumnIndex("requestType"));
                    final String requestValue = cursor.getString(cursor.getColumnIndex("requestValue"));
                    final String requestToken = cursor.getString(cursor.getColumnIndex("requestToken"));
                    final String status = cursor.getString(cursor.getColumnIndex("status"));
                    final String errorCode = cursor.getString(cursor.getColumnIndex("errorCode"));
                    final long date = cursor.getLong(cursor.getColumnIndex("date"));
                    final String responseValue = cursor.getString(cursor.getColumnIndex("responseValue"));
                    // If a later row throws, the rows added so far are still returned.
                    entries.add(new PushEntry(pushId, requestType, requestValue, requestToken, ResponseStatus.valueOf(status), errorCode, date, responseValue));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            // Any failure is logged, and the list is returned as far as it was filled.
            Logger.log("QH_DATABASE", Log.WARN, "PushDatabse.getAllEntries(): Exception: " + exception);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Updating function for push table.
     *
     * @param pushEntry
     *        Entry to be updated.
     * @return long
     *         number of records updated.
     */
    public static long updateEntry(final PushEntry pushEntry)
    {
        // The row is matched by pushId alone, so the entry must carry the id assigned by
        // insertEntry.
        final String whereClause = "pushId=" + pushEntry.pushId;

        final ContentValues pushEntryCV = new ContentValues();
        pushEntryCV.put("requestType", pushEntry.requestType);
        pushEntryCV.put("requestValue", pushEntry.requestValue);
        pushEntryCV.put("requestToken", pushEntry.requestToken);
        pushEntryCV.put("status", pushEntry.status.getValue());
        pushEntryCV.put("errorCode", pushEntry.errorCode);
        pushEntryCV.put("date", pushEntry.date);
        // Every column is overwritten, including responseValue, with the values held in the entry.
        pushEntryCV.put("responseValue", pushEntry.responseValue);

        return database.update("Push", pushEntryCV, whereClause, null);
    }

    /**
     * Deletes the row of the given entry from the push table by its push id.
     *
     * @param pushEntry
     *        PushEntry which should be deleted.
     *
     * @return long
     *         number of records deleted.
     */
    public static long deleteEntry(final PushEntry pushEntry)
    {
        // Only the pushId is used; the other fields of the entry are ignored.
        final String whereClause = "pushId=" + pushEntry.pushId;
        return database.delete("Push", whereClause, null);
    }

    /**
     * Counts the number of entries present in Push Table.
     *
     * @return int
     *         Number of entries present in the Push Table, {@code -1} if the query failed.
     */
    public static int countEntries()
    {
        // Stays -1 only when rawQuery returns no cursor.
        int noOfEntries = -1;
        Cursor cursor = null;
        final String rawQuery = "select count(*) from Push";
        cursor = database.rawQuery(rawQuery, (String[]) null);

        if (cursor != null)
        {
            // count(*) always yields exactly one row, so moving to the first row is enough.
            cursor.moveToFirst();
            noOfEntries = cursor.getInt(0);
            cursor.close();
        }

        return noOfEntries;
    }

}
