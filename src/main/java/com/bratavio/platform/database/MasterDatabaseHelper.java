/*
 * Creates and upgrades the schema of the app's main database, which holds backup tracking,
 * reports, threats, usage, location, private calls and SMS, and push tables. onCreate issues
 * create-if-not-exists statements. onUpgrade reruns them and then adds columns that older schemas
 * lack, checking first with columnExists and then calling addColumn. Because the version number is
 * the app's version code, each app update that raises it runs onUpgrade on an existing database.
 */
package com.bratavio.platform.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.utils.AppInfo;

final class MasterDatabaseHelper extends SQLiteOpenHelper
{
	MasterDatabaseHelper(Context context, final String name)
	{
		// Uses the app version code as the schema version, so the database version changes with
		// every release whose code differs.
		super(context, name, null, AppInfo.getVersionCode());
	}

	/**
	 * Each table uses "if not exists", so onUpgrade can call this again on a populated database
	 * without losing data.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		try
		{
			// All statements share one try block. If, say, the fifth statement throws, tables six
			// onward are not created in that pass and only the exception is logged.
			db.execSQL("create table if not exists tbl_contact_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);");
		db.execSQL("create table if not exists tbl_calendar_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);");
		db.execSQL("create table if not exists SmsBackup (id integer primary key,timestamp integer,fileNo integer default 0,idFromSmsmmsDb integer,currentId integer default 0, uploadStatus integer default 0);");
		db.execSQL("create table if not exists FirewallReports (id integer primary key AUTOINCREMENT,timestamp integer,event integer,appname text,appId integer default 0,reason text, virusdatabase integer,  report_type integer,  version text ,  category text ,eventSource integer);");
		db.execSQL("create table if not exists PerformanceDB (appName text not null,  packageName text not null,  month text not null,  dayOfMonth integer, killedCount integer,  memoryUsage real not null);");
		db.execSQL("create table if not exists ThreatsDB (id integer primary key autoincrement, threatType integer not null, foundIn integer not null, resolution integer not null, actionTaken integer, location text not null, virusName text not null, virusType integer, timestamp long not null, scanId integer, applicationThreatName text, applicationThreatPackageName text, eventSource integer,  virusDbVersion text, virusDbDate long ); ");
		db.execSQL("create table if not exists NetworkMonitorDB (appName text not null,  packageName text  not null,  uid integer,  year integer,  month integer,  dayOfMonth integer, networkType text not null,  dataUsageRx integer,  dataUsageTx integer,  isLatestEntry integer,  isDeletedEntry integer default 0);");
		db.execSQL("create table if not exists Backup_Reports (eventId integer primary key autoincrement,  reportType numeric, virusDatabase numeric ,  version text ,  timestamp numeric,  status integer,  data text,size long, lastBackupDate numeric,  autoBackupSchedule integer,eventSource integer);");
		db.execSQL("create table if not exists MediaBackup (id integer,fileId text not null,hash text,backupTime long,fileName text,size text,path text primary key,storageType integer,date_added integer,date_modified integer,mediaType integer);");
		db.execSQL("create table if not exists LocationDB (id integer primary key AUTOINCREMENT,latitude text,longitude text,mcc text,mnc text,traceDateInMillisec integer default 0,isCellLocation bool);");
		db.execSQL("create table if not exists PrivateCalls (uid text,  number text not null, dispName text, timestamp long not null, read integer, duration text, type integer);");
		db.execSQL("create table if not exists PrivateSms (uid text,  id integer primary key autoincrement, timestamp long not null, isRead integer, sender text not null, dispName text, message text not null, type integer not null );");
		db.execSQL("create table if not exists Push (pushId integer primary key AUTOINCREMENT,requestType text,requestValue text,requestToken text,status text,errorCode text,date integer default 0,responseValue text);");
		db.execSQL("create table if not exists BlockedCalls (number TEXT,timestamp INTEGER,reason INTEGER,read INTEGER,dispName TEXT);");
		db.execSQL("create table if not exists BlockedSms (reason NUMERIC,isRead NUMERIC,id INTEGER PRIMARY KEY,message TEXT,serviceCenter TEXT,sourceAddress TEXT,timestamp NUMERIC,dispName  TEXT);");
		db.execSQL("create table if not exists QuarantineFiles (newfilename TEXT,oldfilename TEXT,lastmodifiedtime INTEGER,backuptime INTEGER,encryptionkey TEXT,encryptedfilehash TEXT,originalfilesize INTEGER,filepermission INTEGER,reason INTEGER,malware TEXT);");
		/*												******	Reports table *******												*/
		db.execSQL("create table if not exists ScanTypes (status NUMERIC, total_skipped NUMERIC,timeStamp NUMERIC,virusDatabase NUMERIC,version TEXT,end_time NUMERIC,scan_type NUMERIC,start_time NUMERIC,threats_detected NUMERIC,total_deleted NUMERIC,total_quarantined NUMERIC,total_repaired NUMERIC,total_scanned NUMERIC,eventId INTEGER PRIMARY KEY,eventSource int DEFAULT 0,isReportSentToServer int DEFAULT 0);");
		db.execSQL("create table if not exists ScanEvents (eventId INTEGER PRIMARY KEY,type_id INTEGER,report_for TEXT,virusFound TEXT,detectedVirus TEXT,fileName TEXT,actionTaken INTEGER,version TEXT,virusDatabase NUMERIC,timestamp NUMERIC,appName text,appIcon text,threatType integer);");
		db.execSQL("create table if not exists AntitheftReports (virusDatabase NUMERIC,version TEXT,eventId INTEGER PRIMARY KEY,reason TEXT,status TEXT,timestamp NUMERIC,eventSource int DEFAULT 0);");
		db.execSQL("create table if not exists VirusProtectionReports (eventId INTEGER PRIMARY KEY,timestamp INTEGER,version TEXT,virusDatabase TEXT,type INTEGER,virus TEXT,location TEXT,action INTEGER,eventSource int DEFAULT 0);");
		db.execSQL("create table if not exists UpdateReport (message TEXT,event NUMERIC,eventId INTEGER PRIMARY KEY,eventName TEXT,fromTimeStamp NUMERIC,status TEXT,timeStamp NUMERIC,toTimeStamp NUMERIC,version TEXT,virusDatabase NUMERIC,eventSource int DEFAULT 0);");
		db.execSQL("create table if not exists WebSecurityReports (eventId INTEGER PRIMARY KEY,virusDatabase NUMERIC,version TEXT,timestamp NUMERIC,eventDescription TEXT,type INTEGER,action INTEGER,siteAccessed TEXT,activity INTEGER,eventSource int DEFAULT 0);");
		db.execSQL("create table if not exists PrivateContacts(uid text, dispName text, phoneNumber text, isContactImported integer, fileName text);");
		db.execSQL("create table if not exists PushPayloads (payloadId integer primary key AUTOINCREMENT,pushId integer,responseType integer default 0,payload text);");

	}
		catch(Exception e)
		{
			// Swallowing the exception lets SQLiteOpenHelper finish opening, so the caller gets a
			// connection even with an incomplete schema.
			Logger.log("QH_DATABASE", 5, "Master Database : ", e);
		}

	}

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
      // Runs first so that tables added in later releases exist before any ALTER TABLE below
      // touches them.
      onCreate(db);

      // These seven ALTERs are not guarded by columnExists. Where the table already has
      // eventSource, for example one that onCreate has just created with that column, the ALTER
      // throws a duplicate-column error that addColumn logs and ignores.
      if(oldVersion <= 18)
      {
    	  addColumn(db, "Backup_Reports", "eventSource", "integer", "0");
    	  addColumn(db, "AntitheftReports", "eventSource", "integer", "0");
    	  addColumn(db, "FirewallReports", "eventSource", "integer", "0");
    	  addColumn(db, "UpdateReport", "eventSource", "integer", "0");
    	  addColumn(db, "VirusProtectionReports", "eventSource", "integer", "0");
    	  addColumn(db, "WebSecurityReports", "eventSource", "integer", "0");
    	  addColumn(db, "ScanTypes", "eventSource", "integer", "0");
      }
      // Checking before adding avoids the duplicate-column error on databases where onCreate
      // already created the table with the current columns.
      if(!columnExists(db, "ScanTypes", "isReportSentToServer")) {
          addColumn(db, "ScanTypes", "isReportSentToServer", "integer", "0");
      }
      
      if(!columnExists(db, "LocationDB", "mcc")) {
          // A null default becomes SQL NULL, so existing rows get NULL in the new column.
          addColumn(db, "LocationDB", "mcc", "text", null);
      }
      if(!columnExists(db, "LocationDB", "mnc")) {
          addColumn(db, "LocationDB", "mnc", "text", null);
      } 
      if(!columnExists(db, "ScanEvents", "appName")) {
          addColumn(db, "ScanEvents", "appName", "text", null);
      }
      if(!columnExists(db, "ScanEvents", "appIcon")) {
          addColumn(db, "ScanEvents", "appIcon", "text", null);
      }
      if(!columnExists(db, "ScanEvents", "threatType")) {
          addColumn(db, "ScanEvents", "threatType", "text", null);
      }
      if(!columnExists(db, "Backup_Reports", "isReportSentToServer")) {
          addColumn(db, "Backup_Reports", "isReportSentToServer", "integer", "0");
      }
      if(!columnExists(db, "LocationDB", "traceDateInMillisec")) {
          // Existing location rows get 0 for traceDateInMillisec, matching the default in the
          // create statement.
          addColumn(db, "LocationDB", "traceDateInMillisec", "integer", "0");
      }
      db.execSQL("create table if not exists PrivateContacts(uid text, dispName text, phoneNumber text, isContactImported integer, fileName text);");
      // Older PrivateCalls and PrivateSms tables predate the uid column, which the create
      // statements now include.
      if(!columnExists(db, "PrivateCalls", "uid")) {
          addColumn(db, "PrivateCalls", "uid", "text", null);
      }
      if(!columnExists(db, "PrivateSms", "uid")) {
          addColumn(db, "PrivateSms", "uid", "text", null);
      }
  }

  /**
   * Check if the table has the column
   * @param db -> SQLiteDatabase Object
   * @param tableName -> Table name in which the check should happen
   * @param columnName -> Column name to check
   * @return true if the column exists
   */
  private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName){
      try{
          // LIMIT 0 returns no rows, but the cursor still carries the table's column names for
          // getColumnIndex. If the table is missing, rawQuery throws and the method returns false.
          Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
          if (cursor.getColumnIndex(columnName) != -1){
              cursor.close();
              return true;
          }
          else{
              cursor.close();
          }
      }catch (Exception mException){
    	  Logger.log("GENERAL", 5, "MasterDatabse -> isColumnExistsInTable() -> Error while adding a new column to the database : " + mException.getMessage());
      }
      return false;
  }
  
  /**
   * Adding new column to database
   * @param db -> SQLiteDatabase object
   * @param tableName -> Table name in which the column should be added
   * @param newColumnName -> New column name
   * @param newColumnType -> Data type of the column
   * @param defaultValue -> Default value for the column for older entries
   */
  private static void addColumn(SQLiteDatabase db, String tableName, String newColumnName, String newColumnType, String defaultValue){
      try{
    	  // For example, ("LocationDB", "mcc", "text", null) builds "ALTER TABLE LocationDB ADD
    	  // COLUMN mcc text DEFAULT null". The names are concatenated into the SQL, so callers
    	  // pass only fixed identifiers.
    	  db.execSQL(new String("ALTER TABLE " + tableName + " ADD COLUMN " + newColumnName + " " + newColumnType + " DEFAULT " + defaultValue));
      } catch (Exception mException){
    	  // Failures such as a duplicate column or a missing table are logged and not rethrown, so
    	  // the remaining upgrade steps still run.
    	  Logger.log("QH_DATABASE", 5, mException.toString());
      }
  }
}
