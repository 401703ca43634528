/*
 * Opens the app's main SQLite database, first copying a prebuilt copy out of the assets if no
 * database file exists yet, then exposing insert, delete, update, query and raw SQL calls on it.
 * The constructor fixes the file path and runs initialize, which does the copy and then opens the
 * file through MasterDatabaseHelper so that table creation and column upgrades run. Every data
 * method catches its own exceptions, logs them and returns -1 or null instead of throwing. The
 * three transaction methods are meant to be called in the order close, open, reset around a batch
 * of writes.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds one writable connection for its whole life; nothing in this class closes the
 * SQLiteDatabase.
 */
public final class MasterDatabase extends DatabaseWrapper {
	/**
	 * Absolute path of the database file, as given by Context.getDatabasePath in the constructor.
	 */
	private String databasePath;
	/**
	 * Parent directory of databasePath, created before the asset copy writes into it.
	 */
	private String databaseDir;
	MasterDatabaseHelper databaseHelper;
	/**
	 * Stays null if getWritableDatabase throws in initialize. The data methods then fail inside
	 * their catch blocks and return -1 or null.
	 */
	SQLiteDatabase database;
	
	public MasterDatabase() {
		final Context context = BrataVioApp.getInstance().getContext();
		File file = context.getDatabasePath("QhDatabase.sql");
		databasePath = file.getAbsolutePath();
        databaseDir = file.getParent();
        this.initialize(context);
	}
	
	/**
	 * Returns the wrapper held by the app's notification source, not a new MasterDatabase.
	 */
	public static final DatabaseWrapper getInstance() {
		return BrataVioApp.getInstance().getNotificationSource().getNotificationContent();
	}
	
	public final void initialize(final Context context) {
		try {
			// Keeps the IOException handlers below reachable for the compiler
			if (false) {
				throw (IOException) null;
			}
			// The asset is copied only when no file exists, so a database already on the device is
			// kept as it is.
			if (!this.databaseFileExists()) {           
				try {
					if (false) {
						throw (IOException) null;
					}
					InputStream myInput = null;
					OutputStream myOutput = null;
					try {
						Logger.log("QH_DATABASE", 3, "MASTER DB copyDataBase-->");
						myInput = context.getAssets().open(AppResources.getLocalizedAssetPath("QhDatabase.sql"));
						(new File(this.databaseDir)).mkdirs();
						myOutput = new FileOutputStream(this.databasePath);

						byte buffer[] = new byte[1024];
						int length;
						// read returns -1 at the end of the stream, which ends the loop; each pass
						// writes only the length bytes actually read.
						while ((length = myInput.read(buffer)) > 0) {
							myOutput.write(buffer, 0, length);
						}

						myOutput.flush();
						myOutput.close();
						myInput.close();
					} catch (Exception e) {
						Logger.log("QH_DATABASE", 5, "MasterDatabase-copyDataBase-Exception-", e);
						Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
						if (myOutput != null) {
							try {
								myOutput.close();
							} catch (IOException ignored) {
							}
						}
						// Removes a partly written file so that the next initialize sees no file
						// and tries the copy again.
						new File(this.databasePath).delete();
					} finally {
						// The output is closed in the try or, before the delete, in the catch.
						if (myInput != null) {
							try {
								myInput.close();
							} catch (IOException ignored) {
							}
						}
					}
				} catch (IOException e) {
					Logger.log("QH_DATABASE", 5, "MasterDatabase-createDataBaseIfNeeded-Exception-", e);
					Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
				}
			}
			// Opens the same file name the copy wrote. If the copy failed, SQLiteOpenHelper
			// creates an empty database and onCreate builds the tables.
			databaseHelper = new MasterDatabaseHelper(context, "QhDatabase.sql");
			this.database = databaseHelper.getWritableDatabase();
			Logger.log("QH_DATABASE", 3, "Version" + this.database.getVersion());
		} catch (SQLException e) {
			Logger.log("QH_DATABASE", 3, "MasterDatabase-Initialize-SQLException Exception while opening database");
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		} catch (IOException e) {
			Logger.log("QH_DATABASE", 3, "MasterDatabase-Initialize-IOException Exception while checking database existance");
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
	}

	@Override
	public final void close() {
		// Starts a transaction on the connection, despite the method name.
		this.database.beginTransaction();
	}

	@Override
	public final void reset() {
		// Ends the transaction. Its writes are committed only if open was called first; otherwise
		// they are rolled back.
		this.database.endTransaction();
	}

	@Override
	public final void open() {
		// Marks the current transaction successful, so the following reset commits it.
		this.database.setTransactionSuccessful();
	}

	private boolean databaseFileExists() {
		try {
			File f = new File(this.databasePath);
			if (f.exists()) {
				return true;
			}
		} catch (Exception localSQLiteException) {
			Logger.log("QH_DATABASE", 5, "MasterDatabase-createDataBase-Exception-", localSQLiteException);
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(localSQLiteException));
		}
		return false;
	}

	@Override
	public final boolean tableExists(final String tname) {
		try {
			database.execSQL(tname);
			return true;
		} catch (Exception localSQLException) {
			Logger.log("QH_DATABASE", 5, "MasterDatabase.execQuery", localSQLException);
		}
		return false;
	}

	@Override
	public final long insert(final String tableName, final ContentValues values) {
		// Stays -1 on an exception. SQLiteDatabase.insert itself also returns -1 when the row
		// cannot be added, so callers see one failure value.
		long result = -1L;
		try {
			result = this.database.insert(tableName, null, values);
			Logger.log("BACKUP", 3," ** add report : insertRecord:tablename : "+ tableName+", result"+result);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
			Logger.log("BACKUP", 3," ** add report : insertRecord 1" + e.getMessage()+ "tablename : " + tableName);
		}
		return result;
	}

	@Override
	public final long delete(final String tableName, final String whereClause, final String[] whereArgs) {
		long result = -1;
		try {
			result = this.database.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * GROUP BY and HAVING are always passed as null, so only plain filtered or ordered queries are
	 * possible here.
	 */
	@Override
	public final Cursor query(final boolean distinct, final String table, final String[] columns, final String selection,
			final String[] selectionArgs, final String orderBy, final String limit) {
		Cursor result = null;
		try {
			result = this.database.query(distinct, table, columns, selection, selectionArgs, null, null, orderBy, limit);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;

	}

	@Override
	public final Cursor rawQuery(final String sql, final String[] selectionArgs) {
		// The caller must close a non-null cursor; null means the query threw.
		Cursor result = null;
		try {
			result = this.database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}

	@Override
	public final long update(final String table, final ContentValues values, final String whereClause,
			final String[] whereArgs) {
		// Holds the number of rows changed, or -1 if the update threw.
		long result = -1;
		try {
			result = this.database.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
		}
		return result;
	}
	

}
