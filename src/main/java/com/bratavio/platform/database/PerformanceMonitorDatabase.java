/*
 * Records how often each app was killed and its memory usage, as one row per package per day of a
 * month, and builds monthly per-app summaries from those rows. logKilledApp is a manual upsert:
 * hasRecord finds the day's row, getKilledCount reads its count, and the row is then updated or
 * inserted. getMonthlyStats and getStat make AppMemoryUsage objects by joining getMemoryUsages (a
 * per-day usage list) with getTotalKilledCount (the sum over days). Every query goes to the
 * "PerformanceDB" table through the DatabaseWrapper taken from MasterDatabase, and query failures
 * are logged and yield empty, zero, -1 or null defaults.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.performance.AppMemoryUsage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public final class PerformanceMonitorDatabase
{                                                
    /**
     * Static, yet assigned only in the constructor, so getInstance must have run before the static
     * cleanupOldRecords uses it.
     */
    private static DatabaseWrapper database;
    private static PerformanceMonitorDatabase instance = null;

    /**
     * Cursors are read by position in this order: 0 appName, 1 packageName, 3 dayOfMonth, 4
     * killedCount, 5 memoryUsage.
     */
    private String []columns;

    private PerformanceMonitorDatabase()
    {
        database = MasterDatabase.getInstance();

        columns = new String[6];

        columns[0] = "appName";
        columns[1] = "packageName";
        columns[2] = "month";
        columns[3] = "dayOfMonth";
        columns[4] = "killedCount";
        columns[5] = "memoryUsage";
    }

    public static PerformanceMonitorDatabase getInstance()
    {
        if( instance == null )
        {
            instance = new PerformanceMonitorDatabase();
        }

        return instance;
    }

    /**
     * The row for one package, month and day holds a kill count and the latest usage; each call
     * raises the count by one and replaces the stored usage with the passed one.
     */
    public final void logKilledApp( String appName, String packageName, String month, int day, float usage )
    {
        ContentValues values = new ContentValues( 6 );

        values.put( "appName",          appName     );
        values.put( "packageName",      packageName );
        values.put( "month",            month       );
        values.put( "dayOfMonth",       day         );
        // Starting count for a new day's row; the update path overwrites it.
        values.put( "killedCount",      1           );
        values.put( "memoryUsage",      usage       );
        
        if ( hasRecord( packageName, month, day ) == true )
        {
            String selection  = dayWhereClause( packageName, month, day );
            // Example: a stored count of 2 is written back as 3.
            int previousCount = getKilledCount( packageName, month, day );

            values.put("killedCount", previousCount + 1);
            // whereArgs binds package and month to the two placeholders, and the day is already
            // part of the clause text.
            database.update("PerformanceDB", values, selection, whereArgs( packageName, month ) );
        }
        else
        {
            database.insert("PerformanceDB", values);
        }
    }

    /**
     * Returns one AppMemoryUsage per distinct appName in the month, or an empty list when there
     * are no rows; after an exception the list keeps whatever was added before it.
     */
    public final ArrayList<AppMemoryUsage> getMonthlyStats( String month )
    {
        Cursor cur;
        String selection;
        HashSet packageList         = new HashSet();
        ArrayList<AppMemoryUsage> stats   = new ArrayList<AppMemoryUsage>();

        try
        {
            selection = "month" + " = ?";

            // With distinct=true and all six columns projected, each day's row is still returned
            // separately.
            cur = database.query(true, "PerformanceDB", columns, selection, new String[] { month }, null, null);

            if (cur != null)
            {
                cur.moveToFirst();
                if (cur.getCount() == 0)
                {
                    cur.close();
                    return stats;
                }

                do
                {
                    String appName = cur.getString(0);
                    String packageName = cur.getString(1);

                    // The set is keyed by appName, so an app seen on several days is summarised
                    // once, from its first row's packageName.
                    if( !packageList.contains( appName ) )
                    {
                        packageList.add( appName );
                        AppMemoryUsage stat;
                        ArrayList<Float> memoryUsages = getMemoryUsages( packageName, month );
                        int killedCount = getTotalKilledCount( packageName, month );

                        stat = new AppMemoryUsage( appName, packageName, killedCount, memoryUsages );
                        stat.record();

                        stats.add( stat );
                    }
                } while (cur.moveToNext());
                cur.close();
            }
        }
        catch( Exception e )
        {
            Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
            Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
        }

        return stats;
    }

    /**
     * Returns null when the package has no rows for the month or the query fails; appName comes
     * from the first matching row.
     */
    public final AppMemoryUsage getStat( String month, String packageName )
    {
        Cursor cur;
        String selection;
        AppMemoryUsage stat = null;

            try
            {
                selection = monthWhereClause( packageName, month );                  
                cur = database.query(true, "PerformanceDB", columns, selection, whereArgs( packageName, month ), null, null);

                if ( cur != null )
                {
                    cur.moveToFirst();

                    if ( cur.getCount() > 0 )
                    {
                        ArrayList<Float> memoryUsages;

                        String appName       = cur.getString(0);

                        memoryUsages             = getMemoryUsages( packageName, month );
                        int killedCount          = getTotalKilledCount( packageName, month );

                        stat = new AppMemoryUsage( appName, packageName, killedCount, memoryUsages );
                        stat.record();
                    }

                    cur.close();
                }
            }
            catch( Exception e )
            {
                Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
                Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
            }

        return stat;
    }

    //gets usage of all the days of the passed month
    private ArrayList<Float> getMemoryUsages( String packageName, String month )
    {
        // Thirty-two slots let dayOfMonth 1 to 31 be used directly as the index, and slot 0 and
        // days with no row stay 0.
        ArrayList<Float> memoryUsages = new ArrayList<Float>(32);
        Cursor cur;
        String selection;

        for( int i=0; i<32; ++i )
        {
            memoryUsages.add(0, 0f);
        }
        try
        {
            selection    = monthWhereClause( packageName, month );
            cur = database.query(true, "PerformanceDB", columns, selection, whereArgs( packageName, month ), null, null);

            if ( cur != null )
            {
                cur.moveToFirst();
                if ( cur.getCount() == 0 )
                {
                    cur.close();
                    return memoryUsages;
                }

                do
                {
                    float memoryUsage  = cur.getFloat(5);
                    // Example: a row for day 15 with usage 42.5 sets index 15 to 42.5; a later row
                    // for the same day would overwrite it.
                    memoryUsages.set( cur.getInt(3), memoryUsage );
                }
                while ( cur.moveToNext() );
                cur.close();
            }
        }
        catch( Exception e )
        {
            Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
            Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
        }

        return memoryUsages;
    }

    /**
     * Also returns false when the cursor is null or the query throws.
     */
    private boolean hasRecord( String packageName, String month, int day )
    {
        Cursor cur;
        String selection;
        boolean has = false;

        try
        {
            selection = dayWhereClause( packageName, month, day );
            cur = database.query(true, "PerformanceDB", columns, selection, whereArgs( packageName, month ), null, null);

            if ( cur != null )
            {
                cur.moveToFirst();
                if ( cur.getCount() == 0 )
                {
                    cur.close();
                    has = false;
                }
                else
                {
                    has = true;
                    cur.close();
                }
            }
        }
        catch( Exception e )
        {
            Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
            Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
        }

        return has;
    }

    private int getKilledCount( String packageName, String month, int day )
    {
        Cursor cur;
        String selection;
        // -1 means no row or a failed query; logKilledApp only asks after hasRecord has reported a
        // row.
        int        count = -1;

        try
        {
            selection = dayWhereClause( packageName, month, day );
            cur = database.query(true, "PerformanceDB", columns, selection, whereArgs( packageName, month ), null, null);

            if (cur != null)
            {
                cur.moveToFirst();
                if ( cur.getCount() == 0 )
                {
                    cur.close();
                }
                else
                {
                    count = cur.getInt(4);
                    cur.close();
                }
            }
        }
        catch( Exception e )
        {
            Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
            Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
        }

        return count;
    }

    /**
     * Example: day rows with killedCount 2, 1 and 4 give a total of 7; no rows give 0.
     */
    private int getTotalKilledCount( String packageName, String month )
    {
        Cursor cur;
        String selection;
        int        total = 0;

        try
        {
            selection = monthWhereClause( packageName, month );
            cur = database.query(true, "PerformanceDB", columns, selection, whereArgs( packageName, month ), null, null);

            if (cur != null)
            {
                cur.moveToFirst();
                if ( cur.getCount() == 0 )
                {
                    cur.close();
                }
                else
                {

                    do
                    {
                        total += cur.getInt(4);
                    }
                    while ( cur.moveToNext() );
                    cur.close();
                }
            }
        }
        catch( Exception e )
        {
            Logger.log( "PERFORMANCE_MONITOR", 5, "Performance Monitor Exception:- ", e );
            Logger.log( "QH_DATABASE", 5, Log.getStackTraceString(e) );
        }

        return total;
    }

    /**
     * The two placeholders match whereArgs, and the int day is appended as a literal.
     */
    private static String dayWhereClause( String packageName, String month, int day )
    {
        String preDay =  "packageName" + " = ? and " +
                "month"        + " = ? and " +
                "dayOfMonth" + " = " + day;

        return preDay;
    }

    private static String[] whereArgs( String packageName, String month )
    {
        return new String[] { packageName, month };
    }

    private static String monthWhereClause( String packageName, String month )
    {
        String preMonth =  "packageName" + " = ? and " +
                "month"        + " = ?";

        return preMonth;
    }

    public static void cleanupOldRecords()
    {
        Calendar cal          = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and subtracting 3 can go below zero.
        int lastNihilMoth = cal.get( Calendar.MONTH ) - 3;

        // Setting the day to 1 first keeps the month change from spilling over: on 31 May, moving
        // to month 1 with day 31 would normalise into March.
        cal.set( Calendar.DAY_OF_MONTH, 1 );
        cal.set( Calendar.MONTH, lastNihilMoth );
        // A lenient Calendar normalises a negative month, so January (0) becomes -3, which is read
        // back as 9 (October). Only rows whose month equals that single value are deleted.
        String selection              = "month" + " = " + cal.get( Calendar.MONTH );

        long rowsDeleted = database.delete( "PerformanceDB", selection, null );
        Logger.log( "PERFORMANCE_MONITOR", 3, " Clean up old records : " + rowsDeleted );
    }

}
