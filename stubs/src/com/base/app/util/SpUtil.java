// Stands in for the maker's framework preferences helper (com.base.app.util.SpUtil): the app's
// SharedPreferences.
package com.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.framework.core.BaseApplication;

public class SpUtil {
    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
