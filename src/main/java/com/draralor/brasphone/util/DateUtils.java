/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat patterns, building a
 * new formatter on each call. Parse and format errors give 0 or an empty string instead of
 * throwing.
 */
package com.draralor.brasphone.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期util
 */

public class DateUtils {
    final static String TAG = DateUtils.class.getSimpleName();

    public static long parseDate(String string, String pattern) {

        // 0 is returned for empty input and for text that will not parse, so a result of 0 cannot
        // be told apart from the epoch itself.
        long value = 0;

        if (!TextUtils.isEmpty(string)) {

            // The formatter uses the default locale and time zone, so the same string can give
            // different millisecond values on differently set devices.
            SimpleDateFormat format = new SimpleDateFormat(pattern);

            Date date = null;

            try {
                date = format.parse(string);
                value = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String string = "";
        try {
            // Any exception from format leaves the result as the empty string.
            string = format.format(time);
        } catch (Exception e) {
        }
        return string;
    }


}
