// Stands in for the maker's framework app-info helper (com.base.lib.util.AppInfo).
package com.base.lib.util;

import android.content.Context;

public class AppInfo {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
