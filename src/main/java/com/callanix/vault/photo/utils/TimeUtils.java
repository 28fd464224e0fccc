/*
 * Date helpers: two checks of whether a millisecond timestamp falls today or yesterday by TrueTime
 * network time, plus formatting, parsing and whole-day differences. When TrueTime cannot give the
 * time and throws, each check starts a TimeLookup to fetch it and falls back to a fixed answer for
 * that call.
 */
package com.callanix.vault.photo.utils;

import android.content.Context;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TimeUtils {
    public static String TAG = TimeUtils.class.getCanonicalName();

    public static String time_format = "yyyy-MM-dd HH:mm:ss";
    public static String date_format = "yyyy-MM-dd";

    /**
     * The argument is read as epoch milliseconds. The window runs from the start of the current
     * TrueTime day to the same moment on the next day, exclusive at both ends; with now at 15:30,
     * 09:00 today is inside and 00:30 tomorrow is not. Only hour, minute and second are zeroed, so
     * the start keeps the current millisecond.
     */
    public static boolean isDateToday(long seconds){
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(seconds);
            Date date_to_check = cal.getTime();
            cal.setTimeInMillis(TrueTime.now().getTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Date start_of_day = cal.getTime();
            cal.add(Calendar.DAY_OF_YEAR, 1);
            return date_to_check.compareTo(start_of_day) > 0 && date_to_check.before(cal.getTime());
        }catch (Exception e){
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
            return true;
        }
    }

    public static boolean isYesterday(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);

        Calendar yesterday = Calendar.getInstance();
        try {
            yesterday.setTimeInMillis(TrueTime.now().getTime());
        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
            // Unlike isDateToday, a missing network time answers false here.
            return false;
        }
        // Calendar.add rolls back across a year boundary, which is why both YEAR and DAY_OF_YEAR
        // of the shifted date are compared.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The context is not used; formatting uses the device's default locale and time zone.
     */
    public static String getFormattedTimestamp(Context context, long seconds) {
        return formatTimestamp(seconds, time_format);
    }
    public static String formatTimestamp(Long timestamp, String format){
        return new SimpleDateFormat(format).format(timestamp);
    }

    /**
     * Returns null for a null string, and also when the text does not match the format, because
     * the ParsePosition form of parse signals failure with null instead of an exception; text
     * after a matching prefix is ignored.
     */
    public static Date stringToDate(String date, String format){
        if(date == null) return null;

        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat parser = new SimpleDateFormat(format);
        return parser.parse(date, position);
    }
    /**
     * Absolute difference in whole days, truncated: dates 36 hours apart give 129,600,000 /
     * 86,400,000 = 1.
     */
    public static long daysBetween(Date date1, Date date2){
        return Math.abs((date1.getTime()-date2.getTime())/(1000*60*60*24));
    }
}
