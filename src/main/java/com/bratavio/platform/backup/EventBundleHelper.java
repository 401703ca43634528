/*
 * Copies every field of a BackupReport into a Bundle and rebuilds one from it, using the same
 * string keys in both directions, and maps a filter code to a number of days.
 */
package com.bratavio.platform.backup;

import android.os.Bundle;

/**
 * Converts backup report events to and from bundles.
 */
public final class EventBundleHelper
{
    public static BackupOperation2 cachedEvents = null;

    public static final Bundle eventToBundle(final BackupReport event)
    {
        // The constructor argument is only an initial capacity; thirteen keys are stored and the
        // bundle grows as needed.
        final Bundle bundle = new Bundle(9);
        bundle.putInt("id", event.getId());
        bundle.putLong("timestamp", event.getTimestamp());
        bundle.putString("eventDescription", event.getEventDescription());
        bundle.putInt("type", event.getType());
        bundle.putInt("status", event.getStatus());

        bundle.putString("version", event.getVersion());
        bundle.putLong("virusDatabase", event.getVirusDatabase());
        bundle.putString("data", event.getData());
        bundle.putLong("size", event.getSize());
        bundle.putLong("lastBackupDate", event.getLastBackupDate());
        bundle.putInt("autoBackupSchedule", event.getAutoBackupSchedule());
        bundle.putInt("eventSource", event.getEventSource());
        // The event's message is stored under reportFor, and bundleToEvent writes that one value
        // back into both reportFor and message.
        bundle.putString("reportFor", event.getMessage());

        return bundle;
    }

    public static final BackupReport bundleToEvent(final Bundle bundle)
    {
        BackupReport event;
        // Bundle getters return 0 or null for absent keys, so a bundle not built by eventToBundle
        // still produces an event, with default values.
        final int id = bundle.getInt("id");
        final int type = bundle.getInt("type");
        final long vdb = bundle.getLong("virusDatabase");
        final String version = bundle.getString("version");
        final long timestamp = bundle.getLong("timestamp");
        final int status = bundle.getInt("status");
        final String data = bundle.getString("data");
        final long size = bundle.getLong("size");
        final long lastBackupDate = bundle.getLong("lastBackupDate");
        final int autoBackupSchedule = bundle.getInt("autoBackupSchedule");
        final int eventSource = bundle.getInt("eventSource");
        final String reportFor = bundle.getString("reportFor");

        event = new BackupReport(id, type, vdb, version, timestamp, status, data, size, lastBackupDate,
                autoBackupSchedule, eventSource);

        event.setReportFor(reportFor);
        event.setMessage(reportFor);
        return event;
    }

    /**
     * Maps codes to days as 1 to 1, 2 to 7, 3 to 30 and 4 to 15; any other code, including 0,
     * gives 0.
     */
    public static int toDaysCount(int filterDays)
    {
        int days = 0;
        switch(filterDays)
        {
        case 1:
            days = 1;
            break;
        case 2:
            days = 7;
            break;
        case 3:
            days = 30;
            break;
        case 4:
            days = 15;
            break;
        default:
            days = 0;
            break;
        }
        return days;
    }
}
