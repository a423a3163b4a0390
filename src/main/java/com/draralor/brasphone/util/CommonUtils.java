/*
 * Small static helpers for a phone-number format check, network state, screen density and decimal
 * rounding.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNumber(String mobile) {
        // matches needs the whole string to fit, e.g. "13812345678" passes, "12812345678" fails on
        // its second digit and "+8613812345678" fails; a null argument throws.
        return mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(2.345, 1) gives 2.3.
     */
    public static double round(double value, int scale) {
        // A negative scale rounds to tens or more, e.g. round(1234, -2) gives 1200.0.
        double factor = Math.pow(10, scale);
        return Math.round(value * factor) / factor;
    }
}
