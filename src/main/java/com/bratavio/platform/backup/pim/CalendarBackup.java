package com.bratavio.platform.backup.pim;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupController;
import com.bratavio.platform.backup.BackupItemBase;
import com.bratavio.platform.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Class for Calendar Event Backup
 */
public class CalendarBackup implements BackupController
{	
	protected Cursor cursor;

	protected CalendarEntry currentEvent;

	ContentResolver resolver = BrataVioApp.getInstance().getContext()
	.getContentResolver();
 

	public static String ID_COLUMN = "_id";

	public static String idSelection = "_id";   

	/**
	 * Column Names
	 */
	protected String[] projection = { ID_COLUMN, "calendar_id", "title",
			"description", "eventLocation", "dtstart", "dtend",
			"allDay", "rrule", "visibility",
			"hasAlarm", "hasAttendeeData", "duration" };

	protected Vector<CalendarEntry> cachedEvents = new Vector<CalendarEntry>();

	protected Uri eventsUri = buildUri("events");

	protected Uri remindersUri = buildUri("reminders");

	protected Uri attendeesUri = buildUri("attendees");

	protected static ArrayList<Integer> calendarIds;

	/**
	 * gets the Backup Item as a BackupItemBase with specified id
	 * @param id event id, or -1 for the event at the current cursor position
	 * @return the BackupItemBase
	 */
	@Override
	public BackupItemBase getBackupItem(int id)
	{
		return this.readEvent(id);
	}

	/**
	 * Loads the calendar ids and chooses the id column used in selections
	 */
	@Override
	public final boolean isLoaded()
	{
				int noOfCalendars = loadCalendarIds();

				if (noOfCalendars <= 0)
					return false;
				else {
					Logger.log("BACKUP", 3, "Calendar Count= "
							+ noOfCalendars);
					// idSelection is static, so this choice applies to every instance. readEvent
					// and exists build their selections from it.
					if (Build.VERSION.SDK_INT <= 7)
						CalendarBackup.idSelection = "Events._id";
					else
						CalendarBackup.idSelection = "_id";
					return true;
				}
	}

	/**
	 * Opens the events cursor if it is not open yet
	 */
	@Override
	public void clearSelection()
	{
		
			// The cursor is opened only once. refresh must close it before a new query is made.
			if (cursor == null) 
			{
				loadCalendarIds();
				Uri uri = this.buildUri("events");
				cursor = null;
				try 
				{
					// The deleted filter is applied only from API 8. On older versions every event
					// row is returned.
					if (Build.VERSION.SDK_INT >= 8) 
					{
						cursor = resolver.query(uri, projection, "deleted=0",
								null, null);
					} 
					else 
					{
						cursor = resolver.query(uri, projection, null, null,
								null);
					}
				} 
				catch (Exception e) 
				{
					Logger.log("GENERAL", 5, " ", e);
					Logger.log("BACKUP", 5, e.getMessage(), e);
				}

				if (cursor != null) 
				{
					// Leaves the cursor on the first row so the first readEvent(-1) reads it
					// without another move.
					cursor.moveToFirst();
				}
			}
		
	}


	/**
	 * Closes the events cursor
	 */
	@Override
	public void refresh()
	{
		if (this.cursor != null)
			this.cursor.close();
		this.cursor = null;
	}

	/**
	 * Selection is not supported, so this always returns false
	 */
	@Override
	public boolean isSelected(int id)
	{
		return false;
	}


	

	/**
	 * Creates the Uri
	 * @param rootName
	 * @return Uri object
	 */
	private static Uri buildUri(String rootName)
	{

		// API 7 and below use the calendar authority, later versions com.android.calendar. The Uri
		// fields are built once per instance from this.
		return Uri.parse("content://"
				+ ((Build.VERSION.SDK_INT <= 7) ? "calendar" : "com.android.calendar")
				+ "/" + rootName);
	}

	/**
	 * Gets the name of the first Google account
	 * 
	 * @return the account name, or null if there is none
	 */
	public String getGoogleAccountName() 
	{
		AccountManager accountManager = AccountManager.get(BrataVioApp
				.getInstance().getContext());
		Account[] accounts = accountManager
		.getAccountsByType("com.google");

		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) 
		{

			possibleEmails.add(account.name);

		}
		String account = null;

		// Only the first Google account is used. The result is null when the device has none.
		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) 
		{
			account = possibleEmails.get(0);
		}
		return account;

	}

	/**
	 * Loads the id of the calendar to back up
	 * @return number of loaded calendar ids
	 */
	public int loadCalendarIds()
	{
		// First Get the Id of the calendar
		// Loads Into Calendar Id Array
		Uri uri = CalendarBackup.buildUri("calendars");
		Cursor cursor = null;
		try {
			cursor = this.resolver.query(uri, new String[] {
					"_id", "displayName", "selected" }, null,
					null, null);
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}

		String account = getGoogleAccountName();
		boolean partOfCalendar = false;
		int defaultCalendarID = -1;
		int calendarID = -1;
		// This field is static and rebuilt on every call, so getFirstCalendarId sees the result of
		// the latest load.
		calendarIds = new ArrayList<Integer>();
		
		if (cursor != null) {

			// Picks the first calendar whose display name equals the first Google account name and
			// stops there, so at most one id is stored. Example: with rows 3 and 7 where only 7
			// matches, the result is [7]. With no match, or no Google account, the first row gives
			// [3].
			for (int x = 0; ; x++) {
				if (!cursor.moveToNext()) {
					// No calendar of the account: fall back to the first one
					calendarID = defaultCalendarID;
					break;
				}
				calendarID = cursor.getInt(0);
				String displayName = cursor.getString(1);
				partOfCalendar = !"0".equals(cursor.getString(2));
				if (x == 0)
					defaultCalendarID = calendarID;

				if (displayName != null && displayName.equals(account)) {
					calendarIds.add(calendarID);
					break;
				}
			}

			// IF not returned calendar id than the default calendar
			if (calendarID != -1) {
				// Falls back to the first calendar only when no account match was stored.
				if (calendarIds == null || calendarIds.size() == 0)
					calendarIds.add(calendarID);
			}

			// Close the cursor
			if (cursor != null)
				cursor.close();
			
				
		}
		else
			return 0;
		// Returns 1 when any calendar row exists, and 0 when there are none or the query gives no
		// cursor.
		return calendarIds.size();
	}

	public static int getFirstCalendarId()
	{
		// Returns -1 when loadCalendarIds has not run or found no calendar.
		if(calendarIds == null || calendarIds.size() ==0)
			return -1;
		else
			return calendarIds.get(0);
	}
	/**
	 * Convert a time in milliseconds into an RFC 2445 style UTC
	 * date/time string, e.g. 20070522T193900Z.
	 * 
	 * @param timeInMillis milliseconds since 1-1-70 00:00:00 GMT
	 * @return the formatted date
	 */
	public String formatIcalDate(long timeInMillis)
	{
		// Fields are read in GMT and each one except the year is padded to two digits, e.g. 0 ms
		// gives 19700101T000000Z.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(timeInMillis);
		String strDate = "";
		strDate += c.get(Calendar.YEAR);

		int month = c.get(Calendar.MONTH) + 1;
		if (month <= 9)
			strDate += "0" + month;
		else
			strDate += month;

		int day = c.get(Calendar.DAY_OF_MONTH);
		if (day <= 9)
			strDate += "0" + day;
		else
			strDate += day;

		strDate += "T";

		int hour;
		hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour <= 9)
			strDate += "0" + hour;
		else
			strDate += hour;

		int minute = c.get(Calendar.MINUTE);
		if (minute <= 9)
			strDate += "0" + minute;
		else
			strDate += minute;

		int second = c.get(Calendar.SECOND);
		if (second <= 9)
			strDate += "0" + second;
		else
			strDate += second;
		strDate += "Z";

		return strDate;
	}

	/**
	 * Parses local time
	 * @param datestr date in the form yyyyMMdd'T'HHmmss'Z'
	 * @return milliseconds
	 */
	public static long parseIcalDate(String datestr)
	{
		// The quoted 'Z' is matched as a literal character of the pattern, not parsed as a zone.
		long millis = DateUtils2.parseLocalTime(datestr,
		"yyyyMMdd'T'HHmmss'Z'");
		return millis;
	}

	/**
	 * Reads the Event
	 * @param timeStamp event id, or -1 to read the event at the current cursor position
	 * @return the event
	 */
	public CalendarEntry readEvent(int timeStamp)
	{
		try {
			int id, calendarid;
			String title, description, location, rrule, dtstart, dtend, duration;
			long dtstartLong, dtendLong;
			int allDay, hasAlarm, hasAttendeeData;

			if (timeStamp == -1) {

				if (cursor == null)
					return null;

				// using cursor
				id = cursor.getInt(0);
				// Indices follow the order of projection, so reordering projection means
				// renumbering these reads and the matching ones in the id branch.
				calendarid = cursor.getInt(1);
				title = cursor.getString(2);
				description = cursor.getString(3);
				location = cursor.getString(4);
				dtstartLong = cursor.getLong(5);
				dtendLong = cursor.getLong(6);
				allDay = cursor.getInt(7);
				rrule = cursor.getString(8);
				hasAlarm = cursor.getInt(10);
				hasAttendeeData = cursor.getInt(11);
				duration = cursor.getString(12);
			} else {

				String selection = idSelection + "=" + timeStamp;

				Cursor cursor = null;
				try {
					cursor = resolver.query(eventsUri, projection, selection, null,
							null);
				} catch (Exception e) {
					Logger.log("GENERAL", 5, " ", e);
					Logger.log("BACKUP", 5, e.getMessage(), e);
					try {

						// Retries with the table-qualified id column when the unqualified
						// selection throws.
						cursor = resolver.query(eventsUri, projection, "Events._id="
								+ timeStamp, null, null);
					} catch (Exception e2) {
						e2.printStackTrace();
						Logger.log("BACKUP", 5, e.getMessage(), e);
					}
				}

				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null)
						cursor.close();
					return null;
				}

				// using cursor
				id = cursor.getInt(0);
				calendarid = cursor.getInt(1);
				title = cursor.getString(2);
				description = cursor.getString(3);
				location = cursor.getString(4);
				dtstartLong = cursor.getLong(5);
				dtendLong = cursor.getLong(6);
				allDay = cursor.getInt(7);
				rrule = cursor.getString(8);
				hasAlarm = cursor.getInt(10);
				hasAttendeeData = cursor.getInt(11);
				duration = cursor.getString(12);

				cursor.close();
			}

			dtstart = formatIcalDate(dtstartLong);

			// If no end date is present, the end date is left null
			dtend = dtendLong != 0 ? formatIcalDate(dtendLong) : null;

			this.currentEvent = new CalendarEntry(id, calendarid, dtstart, dtend,
			duration, title, description, location, allDay, rrule, hasAlarm,
			hasAttendeeData);

			this.currentEvent.attendees = getAttendees(id);
			this.currentEvent.reminders = getReminders(id);
			// Only calls with -1 move the shared cursor, so repeated readEvent(-1) calls walk the
			// events in order. A call with an id leaves the cursor where it was.
			if (timeStamp == -1)
				cursor.moveToNext();
		} catch (Exception e) {
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
			this.currentEvent = null;
		}
		return this.currentEvent;
	}

	/**
	 * get count of events
	 */
	@Override
	public int getCount()
	{
		// Returns 0 before clearSelection has opened the cursor or after refresh has closed it.
		return this.cursor == null ? 0 : this.cursor.getCount();
	}

	/**
	 * checks whether event exists or not with the specified id
	 * @param id event id
	 * @return boolean value
	 */
	@Override
	public boolean exists(String id)
	{
		Cursor cursor = null;
		String[] projection=new String[]{ID_COLUMN};
		try 
		{
			// The id is passed as a bound argument rather than joined into the selection.
			cursor = resolver.query(eventsUri,projection,
					idSelection + "=?", new String[]{id}, null);

		} 
		catch (Exception e) 
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}

		if (cursor == null || !cursor.moveToFirst()) 
		{
			if (cursor != null)
				cursor.close();
			return false;
		} 
		else 
		{
			cursor.close();
			return true;
		}
	}

	protected String getAttendees(int id)
	{
		Cursor cursor = null;
		String atts="";

		try 
		{
			cursor = this.resolver.query(this.attendeesUri, new String[]{"attendeeEmail"}, "event_id=" + id, null,
			null);

			if (cursor != null && cursor.getCount() > 0) 
			{
				int count = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) 
				{
					// Each address is followed by a semicolon, e.g. two attendees give "a;b;". No
					// rows or a failed query give an empty string.
					atts += cursor.getString(0) + ";";
					cursor.moveToNext();
				}
			} 
			else
				atts="";
		} 
		catch (Exception e) 
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		if (cursor != null)
			cursor.close();
		return atts;
	}

	protected String getReminders(int id) 
	{
		Cursor cursor = null;
		String rem="";

		try 
		{
			cursor = this.resolver.query(this.remindersUri, new String[]{"minutes"}, "event_id=" + id, null,
			null);

			if (cursor != null && cursor.getCount() > 0) 
			{
				int count = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) 
				{
					// Same format as the attendees, one minutes value per reminder, e.g. "10;30;".
					rem += cursor.getString(0) + ";";
					cursor.moveToNext();
				}
			} 
			else
				rem="";
		} 
		catch (Exception e) 
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		if (cursor != null)
			cursor.close();
		return rem;
	}
}
