/*
 * Builds a newest-first activity log from several report tables. Each category in the settings
 * gets its own time-windowed query, and the resulting cursors are interleaved by timestamp into
 * LogEntry objects. loadItem creates one cursor per category and tags each slot of a MergedCursor
 * with its ActivityHolder. offerItem peeks at the next row of every cursor and advances the one
 * with the latest timestamp, processItem turns the current row into the matching AlertInfo
 * subtype, and replyItem closes all cursors. These three methods cast their argument to
 * MergedCursor and read its category tags, so they need an object built by loadItem.
 */
package com.bratavio.platform.model;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.ScanOption;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.browser.WebSecurityReport;
import com.bratavio.platform.database.DatabaseWrapper;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.threat.VirusEvent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The category tags set in loadItem drive every later switch, so a category without a case yields
 * an empty cursor and a null alert.
 */
public final class ReportCursorLoader extends ProcessingLoader {
    /**
     * Source of the category list and the retention period read in loadItem; each loader creates
     * its own holder.
     */
    SettingsHolder database = new SettingsHolder();
    ConfigHelper timeUtil = ConfigHelper.getInstance();

    public ReportCursorLoader(Processor processor) {
        super(processor);
    }

    @Override
    protected final void replyItem(Object mergedCursor) {
        // Closes every sub-cursor, including the empty MatrixCursor placeholders from loadItem;
        // the merged cursor must not be read after this.
        for (Cursor cursor : ((MergedCursor) mergedCursor).getCursors()) {
            cursor.close();
        }
    }

    // Picks the cursor whose next row has the latest timestamp and advances the merged cursor to it.
    @Override
    protected final boolean offerItem(Object item) {
        MergedCursor mergedCursor = (MergedCursor) item;
        // Starting at Long.MIN_VALUE lets a row with timestamp 0, or any negative value, still
        // win.
        long mostRecent = Long.MIN_VALUE;
        long currentTime = 0;
        int index = -1;
        // Works as a k-way merge: each query is sorted newest first, so comparing only the head
        // row of each cursor yields rows in descending time overall.
        for (int i = 0, cursorsLength = mergedCursor.getCursors().length; i < cursorsLength; i++) {
            Cursor cursor = mergedCursor.getCursors()[i];
            // moveToNext here is only a peek; when it succeeds, the matching moveToPrevious below
            // puts the cursor back so its row is not skipped, and an exhausted cursor is left
            // where it is.
            if (cursor.moveToNext()) {
            	// The column name differs by table: the SCAN and UPDATE tables use timeStamp and
            	// the others use timestamp, matching the columns loadItem filters and sorts on.
            	switch (((ActivityHolder) mergedCursor.getValue(i))) {
                case SCAN:
                    currentTime = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                    break;
                case WEB_SECURITY:
                    currentTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    break;
                case BACKGROUND_SCAN:
                    currentTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    break;
                case BACKUP:
                    currentTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    break;
                case ANTI_THEFT:
                    currentTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    break;
                case UPDATE:
                	currentTime = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                	break;
                // Categories without a case got an empty zero-column cursor in loadItem, so
                // moveToNext fails for them and this branch is not reached.
                default:
                    currentTime = 0;
            }

                cursor.getLong(0);
                // Strict comparison keeps the earlier index on ties, so equal timestamps come out
                // in category-list order. Example: heads 500 and 800 plus an exhausted third
                // cursor give index 1 with mostRecent 800.
                if (currentTime > mostRecent) {
                    index = i;
                    mostRecent = currentTime;
                }
                cursor.moveToPrevious();
            }
        }
        // No cursor had a further row, so the merge is finished.
        if (index < 0) {
            return false;
        }
        // The winning slot is selected before advancing; processItem then reads that row through
        // getCurrentCursor and getCurrentValue.
        mergedCursor.setPosition(index);
        mergedCursor.moveToNext();
        return true;
    }

    @Override
    protected final Object loadItem() {
        // Slot order in the cursor array follows this list, which also fixes the tie order in
        // offerItem.
        ArrayList<ActivityHolder> categories = this.database.settings.getCategories();
        int length = categories.size();
        Cursor[] cursors = new Cursor[length];
        for (int i = 0; i < length; i++) {
            ActivityHolder category = categories.get(i);
            // Length of the retention period in milliseconds; it is reused below as the offset
            // subtracted from endTime.
            long startTime = ConfigHelper.getDurationMillis(database.settings.getRetentionPeriod());
            // The reporting window ends at the coming midnight and reaches back by the configured duration.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long endTime = calendar.getTime().getTime();
            // Example: at 14:30 with a seven-day period, endTime is the next midnight and
            // startTime is seven days before it, so today and the six prior days are covered.
            startTime = endTime - startTime;

            DatabaseWrapper db = MasterDatabase.getInstance();
            Logger.log("ACTIVITY_LOGS", 3,
                    "********* catagory = " + category);
            Cursor cursor = null;
            // Each query bounds the category's own timestamp column with an inclusive start and an
            // exclusive end, embeds both as long literals in the selection, and sorts newest
            // first, which offerItem relies on.
            switch (category) {
                case SCAN:
                    // Rows whose end_time is 0 are left out of scan results.
                    cursor = db.query(true, "ScanTypes", null,
                            "end_time!=0 AND timeStamp>=" + startTime + " AND timeStamp<" + endTime, null,
                            "timeStamp desc", null);
                    break;
                case BACKGROUND_SCAN:
                    cursor = db.query(true, "VirusProtectionReports", null,
                            "timestamp>=" + startTime + " AND timestamp<" + endTime, null,
                            "timestamp desc", null);
                    break;
                case WEB_SECURITY:
                    cursor = db.query(true, "WebSecurityReports", null,
                            "timestamp>=" + startTime + " AND timestamp<" + endTime, null,
                            "timestamp desc", null);
                    break;
                case BACKUP:
                    Logger.log("ACTIVITY_LOGS", 3,
                            "********* catagory = backup " + category);
                    cursor = db.query(true, "Backup_Reports", null,
                            "timestamp>=" + startTime + " AND timestamp<" + endTime, null,
                            "timestamp desc", null);
                    break;
                case ANTI_THEFT:
                    cursor = db.query(true, "AntitheftReports", null,
                            "timestamp>=" + startTime + " AND timestamp<" + endTime, null,
                            "timestamp desc", null);
                    break;
                case UPDATE:
                	cursor = db.query(true, "UpdateReport", null,
                            "timeStamp>=" + startTime + " AND timeStamp<" + endTime, null,
                            "timeStamp desc", null);
                	break;
                default:
                    cursor = null;
                    break;
            }

            // A null cursor, from an unmatched category or a null query result, becomes an empty
            // cursor with no columns, so every array slot is non-null for offerItem and replyItem.
            if (cursor == null) {
                cursor = new MatrixCursor(new String[0], 0);
            }
            Logger.log("ACTIVITY_LOGS", 3,
                    "********* cursor = " + cursor.getCount());
            cursors[i] = cursor;
        }

        MergedCursor mergedCursor = new MergedCursor(cursors);
        // Tags each slot with its category; offerItem and processItem switch on these tags to pick
        // column names and report types.
        for (int i = 0; i < length; i++) {
            mergedCursor.setValue(i, categories.get(i));
        }
        return mergedCursor;
    }

    @Override
    protected final Object processItem(Object item) {
        MergedCursor mergedCursor = (MergedCursor) item;
        // Reads the row offerItem last advanced to; the column names here must match the table
        // queried for the same category in loadItem.
        Cursor cursor = mergedCursor.getCurrentCursor();
        AlertInfo alertInfo = null;
        ActivityHolder activity = ((ActivityHolder) mergedCursor.getCurrentValue());
        // UPDATE, ANTI_THEFT and BACKGROUND_SCAN get a fixed localized message, while BACKUP, SCAN
        // and WEB_SECURITY take theirs from the report's own type label.
        switch (activity) {
            case UPDATE:

                UpdateStatus status = new UpdateStatus(
                        cursor.getInt(cursor.getColumnIndex("eventId")),
                        cursor.getInt(cursor.getColumnIndex("event")),
                        cursor.getLong(cursor.getColumnIndex("timeStamp")),
                        cursor.getLong(cursor.getColumnIndex("fromTimeStamp")),
                        cursor.getLong(cursor.getColumnIndex("toTimeStamp")), cursor
                                .getString(cursor.getColumnIndex("message")), cursor
                                .getString(cursor.getColumnIndex("version")),
                        cursor.getLong(cursor.getColumnIndex("virusDatabase")), cursor
                                .getInt(cursor.getColumnIndex("eventSource")));
                status.setMessage(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_al_report_for_update));

                alertInfo = status;
                break;
            case ANTI_THEFT:
                AntiTheftReport report = new AntiTheftReport(
                        cursor.getInt(cursor.getColumnIndex("eventId")), cursor
                                .getString(cursor.getColumnIndex("version")), cursor
                                .getLong(cursor.getColumnIndex("virusDatabase")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("status")), cursor
                                .getString(cursor
                                        .getColumnIndex("reason")), cursor.getInt(cursor
                                .getColumnIndex("eventSource")));
                report.setMessage(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_al_report_for_anti_theft));
                alertInfo = report;
                break;
            case BACKUP:
                BackupReport backupreport = new BackupReport(
                        cursor.getInt(cursor.getColumnIndex("eventId")),
                        cursor.getInt(cursor.getColumnIndex("reportType")),
                        cursor.getLong(cursor.getColumnIndex("virusDatabase")), cursor.getString(cursor.getColumnIndex("version")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getInt(cursor.getColumnIndex("status")), cursor
                                .getString(cursor
                                        .getColumnIndex("data")), cursor.getLong(cursor.getColumnIndex("size")), cursor
                                .getLong(cursor.getColumnIndex("lastBackupDate")), cursor.getInt(cursor.getColumnIndex("autoBackupSchedule")),
                        cursor.getInt(cursor.getColumnIndex("eventSource")));
                backupreport.setMessage(backupreport.getReportTypeName());
                alertInfo = backupreport;
                break;
            case SCAN:

                ScanOption scanoption = new ScanOption(
                        cursor.getInt(cursor.getColumnIndex("eventId")),
                        cursor.getInt(cursor.getColumnIndex("scan_type")),
                        Long.parseLong(cursor.getString(cursor.getColumnIndex("start_time"))),
                        Long.parseLong(cursor.getString(cursor.getColumnIndex("end_time"))),
                        cursor.getInt(cursor.getColumnIndex("total_scanned")),
                        cursor.getInt(cursor.getColumnIndex("threats_detected")),
                        cursor.getInt(cursor.getColumnIndex("total_repaired")),
                        cursor.getInt(cursor.getColumnIndex("total_quarantined")),
                        cursor.getInt(cursor.getColumnIndex("total_deleted")),
                        cursor.getInt(cursor.getColumnIndex("total_skipped")), 
                        cursor.getInt(cursor.getColumnIndex("status")), 
                        cursor.getLong(cursor.getColumnIndex("virusDatabase")), 
                        cursor.getString(cursor.getColumnIndex("version")), 
                        cursor.getInt(cursor.getColumnIndex("eventSource")));
                scanoption.setMessage(scanoption.getScanTypeLabel());
                alertInfo = scanoption;
                break;
            case BACKGROUND_SCAN:
                VirusEvent virusEvent = new VirusEvent(
                        cursor.getInt(cursor.getColumnIndex("eventId")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("version")),
                        cursor.getLong(cursor.getColumnIndex("virusDatabase")),
                        cursor.getInt(cursor.getColumnIndex("type")), cursor.getString(cursor
                        .getColumnIndex("virus")), cursor.getString(cursor.getColumnIndex("location"))
                        , cursor.getInt(cursor.getColumnIndex("action")),
                        null,cursor.getInt(cursor.getColumnIndex("eventSource")));
                virusEvent.setMessage(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_al_report_for_virus_protection));
                alertInfo = virusEvent;
                break;
            case WEB_SECURITY:
                WebSecurityReport webSecurityReport = new WebSecurityReport(
                        cursor.getInt(cursor.getColumnIndex("eventId")),
                        cursor.getString(cursor.getColumnIndex("version")),
                        cursor.getLong(cursor.getColumnIndex("virusDatabase")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("eventDescription")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("action")),
                        cursor
                                .getString(cursor.getColumnIndex("siteAccessed")),
                        cursor.getInt(cursor.getColumnIndex("activity")),cursor.getInt(cursor.getColumnIndex("eventSource")));
                webSecurityReport.setMessage(webSecurityReport.getTypeName());
                alertInfo = webSecurityReport;
                break;
            // An unmatched category leaves alertInfo null, so the returned LogEntry pairs a null
            // alert with the category.
            default:
                break;
        }
        return new LogEntry(alertInfo, activity);
    }
}
