package com.evberio.android.app.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * A date (the sign-up's birthday) as the device's medium date text.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }
}
