/*
 * Keeps a history of detected threats in the ThreatsDB table of the shared master database and
 * answers queries about it by resolution value. getInstance builds the single instance, whose
 * constructor fills the static database handle, so it must run before any static method here
 * touches the table. addThreat inserts scan results, but for resolution 2 or 1 it first looks for
 * a matching row and only refreshes that row's scan fields. Reads build a WHERE clause and turn
 * each cursor row into a JobRecord through readThreat. Inserts and unresolve updates notify
 * ProviderHolder listeners with code 76.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.platform.engine.JobRecord;

import java.util.ArrayList;
import java.util.List;

public final class ThreatsDatabase {
  /**
   * Set only by the private constructor, so it stays null until getInstance has run once.
   */
  private static DatabaseWrapper database;
  private static ThreatsDatabase   instance    = null;
  /**
   * Starts at -1, which buildResolutionWhere treats as no age limit; every list getter and
   * getResolvedCount passes it on.
   */
  private static int               maxAgeDays  = -1;
  /**
   * The order here fixes the cursor indexes that readThreat uses: threatType is index 0 and
   * virusDbDate is index 13.
   */
  private String[]                 columns = { "threatType", "foundIn", "resolution", "actionTaken", "location", "virusName", "virusType", "timestamp", "scanId",
      "applicationThreatName", "applicationThreatPackageName", "eventSource", "virusDbVersion", "virusDbDate" };

  /**
   * Creates the instance lazily on the first call and returns the same one afterwards.
   */
  public static ThreatsDatabase getInstance() {
    if (instance == null) {
      instance = new ThreatsDatabase();
    }
    return instance;
  }

  private ThreatsDatabase() {
    database = MasterDatabase.getInstance();
  }

  /**
   * Deduplicates before inserting: a resolution 2 record matching an existing resolution 2 row by
   * location, or a resolution 1 record matching a resolution 1 row by package name, only updates
   * that row and returns without notifying listeners.
   */
  public static void addThreat(final JobRecord record) {
    boolean isThreatExists = false;
    if (record.resolution == 2) {
      Cursor selectCursor = null;

      String selectWhereNew = "resolution = 2" + " and location =?";
      String query = "select * from " + "ThreatsDB" + " where " + selectWhereNew;
      // The location is bound as a query argument rather than concatenated, so its text needs no
      // escaping.
      selectCursor = database.rawQuery(query, new String[] { String.valueOf(record.location) });
      if (selectCursor != null)
        if (selectCursor.getCount() > 0) {
          selectCursor.close();
          isThreatExists = true;
        } else
          selectCursor.close();

      // The row count alone decides; the cursor is closed on both branches before this point.
      if (isThreatExists) {
        updateThreatTimestamp(record);
        return;
      }
    }

    // Only reached when no resolution 2 match returned early, and the resolution 1 check runs only
    // for resolution 1 records.
    if (record.resolution == 1) {
      Cursor selectCursor = null;
      String selectWhereNew = "resolution = 1" + " and " + "applicationThreatPackageName" + " =?";
      String query = "select * from " + "ThreatsDB" + " where " + selectWhereNew;
      selectCursor = database.rawQuery(query, new String[] { String.valueOf(record.applicationThreatPackageName) });
      if (selectCursor != null)
        if (selectCursor.getCount() > 0) {
          selectCursor.close();
          isThreatExists = true;
        } else
          selectCursor.close();

      if (isThreatExists) {
        updateThreatTimestamp(record);
        return;
      }
    }

    // Any other resolution, or no existing match, falls through to a full insert of all fields
    // listed in columns.
    ContentValues values = new ContentValues(13);
    values.put("threatType", Integer.valueOf(record.threatType));
    values.put("foundIn", Integer.valueOf(record.foundIn));
    values.put("resolution", Integer.valueOf(record.resolution));
    values.put("actionTaken", Integer.valueOf(record.actionTaken));
    values.put("location", record.location);
    values.put("virusName", record.virusName);
    values.put("virusType", Integer.valueOf(record.virusType));
    values.put("timestamp", Long.valueOf(record.timestamp));
    values.put("scanId", Integer.valueOf(record.scanId));
    values.put("applicationThreatName", record.applicationThreatName);
    values.put("applicationThreatPackageName", record.applicationThreatPackageName);
    values.put("eventSource", Integer.valueOf(record.eventSource));
    values.put("virusDbVersion", record.virusDbVersion);
    values.put("virusDbDate", Long.valueOf(record.virusDbDate));
    database.insert("ThreatsDB", values);
    // Listeners hear only about new rows, not about refreshed duplicates.
    ProviderHolder.getInstance().notifyListeners(76, null);
  }

  /**
   * Resolution 0 rows, newest first, limited by maxAgeDays.
   */
  public final List<JobRecord> getUnresolvedThreats() {
    return queryThreats(0, maxAgeDays);
  }

  public final List<JobRecord> getResolvedThreats() {
    return queryThreats(1, maxAgeDays);
  }

  public final List<JobRecord> getQuarantinedThreats() {
    return queryThreats(2, maxAgeDays);
  }

  /**
   * Counts rows with the same filter as getResolvedThreats without building JobRecords; a null
   * cursor counts as zero.
   */
  public final int getResolvedCount() {
    String selectWhereClause = buildResolutionWhere(1, maxAgeDays);
    Cursor selectCursor = database.query(true, "ThreatsDB", columns, selectWhereClause, null, "timestamp DESC", null);
    int threatCount;
    if (selectCursor == null) {
      threatCount = 0;
    } else {
      threatCount = selectCursor.getCount();
      selectCursor.close();
    }
    return threatCount;
  }

  /**
   * Moves every resolution 1 row for the package back to resolution 0. A return of -1 counts as
   * failure, but an update that matches no rows still returns true and still notifies listeners.
   */
  public static boolean unresolvePackage(final String packageName) {
    try {
      String whereClause = "applicationThreatPackageName" + "=?" + " and " + "resolution" + "=1";
      ContentValues values = new ContentValues(1);
      values.put("resolution", Integer.valueOf(0));
      long result = database.update("ThreatsDB", values, whereClause, new String[] { String.valueOf(packageName) });
      boolean success = true;
      if (result == -1) {
        success = false;
      }
      if (success) {
        ProviderHolder.getInstance().notifyListeners(76, null);
      }
      return success;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while updating resolution at ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return false;
  }

  /**
   * Like unresolvePackage, but matches by the threat's location and also sets actionTaken to 1.
   */
  public static boolean unresolveLocation(ScanThreat threat) {
    try {
      String whereClause = "location" + "=?" + " and " + "resolution" + "=1";
      ContentValues values = new ContentValues(1);
      values.put("resolution", Integer.valueOf(0));
      values.put("actionTaken", Integer.valueOf(1));
      boolean success = true;
      long result = database.update("ThreatsDB", values, whereClause, new String[] { String.valueOf(threat.getLocation()) });
      if (result == -1) {
        success = false;
      }
      if (success) {
        ProviderHolder.getInstance().notifyListeners(76, null);
      }
      return success;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while updating resolution at ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return false;
  }

  /**
   * Refreshes foundIn, scanId and timestamp on rows with the record's resolution, leaving the
   * other fields as first stored. Exceptions are logged and yield false.
   */
  private static boolean updateThreatTimestamp(JobRecord record) {
    try {
      String selectWhereClause = "resolution" + "=" + record.resolution;
      String[] selectWhereArgs;
      // The match key comes from threatType, not from the resolution that addThreat checked: type
      // 0 matches by package name, any other type by location.
      if (record.threatType == 0) {
        selectWhereClause += " and " + "applicationThreatPackageName" + "=?";
        selectWhereArgs = new String[] { String.valueOf(record.applicationThreatPackageName) };
      } else {
        selectWhereClause += " and " + "location" + "=?";
        selectWhereArgs = new String[] { String.valueOf(record.location) };
      }

      ContentValues values = new ContentValues(3);
      values.put("foundIn", Integer.valueOf(record.foundIn));
      values.put("scanId", Integer.valueOf(record.scanId));
      values.put("timestamp", Long.valueOf(record.timestamp));

      // Any result other than -1, including zero matched rows, is reported as success.
      long result = database.update("ThreatsDB", values, selectWhereClause, selectWhereArgs);
      boolean success = true;
      if (result == -1) {
        success = false;
      }
      return success;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while updating timestamp at ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return false;
  }

  // Deletes the quarantined entry for the threat's location
  public static boolean hasQuarantinedLocation(ScanThreat threat) {
    // Only rows with resolution 2 and the exact location are removed; a delete that removes
    // nothing still returns true.
    try {
      String deleteWhereClause = "resolution = 2" + " and " + "location" + " =? ";
      long result = database.delete("ThreatsDB", deleteWhereClause, new String[] { String.valueOf(threat.getLocation()) });
      boolean success = true;
      if (result == -1) {
        success = false;
      }
      return success;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while updating resolution at ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return false;
  }

  /**
   * The cutoff is inclusive, so a row whose timestamp equals olderThan is deleted too. No
   * exception is caught here, so failures reach the caller.
   */
  public static void deleteQuarantinedBefore(long olderThan) {
    String deleteWhereClause = "resolution" + "=?" + " AND " + "timestamp" + "<=?";
    String[] deleteWhereArg = { Integer.toString(2), Long.toString(olderThan) };
    database.delete("ThreatsDB", deleteWhereClause, deleteWhereArg);
  }

  /**
   * On an exception the rows read before it are still returned, so callers can get a partial list;
   * an empty table gives an empty list, never null.
   */
  private List<JobRecord> queryThreats(int resolution, int maxAgeDays) {
    List<JobRecord> threatList = new ArrayList<JobRecord>();
    Cursor selectCursor = null;
    try {
      String selectWhereClause = buildResolutionWhere(resolution, maxAgeDays);
      selectCursor = database.query(true, "ThreatsDB", columns, selectWhereClause, null, "timestamp DESC", null);
      if (selectCursor != null) {
        // Positioning on the first row before the do-while lets the loop read it before moveToNext
        // advances; the count check keeps an empty cursor from being read.
        selectCursor.moveToFirst();
        if (selectCursor.getCount() == 0) {
          selectCursor.close();
        } else {
          do {
            JobRecord record = readThreat(selectCursor);
            threatList.add(record);
          } while (selectCursor.moveToNext());
          selectCursor.close();
        }
      }
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while retrieving threat history at ThreatsDatabase " + "while retrieving threats for resolution type : " + resolution + ". : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    } finally {
    }
    return threatList;
  }

 /**
  * Reads by fixed index, which is only right because the cursor was queried with the columns array
  * in its declared order.
  */
 private static JobRecord readThreat(Cursor selectCursor) {
    int threatType = selectCursor.getInt(0);
    int foundIn = selectCursor.getInt(1);
    int resolution = selectCursor.getInt(2);
    int actionTaken = selectCursor.getInt(3);
    String location = selectCursor.getString(4);
    String virusName = selectCursor.getString(5);
    int virusType = selectCursor.getInt(6);
    long timestamp = selectCursor.getLong(7);
    int scanId = selectCursor.getInt(8);
    String appThreatName = selectCursor.getString(9);
    String applicationThreatPackageName = selectCursor.getString(10);
    int eventSource = selectCursor.getInt(11);
    String virusDbVersion = selectCursor.getString(12);
    long virusDbDate = selectCursor.getLong(13);
    return new JobRecord(threatType, foundIn, resolution, actionTaken, location, virusName, virusType, timestamp,
                         scanId, appThreatName, applicationThreatPackageName, eventSource, virusDbVersion, virusDbDate);
  }

  // A maxAgeDays of -1 means no age limit
  private static String buildResolutionWhere(int resolution, int maxAgeDays) {
    String whereClause = null;
    // With no limit the clause still says timestamp >= 0, so rows with a negative timestamp are
    // left out.
    if (maxAgeDays == -1) {
      whereClause = "resolution" + " = " + resolution + " and " + "timestamp" + " >= 0";
    } else {
       // The 24L makes the product long before it grows, so large day counts do not overflow int.
       // For 7 days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms subtracted from now.
       long olderThan = System.currentTimeMillis() - (maxAgeDays * 24L * 60 * 60 * 1000L);
       whereClause = "resolution" + " = " + resolution + " and " + "timestamp" + " >= " + olderThan;
    }
    return whereClause;
  }
  
  /**
   * Deletes rows with resolution 0, filtered by scanId when scanMode is not -1; returns the
   * wrapper's delete result as an int, or 0 after an exception.
   */
  public static int deleteResolvedThreats(int scanMode) {
    int rowAff = 0;
    try {
      String whereClause = null;
      if (scanMode != -1) {
        whereClause = "resolution" + " = " + 0 + " and " + "scanId" + " =" + scanMode;
      } else {
        whereClause = "resolution" + " = " + 0;
      }
      long result = database.delete("ThreatsDB", whereClause, null);
      // The long result is narrowed to int; a -1 from the wrapper passes through unchanged.
      rowAff = (int) result;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while deleting resolved threats entries in ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return rowAff;
  }

  /**
   * Unlike queryThreats this applies no age limit and no ordering, so rows come back in whatever
   * order the query yields.
   */
  public final List<JobRecord> getThreatsByScan(int scanId, int resolutionType) {
    List<JobRecord> threatList = new ArrayList<JobRecord>();
    Cursor selectCursor = null;
    try {
      // Both values are ints concatenated into the clause, so no selection arguments are needed.
      String selectWhereClause = "resolution" + " = " + resolutionType + " and " + "scanId" + " = " + scanId;
      selectCursor = database.query(true, "ThreatsDB", columns, selectWhereClause, null, null, null);
      if (selectCursor != null) {
        selectCursor.moveToFirst();
        if (selectCursor.getCount() == 0) {
          selectCursor.close();
        } else {
          do {
            JobRecord record = readThreat(selectCursor);
            threatList.add(record);
          } while (selectCursor.moveToNext());
          selectCursor.close();
        }
      }
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while retrieving threat history at ThreatsDatabase " + "while retrieving threats for resolution type : " + resolutionType + ". : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    } finally {
    }
    return threatList;
  }

  /**
   * Writes resolution, scanId and location of every row to the Android log under the tag
   * ThreatsDB. Exceptions are swallowed, and rows read before one are still logged.
   */
  public final void logAllThreats() {
    List<JobRecord> threatList = new ArrayList<JobRecord>();
    Cursor selectCursor = null;
    try {
      selectCursor = database.query(true, "ThreatsDB", columns, null, null, null, null);
      if (selectCursor != null) {
        selectCursor.moveToFirst();
        if (selectCursor.getCount() == 0) {
          selectCursor.close();
        } else {
          do {
            JobRecord record = readThreat(selectCursor);
            threatList.add(record);
          } while (selectCursor.moveToNext());
          selectCursor.close();
        }
      }
    } catch (Exception e) {

    } finally {
    }

    // The index i is the row's position in the query result, not a stored id.
    for (int i = 0; i < threatList.size(); i++) {
      JobRecord record = threatList.get(i);
      Log.i("ThreatsDB", "\tThreat # " + i + " : \t" + record.resolution + "   :  \t" + record.scanId + "   :  \t" + record.location);
    }
  }

  /**
   * Same shape as deleteResolvedThreats but for resolution 2: scanMode -1 deletes every such row,
   * any other value only those with that scanId.
   */
  public static int deleteQuarantinedThreats(int scanMode) {
    int rowAff = 0;
    try {
      String whereClause = null;
      if (scanMode != -1) {
        whereClause = "resolution" + " = " + 2 + " and " + "scanId" + " =" + scanMode;
      } else {
        whereClause = "resolution" + " = " + 2;
      }
      long result = database.delete("ThreatsDB", whereClause, null);
      rowAff = (int) result;
    } catch (Exception e) {
      Logger.log("SCANNER", 5, "Exception while deleting quarantined threats entries in ThreatsDatabase : " + e.getMessage());
      Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
    }
    return rowAff;
  }

}
