/*
 * Persists app-tracking alerts as rows of the FirewallReports table in the shared master database
 * and reads them back as AppTrackingEvent objects. Construction registers the object as a
 * ThrottledEventCache listener and purges old rows. After that, onAlert inserts one row per alert,
 * onStatusChanged deletes rows by id, and onEvent with code 10 repeats the purge. The static
 * getAllReports returns every stored report, and all database access goes through one
 * DatabaseWrapper taken from MasterDatabase when the class loads.
 */
package com.bratavio.platform.firewall;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.mobsec.core.EventHandler;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.database.DatabaseWrapper;
import com.bratavio.platform.database.EventSourceValues;
import com.bratavio.platform.database.MasterDatabase;

public final class FirewallReportDao extends EventHandler implements MessageHandler {

    public FirewallReportDao() {
        ThrottledEventCache throttledeventcache = ThrottledEventCache.getInstance();
        throttledeventcache.addListener(this, 0);
        deleteOlderThan(GeneralSettings.getInstance().getIntervalMinutes());
    }

    /**
     * Creates the instance on the first call, which also registers the listener and runs the first
     * purge; later calls return the same object.
     */
    public static FirewallReportDao getInstance() {
        if(instance == null)
            instance = new FirewallReportDao();
        return instance;
    }

    @Override
    public final int onEvent(int event, Object obj) {
        // Every event code returns 3; only code 10 has a side effect.
        switch(event) {
        default:
            return 3;

        case 10:
            // purge reports older than the configured period
            deleteOlderThan(GeneralSettings.getInstance().getIntervalMinutes());
            break;
        }
        return 3;
    }

    @Override
    public final void onAlert(AlertInfo alertinfo) {
        // The alert must be an AppTrackingEvent, or the cast throws ClassCastException; the
        // version columns come from EventSourceValues before the event's own fields are added.
        AppTrackingEvent apptrackingevent = (AppTrackingEvent)alertinfo;
        ContentValues contentvalues = new ContentValues(9);
        EventSourceValues.addVersionInfo(contentvalues);
        contentvalues.put("timestamp", Long.valueOf(apptrackingevent.getTimestamp()));
        contentvalues.put("event", Integer.valueOf(apptrackingevent.getEvent()));
        contentvalues.put("reason", apptrackingevent.getReason());
        contentvalues.put("appId", Integer.valueOf(apptrackingevent.getAppId()));
        contentvalues.put("report_type", Integer.valueOf(apptrackingevent.getReportType()));
        contentvalues.put("appname", apptrackingevent.getAppName());
        contentvalues.put("category", apptrackingevent.getCategory());
        database.insert("FirewallReports", contentvalues);
    }

    @Override
    public final void onStatusChanged(int id) {
        // The id is an int, so the where clause is always of the form id=42 and deletes the rows
        // whose id equals that value.
        StringBuilder stringbuilder = new StringBuilder("id");
        stringbuilder.append('=').append(id);
        database.delete("FirewallReports",stringbuilder.toString(), null);
    }

    public static AppTrackingEvent[] getAllReports() {
        // Runs a distinct query ordered newest first; a null cursor yields an empty array rather
        // than null.
        Cursor cursor = database.query(true, "FirewallReports", new String[]{
                "id", "version", "virusdatabase", "timestamp", "event", "reason", "appId", "report_type", "appname", "category", "eventSource"
        }, null, null, "timestamp" + " desc", null);
        AppTrackingEvent reports[];
        if(cursor == null) {
            reports = new AppTrackingEvent[0];
        } else {
            // The array is sized from the row count and each row is stored at its cursor position,
            // so the array keeps the timestamp-descending order.
            reports = new AppTrackingEvent[cursor.getCount()];
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int event = cursor.getInt(cursor.getColumnIndex("event"));
                String version = cursor.getString(cursor.getColumnIndex("version"));
                long virusDatabase = cursor.getLong(cursor.getColumnIndex("virusdatabase"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                int reportType = cursor.getInt(cursor.getColumnIndex("report_type"));
                int appId = cursor.getInt(cursor.getColumnIndex("appId"));
                String appName = cursor.getString(cursor.getColumnIndex("appname"));
                cursor.getString(cursor.getColumnIndex("reason"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                cursor.getString(8);
                int source = cursor.getInt(cursor.getColumnIndex("eventSource"));
                reports[cursor.getPosition()] = new AppTrackingEvent(id, event, version, virusDatabase, timestamp,
                        reportType, appName, appId, category, source);
            }
            cursor.close();
        }
        return reports;
    }

    private static void deleteOlderThan(int days) {
        // The value is multiplied by 86,400,000 ms, so each unit counts as one day: 7 puts the
        // cutoff 604,800,000 ms before now, and rows at or before it are deleted. The long casts
        // keep the product from overflowing int.
        long l = System.currentTimeMillis() - (long)days * (long)(60 * 60 * 24) * 1000L;
        database.delete("FirewallReports", "timestamp<=?", new String[] {
                Long.toString(l)
        });
    }

    private static final DatabaseWrapper database = MasterDatabase.getInstance();
    private static FirewallReportDao instance = null;

}
