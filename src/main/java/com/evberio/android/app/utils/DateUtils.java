package com.evberio.android.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ISO 8601 time stamps ("yyyy-MM-dd'T'HH:mm:ss" with an offset, as the server and the older
 * services write them) of the older services: now() gives one for the current time, compare orders
 * two of them.
 */
public final class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss"};

    private DateUtils() {
    }

    /**
     * The current time, in UTC, as "yyyy-MM-dd'T'HH:mm:ss+00:00".
     */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date()).replace("Z", "+00:00");
    }

    /**
     * Negative when first is before second, 0 when both name the same second, positive when first
     * is later; a stamp that is null or can't be read counts as the earliest time.
     */
    public static long compare(String first, String second) {
        return Long.compare(toMillis(first), toMillis(second));
    }

    private static long toMillis(String stamp) {
        if (stamp == null) {
            return Long.MIN_VALUE;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(stamp).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return Long.MIN_VALUE;
    }
}
