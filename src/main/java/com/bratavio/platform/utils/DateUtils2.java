/*
 * Formats and parses timestamps and computes day boundaries and day counts in device-local terms.
 * Format objects are built fresh on every call by createDateFormat, which prefers the app's own
 * date pattern resource over the platform's date formats. Parsing comes in two forms that differ
 * on failure: parseTime returns 0 and logs a warning for any exception, while parseLocalTime
 * returns -1 only for parse errors and shifts the result by the zone's raw offset. daysSince
 * measures against the current time from getLocalCalendar.
 */
package com.bratavio.platform.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtils2 {

    /**
     * parseTime uses this as the start of the two-digit-year window, so "15" parses as 2015 and
     * "99" as 2099. It is built in the default time zone when the class loads.
     */
    private static final Date BASE_DATE = new GregorianCalendar(2000, Calendar.JANUARY, 1)
            .getTime();

    /**
     * Returns the Epoch time stamp for the start of local day
     * 
     * @return local time stamps at start of day
     */
    public static final long getLocalDayStart() {
        final long currentLocalTimeMilli = System.currentTimeMillis();
        final long currentOffsetMilli = TimeZone.getDefault()
                .getRawOffset();
        // The timestamp is moved into local time, truncated to a whole day, then moved back. With
        // a +2h offset at 10:00 local (08:00 UTC), truncation gives local midnight as UTC millis,
        // and subtracting 2h gives 22:00 UTC of the previous day. Only the raw offset is used, so
        // any daylight-saving shift is not counted.
        final long currentDayStart = (currentLocalTimeMilli + currentOffsetMilli) / (86400 * 1000)
                * (86400 * 1000) - currentOffsetMilli;
        return currentDayStart;
    }

    /**
     * 1: time format, 3: long date format, anything else: date format
     */
    private final static DateFormat createDateFormat(final int dateFormatStyle) {
        final Context context = BrataVioApp.getInstance().getContext();

        DateFormat dateFormat;
        switch (dateFormatStyle) {
            case 1:
                dateFormat = android.text.format.DateFormat.getTimeFormat(context);
                break;
            // Style 3 and the default case both try the app's format_date pattern first. They
            // differ only in the platform fallback: a long date format here, the short date format
            // in the default case.
            case 3:
                final String preferredLongDateFormat = context
                        .getString(R.string.format_date);
                if (preferredLongDateFormat != null && preferredLongDateFormat.length() > 0) {
                    dateFormat = new SimpleDateFormat(preferredLongDateFormat);
                } else {
                    dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
                }
                break;
            default:
                final String preferredDateFormat = context.getString(R.string.format_date);
                if (preferredDateFormat != null && preferredDateFormat.length() > 0) {
                    dateFormat = new SimpleDateFormat(preferredDateFormat);
                } else {
                    dateFormat = android.text.format.DateFormat.getDateFormat(context);
                }
                break;
        }
        return dateFormat;
    }

    /**
     * Format the current time in milliseconds
     * 
     * @param format
     */
    public static String formatCurrentTime(final String format) {
        // The pattern follows android.text.format.DateFormat syntax, not SimpleDateFormat syntax.
        return (String) android.text.format.DateFormat.format(format, System.currentTimeMillis());
    }

    /**
     * Format the given time in milliseconds
     * 
     * @param dateToFormat
     * @param format
     */
    public static String formatTime(final long dateToFormat, final String format) {
        return (String) android.text.format.DateFormat.format(format, dateToFormat);
    }

    /**
     * 0: date, 1: time, 2: date and time, 3: long date; any other style gives
     * an empty string
     */
    public final static String formatTimeStyle(final long timeMilli,
            final int dateFormatStyle) {
        String formattedTime = "";
        final Date timeDate = new Date(timeMilli);
        switch (dateFormatStyle) {
            case 0:
                formattedTime = createDateFormat(dateFormatStyle).format(timeDate);
                break;
            case 1:
                formattedTime = createDateFormat(dateFormatStyle).format(new Date(timeMilli));
                break;
            // Combines style 0 (date) and style 1 (time) with a single space between them.
            case 2:
                formattedTime = createDateFormat(0).format(timeDate)
                        + " "
                        + createDateFormat(1)
                        .format(new Date(timeMilli));
                break;
            case 3:
                formattedTime = createDateFormat(dateFormatStyle).format(timeDate);
                break;
        }
        return formattedTime;
    }

    public static long parseTime(final String timeStamp, final String dateFormat) {
        long timeInMillis = 0;
        try {
            // An invalid pattern throws IllegalArgumentException, and a null timestamp throws
            // NullPointerException. The broad catch turns both into a 0 result.
            final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
            dateFormatter.set2DigitYearStart(BASE_DATE);
            final Date dateFromNetwork = dateFormatter.parse(timeStamp);
            // A result of 0 cannot be told apart from a real timestamp at the epoch.
            timeInMillis = dateFromNetwork.getTime();
        } catch (final Exception ex) {
            Logger.log("UTILS", Log.WARN,
                    Log.getStackTraceString(ex));
        }
        return timeInMillis;
    }

    public final static long parseLocalTime(final String timeStamp, final String dateFormat) {
        long timeInMillis = -1;
        try {
            final Configuration config = new Configuration();
            Settings.System.getConfiguration(BrataVioApp.getInstance().getContext()
                    .getContentResolver(), config);

            // Only ParseException is caught below, so an invalid pattern still throws to the
            // caller.
            final DateFormat timeFormatter = new SimpleDateFormat(dateFormat);

            // The text is read in the default time zone.
            final Date parsedDate = timeFormatter.parse(timeStamp);
            final Calendar calendarInstance;
            if (config.locale != null) {
                calendarInstance = Calendar.getInstance(config.locale);
            } else {
                calendarInstance = Calendar.getInstance(TimeZone.getDefault());
            }
            // After setTime, getTimeInMillis returns the parsed instant whichever calendar was
            // chosen above.
            calendarInstance.setTime(parsedDate);
            timeInMillis = calendarInstance.getTimeInMillis();
            // The raw offset is added to the result. With a +1h zone, text read as 12:00 UTC
            // yields the millis for 13:00 UTC.
            timeInMillis += TimeZone.getDefault().getRawOffset();
        } catch (final ParseException e) {
            // -1 is returned when the time stamp cannot be parsed
        }
        return timeInMillis;
    }

    /**
     * Gets a calendar initialized with device locale
     */
    public final static Calendar getLocalCalendar() {
        // The calendar is set to the current time. It is built with config.locale when that is
        // non-null, and with the default time zone otherwise.
        final Configuration config = new Configuration();
        if (config.locale != null) {
            return Calendar.getInstance(config.locale);
        } else {
            return Calendar.getInstance(TimeZone.getDefault());
        }
    }

    /**
     * Number of days since the time stamp in device time
     * 
     * @param epochMillis
     */
    public static final int daysSince(final long epochMillis) {
        final long deltaMillis = getLocalCalendar().getTimeInMillis() - epochMillis;
        if (deltaMillis > 0) {
            // Integer division drops partial days, so 36 hours gives 1. A timestamp now or in the
            // future gives 0.
            return (int) (deltaMillis / 1000 / 60 / 60 / 24);
        } else {
            return 0;
        }
    }

}
