package com.mivorio.dev676892.app939210;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as stored by the feed provider: "yyyy-MM-dd HH:mm:ss" (local time), which sorts as text.
 */
public final class DateHelper {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateHelper() {
    }

    static String format(Date date) {
        // A new SimpleDateFormat per call, because the class is not thread-safe. Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    public static String getNowString() {
        return format(new Date());
    }

    /** Returns null when the text is null or not in the stored format. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim lets surrounding whitespace pass, and parse ignores any text after a valid
            // date.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "just now", "5 minutes ago", "1 hour ago", "3 days ago". */
    public static String getRelativeTime(Date then, Date now) {
        // Whole minutes rounded toward zero. A future date gives 0 or less and so "just now".
        long minutes = (now.getTime() - then.getTime()) / 60000L;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return plural(minutes, "minute");
        }
        // E.g. 90 minutes gives "1 hour ago", and 150 minutes gives "2 hours ago".
        if (minutes < 24 * 60) {
            return plural(minutes / 60, "hour");
        }
        // E.g. 2879 minutes gives "1 day ago", because the leftover 1439 minutes are dropped.
        return plural(minutes / (24 * 60), "day");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
