/*
 * Parses and formats timestamp strings in the pattern yyyy-MM-dd'T'HH:mm:ssZ for display and
 * ordering. Most methods get their parser from getIsoFormat, which lazily builds one shared
 * SimpleDateFormat and gives each caller a clone, since a SimpleDateFormat keeps mutable state
 * while parsing. The static locale set through setLocale feeds that ISO format, formatLongDate and
 * formatLocalDateTime. Unparseable input is mostly logged and turned into an empty string, null or
 * a sort position.
 */
package app.imageformat;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import logging.Logger;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.format.FormatStyle;
import org.threeten.bp.format.ResolverStyle;

public final class DateFormatter {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private static final String tag = DateFormatter.class.getSimpleName();
    private static SimpleDateFormat isoFormat;
    private static final Pattern durationPattern = Pattern.compile("P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE);

    /**
     * Empty sorts before non-empty and unparseable before parseable, so two empty or two
     * unreadable strings compare equal; parsed values compare as absolute instants, so differing
     * offsets still order by real time.
     */
    public static int compareDates(String first, String second) {
        Date firstDate;
        boolean firstEmpty = StringUtils.isNullOrEmpty(first);
        boolean secondEmpty = StringUtils.isNullOrEmpty(second);
        if (firstEmpty && secondEmpty) {
            return 0;
        }
        if (firstEmpty) {
            return -1;
        }
        if (secondEmpty) {
            return 1;
        }
        Date secondDate = null;
        try {
            firstDate = getIsoFormat().parse(first);
        } catch (ParseException | NumberFormatException e) {
            Logger.tag(tag).error(e);
            firstDate = null;
        }
        try {
            secondDate = getIsoFormat().parse(second);
        } catch (ParseException | NumberFormatException e) {
            Logger.tag(tag).error(e);
        }
        if (firstDate == null && secondDate == null) {
            return 0;
        }
        if (firstDate == null) {
            return -1;
        }
        if (secondDate == null) {
            return 1;
        }
        return firstDate.compareTo(secondDate);
    }

    private static DateFormat timeFormat;

    public static String formatTime(String str) {
        if (timeFormat == null) {
            timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        }
        // Built on first use with the short time style of the locale at that moment, and formats
        // in the device's time zone.
        return timeFormat.format(parseDate(str));
    }

    public static String formatRelativeDay(Context context, String str) {
        if (context == null || str == null) {
            return "";
        }
        try {
            long then = getIsoFormat().parse(str).getTime();
            long now = new Date().getTime();
            Time thenTime = new Time();
            thenTime.set(then);
            Time nowTime = new Time();
            nowTime.set(now);
            // Compares Julian day numbers in local time, so 23:50 one evening and 00:10 the next
            // morning count as one day apart.
            int julianDay = Time.getJulianDay(then, thenTime.gmtoff);
            int dayDistance = Math.abs(Time.getJulianDay(now, nowTime.gmtoff) - julianDay);
            boolean inPast = now > then;
            // One day apart picks the past or future resource; same day has its own resource;
            // under a week shows the weekday; further shows a numeric date with year and weekday.
            if (dayDistance == 1) {
                if (inPast) {
                    return context.getResources().getString(2132019872);
                }
                return context.getResources().getString(2132019725);
            } else if (dayDistance == 0) {
                return context.getResources().getString(2132019724);
            } else {
                return dayDistance < 7 ? DateUtils.formatDateTime(context, then, DateUtils.FORMAT_SHOW_WEEKDAY) : DateUtils.formatDateTime(context, then, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
            }
        } catch (ParseException | NumberFormatException e) {
            Logger.tag(tag).error(e);
            return "";
        }
    }

    public static Locale locale;

    public static String formatLocalDateTime(String str) {
        String fallback = "";
        if (str != null) {
            // Keeps the first 19 characters, dropping any offset; a shorter string throws
            // StringIndexOutOfBoundsException here, outside the try.
            String substring = str.substring(0, 19);
            try {
                // The time of day is parsed but only the date is printed, in the localized long
                // style.
                return LocalDateTime.parse(substring, DateTimeFormatter.ISO_LOCAL_DATE_TIME.withResolverStyle(ResolverStyle.SMART)).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale));
            } catch (DateTimeParseException e) {
                e.printStackTrace();
                return fallback;
            }
        } else {
            return fallback;
        }
    }

    public static String formatLongDate(Context context, String str) {
        if (context == null || str == null) {
            return "";
        }
        try {
            // A new formatter per call with the shared locale; the month is written out in full.
            return new SimpleDateFormat("MMMM dd, yyyy", locale).format(getIsoFormat().parse(str));
        } catch (ParseException e) {
            Logger.tag(tag).error(e);
            return "";
        }
    }

    /**
     * Null for null, empty or unparseable input; the failing text is logged.
     */
    public static Date parseDate(String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            return null;
        }
        try {
            return getIsoFormat().parse(str);
        } catch (ParseException e) {
            Logger.tag(tag).error(e, "Error parsing date: %s", str);
            return null;
        }
    }

    /**
     * The lock covers only creation; each caller then receives its own copy of the single instance. The
     * locale is captured on first use, so setLocale must run before any ISO parse or format, and
     * later changes do not reach it.
     */
    private static synchronized DateFormat getIsoFormat() {
        SimpleDateFormat simpleDateFormat;
        synchronized (DateFormatter.class) {
            if (isoFormat == null) {
                isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
            }
            simpleDateFormat = (SimpleDateFormat) isoFormat.clone();
        }
        return simpleDateFormat;
    }

    /**
     * The offset is written in the +hhmm form of the Z pattern letter.
     */
    public static String formatNow() {
        return getIsoFormat().format(new Date());
    }

    @Deprecated
    public static long addMinutes(String str, int minutes) {
        // Epoch milliseconds of the parsed time plus minutes, negative values subtracting; null or
        // empty input gives 0.
        if (StringUtils.isNullOrEmpty(str)) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(str));
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    private DateFormatter() {
    }

    /**
     * formatLongDate and formatLocalDateTime read this field on every call, so later changes do
     * reach those two.
     */
    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }
}
