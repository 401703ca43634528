/*
 * Stores VirusEvent reports in the VirusProtectionReports table of the master database and reads
 * them back as fully labelled events. A single shared instance prunes old rows when it is
 * constructed. onAlert and insertAndGetId insert rows and notify provider listeners with code 9
 * and the new row id. update rewrites a row by id, and onStatusChanged deletes one. Message 10
 * runs the pruning again with the configured interval.
 */
package com.bratavio.platform.threat;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.mobsec.core.EventHandler;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.database.DatabaseWrapper;
import com.bratavio.platform.database.EventSourceValues;
import com.bratavio.platform.database.MasterDatabase;

import java.util.ArrayList;

public final class VirusReportStore extends EventHandler implements MessageHandler {

	/**
	 * getAll reads most columns by their position in this projection (0 id, 1 timestamp, 2
	 * version, 3 virusDatabase, 4 type, 5 virus, 6 location, 7 action), so reordering it breaks
	 * decoding.
	 */
	private static final String[] columns = {"eventId", "timestamp", "version", "virusDatabase", "type", "virus", "location", "action", "eventSource"};
	
	/**
	 * Created eagerly when the class loads, which runs the constructor's registration and pruning
	 * at that moment.
	 */
	private static final VirusReportStore instance = new VirusReportStore();
	
	public static final VirusReportStore getInstance() {
		return instance;
	}
	
	private final DatabaseWrapper database;
	
	public VirusReportStore() {
		
		database = MasterDatabase.getInstance();
		
		ThrottledEventCache.getInstance().addListener(this, 0);
		
		// The value from getIntervalMinutes is passed straight to deleteOlderThan, which treats it
		// as a number of days.
		deleteOlderThan(GeneralSettings.getInstance().getIntervalMinutes());
	}
	
	@Override
	public final void onStatusChanged(int alertId) {
		database.delete("VirusProtectionReports", "eventId=" + alertId, null);
	}
	
	@Override
	public final void onAlert(AlertInfo alert) {
		
		// The cast requires every alert delivered here to be a VirusEvent; any other AlertInfo
		// subtype throws ClassCastException.
		final VirusEvent ve = (VirusEvent) alert;
		
		long date = ve.getTotalSize();
		ContentValues values = new ContentValues(7);
		
		// The timestamp column is filled from totalSize, where VirusEvent keeps its time. The
		// version columns are not put directly here; EventSourceValues.addVersionInfo adds to the
		// values.
		values.put("timestamp", Long.valueOf(date));
		values.put("type", Integer.valueOf(ve.type));
		values.put("virus", ve.virusName);
		values.put("location", ve.location);
		values.put("action", Integer.valueOf(ve.action));
		values.put("eventSource", Integer.valueOf(ve.getSourceType()));
		
		EventSourceValues.addVersionInfo(values);

		// The row id returned by insert is narrowed to int and then sent to listeners with
		// notification code 9.
		int id = (int) database.insert("VirusProtectionReports", values);
		ProviderHolder.getInstance().notifyListeners(9, Integer.valueOf(id));
	}
	
	/**
	 * Performs the same insertion and notification as onAlert, but returns the new row id so the
	 * caller can later pass it to update.
	 */
	public final int insertAndGetId(AlertInfo alert) {
		
		final VirusEvent ve = (VirusEvent) alert;
		
		long date = ve.getTotalSize();
		ContentValues values = new ContentValues(7);
		
		values.put("timestamp", Long.valueOf(date));
		values.put("type", Integer.valueOf(ve.type));
		values.put("virus", ve.virusName);
		values.put("location", ve.location);
		values.put("action", Integer.valueOf(ve.action));
		values.put("eventSource", Integer.valueOf(ve.getSourceType()));
		
		EventSourceValues.addVersionInfo(values);

		int id = (int) database.insert("VirusProtectionReports", values);
		ProviderHolder.getInstance().notifyListeners(9, Integer.valueOf(id));
		return id;
	}
	
	/**
	 * Overwrites the row with that eventId. Unlike insertion, it does not write eventSource, so
	 * the stored source is kept, and it sends no listener notification.
	 */
	public final void update(int id, AlertInfo alert) {
		
		final VirusEvent ve = (VirusEvent) alert;
		
		long date = ve.getTotalSize();
		
		ContentValues values = new ContentValues(7);
		
		values.put("timestamp", Long.valueOf(date));
		values.put("type", Integer.valueOf(ve.type));
		values.put("virus", ve.virusName);
		values.put("location", ve.location);
		values.put("action", Integer.valueOf(ve.action));
		
		EventSourceValues.addVersionInfo(values);
		
		database.update("VirusProtectionReports", values, "eventId=" + id, null);
	}
	
	/**
	 * Sets action to 1 on every row whose type and action are both 3.
	 */
	public final void clearStaleThreats() {
		ContentValues values = new ContentValues();
		values.put("action", Integer.valueOf(1));
		database.update("VirusProtectionReports", values, "type=3 AND action=3", null);
	}
	
	// Removes reports older than the given number of days.
	private void deleteOlderThan(int intervalInDays) {
		
		final long now = System.currentTimeMillis();
		
		// For example, an interval of 7 gives 604,800,000 ms, and every row stamped at or before
		// now minus that is deleted. An interval of 0 removes every row stamped up to the current
		// moment.
		final long intervalInMillis = 86400000L * intervalInDays;
		final long bound = now - intervalInMillis;
		
		database.delete("VirusProtectionReports", "timestamp<=?", new String[] {Long.toString(bound)});
	}
	
	public final ArrayList<VirusEvent> getAll() {
		
		// A distinct query ordered newest first; a null cursor returns an empty list instead of
		// failing.
		Cursor qCursor = database.query(true, "VirusProtectionReports", columns, null, null, "timestamp desc", null);
		
		if (qCursor == null) return new ArrayList<VirusEvent>(0);
		
		// One ThreatLabels instance is shared by all events built in this loop.
		final ThreatLabels labels = new ThreatLabels();
		final ArrayList<VirusEvent> results = new ArrayList<VirusEvent>(qCursor.getCount());
	
		qCursor.moveToFirst();
		
		while (!qCursor.isAfterLast()) {
			
			final int id = qCursor.getInt(0), action = qCursor.getInt(7);
			// eventSource is looked up by name, while the other columns rely on their fixed
			// positions in columns.
			final int source = qCursor.getInt(qCursor.getColumnIndex("eventSource"));
			
			int type = qCursor.getInt(4);
			
			long ts = qCursor.getLong(1), virusDatabase = qCursor.getLong(3);
			
			final String threatVersion = qCursor.getString(2), virusName = qCursor.getString(5), location = qCursor.getString(6);
						
			// Each row goes through the full constructor, so the returned events carry type,
			// action and location labels and formatted time text.
			results.add(new VirusEvent(id, ts, threatVersion, virusDatabase, type, virusName, location, action, labels, source));

			qCursor.moveToNext();
		}
		
		qCursor.close();
		
		return results;
	}
	
	@Override
	public final int onEvent(int what, Object messageBody) {
		// Only message 10 is handled, pruning again with the current interval setting; every
		// message returns 3.
		switch(what) {
		
		case 10: 
			
			deleteOlderThan(GeneralSettings.getInstance().getIntervalMinutes()); 
			break;
		
		}
		return 3;
	}
}
