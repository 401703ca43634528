/*
 * Reads events from the Android calendar provider and turns each into a CalendarEntry whose start
 * and end are UTC iCalendar timestamps, with attendee emails and reminder minutes as
 * semicolon-terminated strings. Events can be read one at a time by id, or in sequence:
 * clearSelection opens a shared cursor over non-deleted events, each readEvent(-1) reads the
 * current row and advances it, and refresh closes it. loadCalendarIds picks the calendar whose
 * display name equals the first Google account name, or else the first calendar, and stores it in
 * a static list that getCalendarId reads.
 */
package com.bratavio.platform.backup.pim;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupItemBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Calendar Data Provider. Provides interface to read events from Calendar.
 * 
 */
public final class CalendarEventProvider extends CalendarBackup {

    /**
     * Obtained once from the application context when the instance is created; every query in this
     * class goes through it.
     */
    ContentResolver resolver2 = BrataVioApp.getInstance().getContext().getContentResolver();
    public static String idColumn = Events._ID;
    public static String idColumnName = Events._ID;
    /**
     * readEvent reads these columns by position, so their order must match the indices 0 to 12
     * used there; index 9 is not read.
     */
    private String[] projection2 = new String[] {
	    idColumn, "calendar_id", "title", "description", "eventLocation", "dtstart", "dtend", "allDay",
	    "rrule", "visible", "hasAlarm", "hasAttendeeData", "duration"
    };
    /**
     * Static, so it is shared by all instances; each loadCalendarIds call replaces it with a new
     * list.
     */
    private static ArrayList<Integer> calendarIds2;
    private Uri eventsUri2;
    private Uri remindersUri2;
    private Uri attendeesUri2;
    /**
     * Iteration cursor shared by clearSelection, readEvent(-1), getCount and refresh; null means
     * no iteration is open.
     */
    private Cursor cursor2;

    @Override
    public BackupItemBase getBackupItem(int id) {
	return readEvent(id);
    }

    /**
     * Sets up the content URIs.
     */
    public CalendarEventProvider() {
	cachedEvents = new Vector<>();
	eventsUri2 = Events.CONTENT_URI;
	remindersUri2 = Reminders.CONTENT_URI;
	attendeesUri2 = Attendees.CONTENT_URI;
    }

    /**
     * Reads the event with the supplied id, or the event at the current cursor
     * position when id is -1.
     * 
     * @param id Id of the event, or -1 for the current cursor row
     * 
     * @return the event, or null if it was not found
     */
    @Override
    public CalendarEntry readEvent(final int id) {

	try {

	    int ID, calendarId, allDay, hasAlarm, hasAttendees;
	    String title, description, eventLocation, rrule, duration;
	    long dtStart, dtEnd;

	    // Sequential mode reads the row the shared cursor is on and needs clearSelection to have
	    // opened it first.
	    if (id == -1) {
		if (cursor2 == null) {
		    return null;
		}
		ID = cursor2.getInt(0);
		calendarId = cursor2.getInt(1);
		title = cursor2.getString(2);
		description = cursor2.getString(3);
		eventLocation = cursor2.getString(4);
		dtStart = cursor2.getLong(5);
		dtEnd = cursor2.getLong(6);
		allDay = cursor2.getInt(7);
		rrule = cursor2.getString(8);
		hasAlarm = cursor2.getInt(10);
		hasAttendees = cursor2.getInt(11);
		duration = cursor2.getString(12);

	    } else {

		// Shadows the field, so a lookup by id leaves the sequential cursor and its position
		// untouched.
		Cursor cursor2 = null;

		// The id is appended as a number, so id 42 gives the selection "_id=42".
		final String sWhere = idColumnName + '=' + id;

		try {
		    cursor2 = resolver2.query(eventsUri2, projection2, sWhere, null, null);
		} catch (final Exception e) {
		    Logger.log("GENERAL", Log.WARN, " ", e);
		    Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
		    try {
			// If the first query throws, the same lookup is retried once with a literal "_id"
			// column name.
			final String buggyWhere = "_id=" + id;
			cursor2 = resolver2.query(eventsUri2, projection2, buggyWhere, null, null);
		    } catch (final Exception e1) {
			e1.printStackTrace();
			Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
		    }
		}

		// No cursor or no matching row means the event is not found and null is returned.
		if (cursor2 == null || !cursor2.moveToFirst()) {
		    if (cursor2 != null) {
			cursor2.close();
		    }
		    return null;
		}

		ID = cursor2.getInt(0);
		calendarId = cursor2.getInt(1);
		title = cursor2.getString(2);
		description = cursor2.getString(3);
		eventLocation = cursor2.getString(4);
		dtStart = cursor2.getLong(5);
		dtEnd = cursor2.getLong(6);
		allDay = cursor2.getInt(7);
		rrule = cursor2.getString(8);
		hasAlarm = cursor2.getInt(10);
		hasAttendees = cursor2.getInt(11);
		duration = cursor2.getString(12);
		cursor2.close();
	    }

	    // A dtEnd of 0 is treated as absent and leaves the end date null, while dtStart is always
	    // formatted.
	    final String iCalDateStart = formatIcalDate(dtStart);
	    String iCalDateEnd = null;
	    if (dtEnd != 0) {
		iCalDateEnd = formatIcalDate(dtEnd);
	    }
	    currentEvent = new CalendarEntry(ID, calendarId, iCalDateStart, iCalDateEnd, duration, title, description,
		    eventLocation, allDay, rrule, hasAlarm, hasAttendees);

	    // Fetch Attendees

	    currentEvent.attendees = getAttendees(ID);

	    // Fetch Reminders

	    currentEvent.reminders = getReminders(ID);
	    // Only sequential mode advances the cursor, so the next readEvent(-1) reads the following
	    // row.
	    if (id == -1) {
		cursor2.moveToNext();
	    }

	} catch (final Exception e) {
	    // Any failure while reading returns null and also clears currentEvent.
	    Logger.log("GENERAL", Log.WARN, " ", e);
	    Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
	    currentEvent = null;
	}

	return currentEvent;
    }

    /**
     * Opens a cursor over all non-deleted events if none is open yet.
     */
    @Override
    public void clearSelection() {
	// Only opens a cursor when none is open, so repeated calls keep the current position until
	// refresh resets it.
	if (cursor2 == null) {
	    loadCalendarIds();
	    final Uri eventsWithId = eventsUri2;
	    Cursor cursorMatching2 = null;
	    try {
		// Limits the rows to events whose deleted flag is 0.
		cursorMatching2 = resolver2.query(eventsWithId, projection2, "deleted=?", new String[] {
		    "0"
		}, null);
	    } catch (final Exception e) {
		Logger.log("GENERAL", Log.WARN, " ", e);
		Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
	    }
	    cursor2 = cursorMatching2;
	    if (cursor2 != null) {
		// Positions on the first row so readEvent(-1) can read at once; on an empty result there
		// is no row and getCount reports 0.
		cursor2.moveToFirst();
	    }
	}
    }

    /**
     * Closes and resets the cursor.
     */
    @Override
    public void refresh() {
	if (cursor2 != null) {
	    cursor2.close();
	}
	cursor2 = null;
    }

    /**
     * Find calendar Id for Google Account, falling back to the first calendar.
     * 
     * @return number of calendar ids found
     */
    @Override
    public int loadCalendarIds() {

	final Cursor cursor1 = resolver2.query(Calendars.CONTENT_URI, new String[] {
	        "_id", "calendar_displayName", "visible"
	    }, null, null, null);

	final String googleAccount = getGoogleAccountName();
	int calenIdLocal = -1, calenId = -1;
	calendarIds2 = new ArrayList<Integer>();

	Boolean selected;
	if (cursor1 != null) {
	    int index = 0;
	    try {
		// The first calendar becomes the default, and a calendar named exactly like the Google
		// account is added and stops the scan. Example: calendars (3, "Home") and (5, "a@x") with
		// account "a@x" give [5]; without that account the result is [3].
		while (cursor1.moveToNext()) {
		    calenIdLocal = cursor1.getInt(0);
		    final String calenName = cursor1.getString(1);
		    selected = !"0".equals(cursor1.getString(2));
		    if (index == 0) {
			calenId = calenIdLocal; // Setting default
		    }
		    if (calenName != null && calenName.equals(googleAccount)) {
			calendarIds2.add(calenIdLocal);
			calenId = calenIdLocal;
			break;
		    }
		    index++;
		}
	    } finally {
		cursor1.close();
	    }

	    // calenId stays -1 only when there were no calendar rows, and then 0 is returned with an
	    // empty list.
	    if (calenId != -1) {
		if (calendarIds2 == null || calendarIds2.size() == 0) {
		    calendarIds2.add(calenId);
		}
		if (cursor1 != null) {
		    cursor1.close();
		}
		return calendarIds2.size();
	    }
	    return 0;
	}
	return 0;
    }

    /**
     * Get Current Calendar Id.
     * 
     * @return Id, or -1 if none
     */
    public static int getCalendarId() {
	// Returns -1 before loadCalendarIds has filled the list or when it found nothing.
	return (calendarIds2 == null || calendarIds2.size() == 0) ? -1 : calendarIds2.get(0);
    }

    /**
     * Get Google Account Name.
     * 
     * @return Name of the first account, or null
     */
    @Override
    public String getGoogleAccountName() {

	final AccountManager manager = AccountManager.get(BrataVioApp.getInstance().getContext());
	// Only accounts of type "com.google" are considered, and the first one's name is returned.
	final Account[] accounts = manager.getAccountsByType("com.google");

	final List<String> possibleEmails = new LinkedList<String>();

	for (final Account account : accounts) {
	    possibleEmails.add(account.name);
	}

	return possibleEmails.isEmpty() || possibleEmails.get(0) == null ? null : possibleEmails.get(0);
    }

    @Override
    public String formatIcalDate(final long date) {

	String result = "";
	// Builds yyyyMMdd'T'HHmmss'Z' in GMT, padding month, day, hour, minute and second with a
	// leading zero below 10. Example: 0 gives "19700101T000000Z".
	final Calendar dateWithTimeZone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	dateWithTimeZone.setTimeInMillis(date);

	result += dateWithTimeZone.get(java.util.Calendar.YEAR);
	final int month = dateWithTimeZone.get(java.util.Calendar.MONTH) + 1;
	if (month <= 9) {
	    result += "0" + month;
	} else {
	    result += month;
	}
	final int day = dateWithTimeZone.get(java.util.Calendar.DAY_OF_MONTH);
	if (day <= 9) {
	    result += "0" + day;
	} else {
	    result += day;
	}
	result += "T";
	final int hour = dateWithTimeZone.get(java.util.Calendar.HOUR_OF_DAY);
	if (hour <= 9) {
	    result += "0" + hour;
	} else {
	    result += hour;
	}
	final int min = dateWithTimeZone.get(java.util.Calendar.MINUTE);
	if (min <= 9) {
	    result += "0" + min;
	} else {
	    result += min;
	}
	final int sec = dateWithTimeZone.get(java.util.Calendar.SECOND);
	if (sec <= 9) {
	    result += "0" + sec;
	} else {
	    result += sec;
	}
	result += "Z";

	return result;
    }

    @Override
    public int getCount() {
	// Reports 0 until clearSelection has opened the cursor, and the total row count after that,
	// whatever the current position.
	return cursor2 == null ? 0 : cursor2.getCount();
    }

    @Override
    protected String getAttendees(final int id) {
	// Each email is followed by a semicolon, so two attendees give "a@x;b@y;"; no attendees or a
	// failed query gives an empty string.
	String result = "";
	Cursor cursor = null;
	try {
	    cursor = resolver2.query(attendeesUri2, new String[] {
		Attendees.ATTENDEE_EMAIL
	    }, "event_id=" + id, null, null);

	    if (cursor != null && cursor.getCount() > 0) {

		final int count = cursor.getCount();
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
		    result += cursor.getString(0) + ';';
		    cursor.moveToNext();
		}
	    }
	} catch (final Exception e) {
	    Logger.log("GENERAL", Log.WARN, " ", e);
	    Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
	}
	if (cursor != null) {
	    cursor.close();
	}
	return result;
    }

    @Override
    protected String getReminders(final int id) {
	// Same format as the attendee list, so reminders of 10 and 30 minutes give "10;30;".
	String result = "";
	Cursor cursor = null;
	try {
	    cursor = resolver2
	        .query(remindersUri2, new String[] {
		    Reminders.MINUTES
	        }, Reminders.EVENT_ID + '=' + id, null, null);

	    if (cursor != null && cursor.getCount() > 0) {

		final int count = cursor.getCount();
		cursor.moveToFirst();

		for (int i = 0; i < count; i++) {
		    result += cursor.getString(0) + ';';
		    cursor.moveToNext();
		}
	    }
	} catch (final Exception e) {
	    Logger.log("GENERAL", Log.WARN, " ", e);
	    Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
	}
	if (cursor != null) {
	    cursor.close();
	}
	return result;
    }

    @Override
    public boolean exists(final String id) {

	final String projectionId[] = new String[] {
	    idColumn
	};
	final String[] sSelectionArgs = {
	    id
	};
	// The id is passed as a selection argument instead of being appended to the selection text.
	final String sSelection = idColumnName + "=?";
	Cursor cursor = null;

	try {
	    cursor = resolver2.query(eventsUri2, projectionId, sSelection, sSelectionArgs, null);
	} catch (final Exception e) {
	    Logger.log("GENERAL", Log.WARN, " ", e);
	    Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
	}

	boolean exists = false;
	// True when at least one row has the id; a failed query counts as not existing.
	if (cursor != null && cursor.moveToFirst()) {
	    exists = true;
	    cursor.close();
	} else {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return exists;
    }

    /**
     * True if the event is marked as deleted.
     */
    @Override
    public boolean isSelected(final int id) {
	final String sel = idColumnName + "=?";
	final String[] selArgs = {
	    Integer.toString(id)
	};
	final Cursor cursor =
	    resolver2.query(eventsUri2, new String[] {
		"deleted"
	    }, sel, selArgs, null);
	// True only when the deleted column holds 1; a missing row or a null cursor gives false.
	final boolean selected = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) == 1 : false;
	if (cursor != null) {
	    cursor.close();
	}
	return selected;
    }
}
