/*
 * Formats epoch milliseconds into fixed patterns and parses text back by trying a list of
 * patterns. reformat chains the two to shorten a stored date string, and returns the input
 * unchanged when it cannot be read.
 */
package com.welteren.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * Order matters: parse only has to match the start of the text, so a shorter pattern tried
     * first would drop the time from a full date-time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    /**
     * Uses a new formatter per call in the default time zone, with Locale.US so the digits stay
     * ASCII.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    public static String getYYYY_MM_DD(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYYYMMDDForStr(int year, int month, int day) {
        // Fields are zero-padded and printed as passed, with no range check.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String getHHmm(long time) {
        return format("HH:mm", time);
    }

    // Parses a date, a date and time, or a time of day; null or unreadable text gives now.
    public static long getLongTime(String text) {
        Long time = parse(text);
        return time == null ? System.currentTimeMillis() : time;
    }

    private static Long parse(String text) {
        if (text != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                // Strict mode rejects out-of-range fields, such as month 13, instead of rolling
                // them over.
                sdf.setLenient(false);
                try {
                    return sdf.parse(text.trim()).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return null;
    }

    public static String getMM_dd(String date) {
        return reformat(date, "MM-dd");
    }

    public static String getMM_DD_HH_mm(String date) {
        return reformat(date, "MM-dd HH:mm");
    }

    private static String reformat(String date, String pattern) {
        // Text shorter than 10 characters, the length of yyyy-MM-dd, comes back unchanged, so a
        // bare time of day is not reformatted as a date.
        Long time = date == null || date.length() < 10 ? null : parse(date);
        return time == null ? date : format(pattern, time);
    }
}
