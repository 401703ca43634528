/*
 * Loads scan schedules from a JSON settings store into the owning ScanScheduleList's schedules
 * list. load() reads "ScanScheduleList.properties", clears the owner's list, then adds one
 * ScanSchedule per entry of the "schedules" array, copying its integer fields, its enabled state
 * and any optional parameter names. A parse error is logged and makes load return false, leaving
 * in the list whatever entries were added before it.
 */
package com.bratavio.platform.engine;

import com.bratavio.mobsec.core.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the settings for a list of {@link ScanSchedule}.
 */
final class ScanScheduleListSettings {
    final ScanScheduleList owner;
    /**
     * JSON key names looked up in the stored object and in each schedule entry.
     */
    String schedulesKey = "schedules";
    String dataNameKeyName = "dataNameKey";
    String uuidKey = "uuid";
    String scanTypeKey = "scanType";
    String frequencyKey = "frequency";
    String dataKey = "data";
    String dateKey = "date";
    String dayKey = "day";
    String hourOfDayKey = "hourOfDay";
    String minuteKey = "minute";
    String stateKey = "state";

    /** Constructs a new instance.
     * @param owner the ScanScheduleList that owns this object
     */
    private ScanScheduleListSettings(ScanScheduleList owner) {
        this.owner = owner;
    }

    // the byte parameter only distinguishes this constructor from the private one
    ScanScheduleListSettings(ScanScheduleList owner, byte unused) {
        this(owner);
    }

    /** Reads the schedules from the settings store into the owner's list.
     * @return true if the store could be read
     */
    public final boolean load() {
        boolean success = false;

        try {
            // When read() returns null, the owner's list is left untouched and load returns false.
            JSONObject rv = ScanScheduleList.forPath("ScanScheduleList.properties").read();
            if (rv != null) {
                    // A missing "schedules" array still clears the list and counts as success, so
                    // the owner ends up with no schedules.
                    JSONArray scheduleList = rv.optJSONArray(schedulesKey);
                    owner.schedules.clear();

                    if (scheduleList != null) {
                        for (int i = 0, count = scheduleList.length(); i < count; ++i) {
                            JSONObject schedule = scheduleList.getJSONObject(i);
                            // getString, getInt and getBoolean throw on a missing or mistyped key,
                            // which abandons the rest of the array and jumps to the catch.
                            ScanSchedule scanSchedule = new ScanSchedule(schedule.getString(uuidKey));
                            scanSchedule.scanType = schedule.getInt(scanTypeKey);
                            scanSchedule.frequency = schedule.getInt(frequencyKey);
                            scanSchedule.date = schedule.getInt(dateKey);
                            scanSchedule.day = schedule.getInt(dayKey);
                            scanSchedule.hour = schedule.getInt(hourOfDayKey);
                            scanSchedule.minute = schedule.getInt(minuteKey);
                            scanSchedule.enabled = schedule.getBoolean(stateKey);

                            JSONArray dataList = new JSONArray();
                            // The empty array built above is replaced here; it is null when "data"
                            // is absent, which leaves parameters unset.
                            dataList = schedule.optJSONArray(dataKey);
                            if (dataList != null) {
                                ArrayList<String> parameters = new ArrayList<String>(1);
                                for (int j = 0, pcount = dataList.length(); j < pcount; ++j) {
                                    // Each data element must be an object holding the name string;
                                    // for example [{"dataNameKey":"x"}] yields parameters ["x"].
                                    parameters.add(dataList.getJSONObject(j).getString(dataNameKeyName));
                                }

                                scanSchedule.parameters = parameters;
                            }

                            owner.schedules.add(scanSchedule);
                        }
                    }

                    // Reached only after every entry has been parsed without an exception.
                    success = true;
            }
        } catch (Exception ex) {
            Logger.error("SCANNER",  "ScanScheduleListSettings.JsonConversion.read()", ex);
        }

        return success;
    }
}
