package com.evberio.android.app.utils;

import java.util.Locale;

import app.imageformat.AppUtils2;

/**
 * Layout and formatting helpers of the older lists. getLocale is the app's language (one of the
 * supported ones), in which prices are formatted.
 */
public final class ColumnUtils {

    private ColumnUtils() {
    }

    public static Locale getLocale() {
        return AppUtils2.getSupportedLocale();
    }
}
