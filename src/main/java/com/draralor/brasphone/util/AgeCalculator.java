/*
 * Gives ages as decimal strings by subtracting calendar years only; month and day are ignored.
 */
package com.draralor.brasphone.util;

import java.util.Calendar;

public class AgeCalculator {

    public static String ageFromBirthYear(int year) {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        return "" + (curYear - year);
    }

    public static String ageFromTimestamp(long time) {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);

        // The current year must be read first, because this call overwrites the same calendar.
        cal.setTimeInMillis(time);
        int oldYear = cal.get(Calendar.YEAR);

        return "" + (curYear - oldYear);
    }
}
