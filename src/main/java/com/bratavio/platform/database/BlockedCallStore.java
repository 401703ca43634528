/*
 * Stores and reads blocked-call records in the BlockedCalls table of the database returned by
 * MasterDatabase.getInstance(), one row per call with number, display name, timestamp, reason and
 * read flag. markAsRead, insertBlockedCall, deleteByNumberLike and purgeOrphanedAutoBlocks notify
 * ProviderHolder listeners with code 7 after writing, and an insert also passes the new row id.
 * Most per-number reads sort newest first and pass the call-log-limit string resource as the SQL
 * limit, so their counts and lists cover at most that many calls. Cleanup runs through
 * deleteOlderThan, and through purgeOrphanedAutoBlocks, which checks numbers against
 * BlockedNumberLookup and deletes with deleteByNumberLike.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.model.BlockedCallInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;

public final class BlockedCallStore {
    public static final String[] timestampAndNumberColumns;
    /**
     * Used as the LIMIT of the capped per-number queries; it is read from resources once when the
     * class loads, so BrataVioApp.getInstance() must already return a context by then.
     */
    private static final String callLogsLimit;
    private static final DatabaseWrapper db;
    private static final String[] numberColumn;

    static {
        callLogsLimit = BrataVioApp.getInstance().getContext().getString(R.string.call_logs_limit);
        db = MasterDatabase.getInstance();
        numberColumn = new String[]{"number"};
        timestampAndNumberColumns = new String[]{"timestamp", "number"};
    }

    /**
     * Flags every row with exactly this number as read, not only the newest one, and notifies
     * listeners with no payload.
     */
    public static final void markAsRead(final String number) {
        final ContentValues currentValues = new ContentValues(1);
        currentValues.put("read", Integer.valueOf(1));
        BlockedCallStore.db.update("BlockedCalls", currentValues, "number=?", new String[]{number});
        ProviderHolder.getInstance().notifyListeners(7, null);
    }

    /**
     * Each call adds its own unread row, so repeated calls from one number build up several rows;
     * the id returned by insert is boxed and sent to listeners.
     */
    public static final void insertBlockedCall(final String number, final String callerName, final long timestamp, final int reason) {
        final ContentValues values = new ContentValues(5);
        values.put("number", number);
        values.put("dispName", callerName);
        values.put("timestamp", Long.valueOf(timestamp));
        values.put("reason", Integer.valueOf(reason));
        values.put("read", Integer.valueOf(0));
        final long rowId = BlockedCallStore.db.insert("BlockedCalls", values);
        ProviderHolder.getInstance().notifyListeners(7, new Long(rowId));
    }

    public static final void deleteByNumberLike(final String number) {
        // The leading % with no trailing % matches numbers that end with the input after
        // CodecUtil.escapeForLike, so "5551234" also removes rows stored as "+15551234".
        final String selection = "number like'%" + CodecUtil.escapeForLike(number) + "'";
        BlockedCallStore.db.delete("BlockedCalls", selection, null);
        ProviderHolder.getInstance().notifyListeners(7, null);
    }

    // Drops entries older than the given number of days, then keeps only the newest
    // call-log-limit entries per number.
    public static final void deleteOlderThan(final long days) {
        // 86400000 ms is one day; for days = 30 the cutoff is now minus 2,592,000,000 ms, and rows
        // at or before it are deleted.
        final long timestamp = System.currentTimeMillis() - 86400000L * days;
        // Rows without a number go first, since the per-number pass below can only match rows by
        // number=?.
        BlockedCallStore.db.delete("BlockedCalls", "number is null", null);
        BlockedCallStore.db.delete("BlockedCalls", "timestamp<=?", new String[]{Long.toString(timestamp)});
        final String[] blockedNumbers = getBlockedNumbers();
        if (blockedNumbers != null) {
            if (blockedNumbers.length != 0) {
                int i = 0;
                while (i < blockedNumbers.length) {
                    final String number = blockedNumbers[i];
                    // Newest first and capped at the limit, so the last row of this result holds
                    // the oldest timestamp that is kept.
                    final Cursor query = BlockedCallStore.db.query(false, "BlockedCalls", new String[]{"timestamp"}, "number=?", new String[]{number}, "timestamp desc", BlockedCallStore.callLogsLimit);
                    long oldestKept;
                    if (query != null && query.getCount() != 0) {
                        query.moveToLast();
                        oldestKept = query.getLong(0);
                        query.close();
                    } else {
                        oldestKept = -1L;
                    }
                    // A value of -1 (no rows) or a zero timestamp skips the delete; the strict <
                    // keeps ties, so with a limit of 3 and timestamps 50,40,30,30,20 only 20 is
                    // removed and four rows stay.
                    if (oldestKept > 0L) {
                        BlockedCallStore.db.delete("BlockedCalls", "number=? AND timestamp<?", new String[]{blockedNumbers[i], Long.toString(oldestKept)});
                    }
                    ++i;
                }
            }
        }
    }

    public static final BlockedCallInfo getBlockedCall(final String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        final Cursor query = BlockedCallStore.db.query(false, "BlockedCalls", new String[]{"dispName", "timestamp", "reason", "read"}, "number=?", new String[]{s}, "timestamp desc", BlockedCallStore.callLogsLimit);
        if (query != null && query.moveToFirst()) {
            // Name, timestamp, reason and read come from the newest row; the count is the capped
            // row count, so 12 stored calls under a limit of 10 report 10.
            final BlockedCallInfo blockedCallInfo = new BlockedCallInfo(s, query.getString(0), query.getLong(1), query.getCount(), query.getInt(2), query.getInt(3) != 0);
            query.close();
            return blockedCallInfo;
        }
        if (query != null) {
            query.close();
        }
        return null;
    }

    public static final long[] getTimestampsByNumberLike(final String s) {
        long[] timestamps = null;
        final String selection = "number like'%" + CodecUtil.escapeForLike(s) + "'";
        final Cursor query = BlockedCallStore.db.query(false, "BlockedCalls", new String[]{"timestamp"}, selection, null, "timestamp desc", BlockedCallStore.callLogsLimit);
        if (query != null) {
            // Sized to the capped row count; with no rows the loop never runs and an empty array
            // is returned, while a null cursor returns null.
            timestamps = new long[query.getCount()];
            query.moveToFirst();
            int n = 0;
            while (!query.isAfterLast()) {
                timestamps[n] = query.getLong(0);
                query.moveToNext();
                ++n;
            }
            query.close();
        }
        return timestamps;
    }

    public static final String[] getBlockedNumbers() {
        // distinct over the number column alone yields each number once, ordered newest first; no
        // rows gives an empty array and a null cursor gives null.
        final Cursor query = BlockedCallStore.db.query(true, "BlockedCalls", new String[]{"number"}, null, null, "timestamp desc", null);
        if (query != null) {
            if (!query.moveToFirst()) {
                query.close();
                return new String[0];
            }
            final String[] array = new String[query.getCount()];
            int n = 0;
            while (!query.isAfterLast()) {
                array[n] = query.getString(0);
                query.moveToNext();
                ++n;
            }
            query.close();
            return array;
        }
        return null;
    }

    public static final Cursor queryBlockedCalls(final String[] array, final String s) {
        // The projection and selection come from the caller and are used as given, with no
        // arguments and no row limit; the caller has to close the returned cursor.
        return BlockedCallStore.db.query(false, "BlockedCalls", array, s, null, "timestamp desc", null);
    }

    public static final long getLatestTimestamp(final String s) {
        final Cursor query = BlockedCallStore.db.query(false, "BlockedCalls", new String[]{"timestamp"}, "number=?", new String[]{s}, "timestamp desc", BlockedCallStore.callLogsLimit);
        long latest;
        // No rows, or a null cursor, gives -1.
        if (query != null && query.getCount() != 0) {
            query.moveToFirst();
            latest = query.getLong(0);
            query.close();
        } else {
            if (query != null) {
                query.close();
            }
            latest = -1L;
        }
        return latest;
    }

    public static final int getUnreadCount() {
        int count = 0;
        try {
            final String format = String.format("%s=0", "read");
            // Counts unread rows across all numbers; after an exception it logs and returns 0.
            final Cursor rawQuery = BlockedCallStore.db.rawQuery("select count(*) from BlockedCalls where " + format, (String[]) null);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                count = rawQuery.getInt(0);
                rawQuery.close();
            }
        } catch (Exception ex) {
            Logger.log("CALL_BLOCKER", 1, "BlockedCall-read Exception:- " + ex.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(ex));
        }
        return count;
    }

    public static boolean isNumberRead(final String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        boolean read = false;
        try {
            final Cursor query = BlockedCallStore.db.query(false, "BlockedCalls", new String[]{"read"}, "number=?", new String[]{s}, "timestamp desc", null);
            // Only the newest row's flag decides; a number with no rows counts as read, while null
            // or empty input and any exception give false.
            if (query != null && query.moveToFirst() && query.getCount() != 0) {
                read = (query.getInt(0) != 0);
                query.close();
            } else {
                if (query != null) {
                    query.close();
                }
                read = true;
            }
        } catch (Exception ex) {
            Logger.log("CALL_BLOCKER", 1, "BlockedCall-read Exception:- " + ex.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(ex));
        }
        return read;
    }

    // Removes entries with reason 1 whose number is no longer found by the lookup.
    public static void purgeOrphanedAutoBlocks() {
        try {
            // The query is not distinct, so a number with several reason-1 rows is checked once
            // per row; the suffix delete ignores reason, so that number's other rows go too.
            final Cursor cursor = queryBlockedCalls(BlockedCallStore.numberColumn, "reason=1");
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return;
                }
                do {
                    final String number = cursor.getString(0);
                    if (BlockedNumberLookup.findEntry(number) == null) {
                        deleteByNumberLike(number);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // A last notification follows the ones deleteByNumberLike already sent for each
            // delete.
            ProviderHolder.getInstance().notifyListeners(7, null);
        } catch (Exception ex) {
            Logger.log("CALL_BLOCKER", 1, "BlockedCall-read Exception:- " + ex.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(ex));
        }
    }
}
