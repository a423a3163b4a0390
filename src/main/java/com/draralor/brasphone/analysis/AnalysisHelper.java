package com.draralor.brasphone.analysis;

import android.app.Activity;
import android.content.Intent;

import com.draralor.brasphone.activity.MainActivity;

/**
 * Navigation shared by the profile screens.
 */
public class AnalysisHelper {

    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
