package com.calvero.voyage.store;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.calvero.voyage.Constants;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * MultiTime - turns the Andriod time object into a multi-use date and time class. It has to be properly set in the constructor.
 */
public class MultiTime extends Time implements Constants {

    /**
     * None falls through to FMT_DATE_TIME_MYSQL in getLocalDateTimeString.
     */
    public enum DisplayFormats {
        None,
        MonthYear,
        MonthDayYear,
        ReadableDateTime,
        DayNameMonthDay,
    }

    public static final String TAG = "MultiTime";

    @SuppressWarnings("unused")
    public static final String FMT_ANDROID_DATE_TIME_TEXT = "MMM d, yyyy h:mmaa";

    @SuppressWarnings("unused")
    public static final String FMT_ANDROID_DATE_TIME_EXIF = "yyyy:MM:dd HH:mm:ss";

    public static final String FMT_ANDROID_DATE_TIME_MYSQL = "yyy-MM-dd kk:mm:ss"; /* Time object format for mysql DATETIME */

    public static final String FMT_DATE_TIME_MYSQL = "yyyy-MM-dd HH:mm:ss"; /* SimpleDataFormat object format for mysql DATETIME */

    public static final String FMT_MONTH_YEAR = "MMMM, y";

    public static final String FMT_MONTH_DAY_YEAR = "MMM d, y";

    public static final String FMT_DATE_TIME_RFC3339 = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String FMT_READABLE_DATE_TIME_MYSQL = "E, MMMM d, yyyy h:mm a";

    public static final String FMT_DAYNAME_MONTH_DAY = "EEEE, MMM d";

    /**
     * Unlike the other constructors, no zone is passed, so Time uses its default zone. The flag
     * itself is not read.
     */
    @SuppressWarnings("all")
    public MultiTime(boolean localTime) {

        setToNow();
    }

    @SuppressWarnings("all")
    public MultiTime() {

        super("UTC");

        setToNow();
    }

    @SuppressWarnings("all")
    public MultiTime(long milliseconds) {

        super("UTC");

        set(milliseconds);
    }


    public MultiTime(String dtString) {

        super("UTC");

        set(dtString);
    }


    /**
     * Milliseconds from this time until now; positive when this time is in the past.
     */
    public long timeToNow() {

        // Get diff time to now.
        MultiTime mtNow = new MultiTime();

        return mtNow.getLong() - this.getLong();
    }


    public Date get() {

        return new Date(this.toMillis(false));
    }


    public String getGMTString() {

        // Create a date and time using the UTC date properties.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Time.month and Calendar.MONTH are both 0-based, so the month copies across unchanged.
        // The fields are taken as they stand, so the text is GMT only while this object's zone is
        // UTC.
        cal.set(year, month, monthDay, hour, minute, second);

        return DateFormat.format(FMT_ANDROID_DATE_TIME_MYSQL, cal).toString();
    }

    public String getGMTString(String format) {

        // Create a date and time using the UTC date properties.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.set(year, month, monthDay, hour, minute, second);

        return DateFormat.format(format, cal).toString();
    }

    /**
     * The flag is not read; the result is always the RFC 3339 layout without a zone suffix.
     */
    public String getGMTString(boolean rfc3339) {

        // Create a date and time using the UTC date properties.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.set(year, month, monthDay, hour, minute, second);

        // Now get GMT, RFC3339.
        SimpleDateFormat sdf = new SimpleDateFormat(FMT_DATE_TIME_RFC3339, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(cal.getTime());
    }


    public String getLocalString(String format) {

        String dateString;

        // First get the local date
        Time localDate = new Time(this);
        // Switches a copy, so this object's zone is left unchanged.
        localDate.switchTimezone(Time.getCurrentTimezone());

        // Create a date and time using the local date properties. DateFormat then uses local date.
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.set(localDate.year, localDate.month, localDate.monthDay, localDate.hour, localDate.minute, localDate.second);

        dateString = DateFormat.format(format, cal).toString();

        return dateString;
    }

    public String getLocalString(java.text.DateFormat dateFormat) {

        String dateString;

        // First get the local date
        Time localDate = new Time(this);
        localDate.switchTimezone(Time.getCurrentTimezone());

        // Create a date and time using the local date properties. DateFormat then uses local date.
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.set(localDate.year, localDate.month, localDate.monthDay, localDate.hour, localDate.minute, localDate.second);

        dateString = dateFormat.format(cal.getTime());

        return dateString;
    }


    public String getLocalString() {

        return getLocalString(FMT_ANDROID_DATE_TIME_TEXT);
    }


    @SuppressWarnings("all")
    public String getLocalDateTimeString(DisplayFormats format) {

        // Default used for DisplayFormats.None and any unlisted value.
        String formatStr = FMT_DATE_TIME_MYSQL;

        switch (format) {

            case MonthYear: {

                formatStr = FMT_MONTH_YEAR;
                break;
            }
            case MonthDayYear:
                formatStr = FMT_MONTH_DAY_YEAR;
                break;

            case DayNameMonthDay:
                formatStr = FMT_DAYNAME_MONTH_DAY;
                break;

            case ReadableDateTime:
                formatStr = FMT_READABLE_DATE_TIME_MYSQL;
                break;

            default:
                break;
        }

        return getLocalDateTimeString(formatStr);
    }

    @SuppressWarnings("all")
    private String getLocalDateTimeString(String format) {

        // First get the local date
        Time localDate = new Time(this);
        localDate.switchTimezone(Time.getCurrentTimezone());

        // Create a date and time using the local date properties. DateFormat then uses local date.
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.set(localDate.year, localDate.month, localDate.monthDay, localDate.hour, localDate.minute, localDate.second);

        Date date = cal.getTime();
        // Locale.US keeps month names, day names and AM/PM in English whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

        return sdf.format(date);
    }

    @SuppressWarnings("all")
    public String getLocalDateTimeString() {

        return getLocalDateTimeString(DisplayFormats.None);

    }

    /**
     * Picks the shortest form: "h:mmaa" for today, "MMM d, h:mmaa" for another day this year, and
     * "yy/MM/dd h:mmaa" for another year. Both sides are compared in the device zone.
     */
    @SuppressWarnings("all")
    public String getLocalTimeDisplay() {

        // Current time
        Time currentTime = new Time();
        Date currentDate = new Date();
        currentTime.set(currentDate.getTime());

        // Calendar for the current time
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.set(currentTime.year, currentTime.month, currentTime.monthDay, currentTime.hour, currentTime.minute, currentTime.second);

        // Local date
        Time localDate = new Time(this);
        localDate.switchTimezone(Time.getCurrentTimezone());

        Calendar calLocal = new GregorianCalendar(TimeZone.getDefault());
        calLocal.set(localDate.year, localDate.month, localDate.monthDay, localDate.hour, localDate.minute, localDate.second);

        // If the current year is different than the date year, show a format including the year, otherwise
        // just show the hour, etc.
        if (cal.get(Calendar.YEAR) == calLocal.get(Calendar.YEAR)) {

            // Same year. See if same month and day.

            if (cal.get(Calendar.MONTH) == calLocal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == calLocal.get(Calendar.DAY_OF_MONTH)) {
                // Same day.
                return getLocalDateTimeString("h:mmaa");
            } else {
                return getLocalDateTimeString("MMM d, h:mmaa");
            }
        } else {

            // Different years. Show full date.
            return getLocalDateTimeString("yy/MM/dd h:mmaa");
        }
    }

    @SuppressWarnings("all")
    public long getLong() {

        // Epoch milliseconds. timeToNow, get() and the stored Created values all go through this.
        return this.toMillis(false);
    }


    public static String getSpecialString() {

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.set(1973, 11, 27, 13, 34, 56);

        // Now get GMT, RFC3339.
        SimpleDateFormat sdf = new SimpleDateFormat(FMT_DATE_TIME_RFC3339, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(cal.getTime());
    }

    public MultiTime getUTC() {

        // Get the UTC date.
        Time utcDate = new Time(this);
        utcDate.switchTimezone("UTC");

        return new MultiTime(utcDate.toMillis(true));
    }

    // UTCDateFromString
    public void getUTCDateFromString(String dateString, int format) {

        // Only format 0 is handled; any other value leaves this time unchanged.
        if (format == 0) {

            // Expected format: "2011-09-26T00:00:00" (check for milliseconds)

            // Check for milliseconds. If it isn't there, add them to the end.
            if (dateString.indexOf(".") == -1) {
                dateString += ".000";
            } else if (dateString.charAt(19) != '.') {
                StringBuffer sb = new StringBuffer(dateString);

                sb.insert(19, ".000");
                dateString = sb.toString();
            }

            Time date = new Time("UTC");
            // Set the date from string.
            date.parse3339(dateString);
            // Copy the parsed date into this object.
            this.set(date);
        }
    }


    public void set(Date date) {

        super.set(date.getTime());
    }


    public void set(String dateStr) {

        getUTCDateFromString(dateStr, 0);
    }


    public void set(String dateString, String stringFormat) {

        // A null or empty string gives the current time.
        if (TextUtils.isEmpty(dateString)) {

            set(new Date());
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(stringFormat, Locale.US);
            // The text is read as GMT.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = sdf.parse(dateString, new ParsePosition(0));

            if (date != null) {
                set(date);
            }
        }
    }


    public void set(String dateString, String stringFormat, boolean localTime) {

        SimpleDateFormat sdf = new SimpleDateFormat(stringFormat, Locale.US);
        // Read in the device zone, unlike the two-argument form, which reads GMT. The boolean only
        // selects this overload.
        sdf.setTimeZone(TimeZone.getDefault());

        Date date = sdf.parse(dateString, new ParsePosition(0));

        if (date != null) {
            set(date);
        }
    }


    @SuppressWarnings("all")
    @Override
    public void set(int monthDay, int month, int year) {

        // Keeps the current time of day and replaces only the date. month is 0-based, as in Time.
        Time localDate = new Time(this);

        set(localDate.second, localDate.minute, localDate.hour, monthDay, month, year);

        // normalize(ignoreDst) - Set to true to ignore all DST.
        normalize(true);

    }


    public void setToday() {

        // Today's date comes from a UTC MultiTime, so near midnight it can differ from the local
        // date. The time of day is kept.
        MultiTime mtToday = new MultiTime();
        Time localDate = new Time(this);

        set(localDate.second, localDate.minute, localDate.hour, mtToday.monthDay, mtToday.month, mtToday.year);

        // normalize(ignoreDst) - Set to true to ignore all DST.
        normalize(true);
    }


    @Override
    public String toString() {

        return "MultiTime: GMT " + this.getGMTString();
    }

}
