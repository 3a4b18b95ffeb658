/*
 * Formats as yyyy-MM-dd in the default time zone, with a fresh formatter each call.
 */
package com.gartenix.openapi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** yyyy-MM-dd */
    public static String date2Str(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
