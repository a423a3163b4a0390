/*
 * Sends the user from a profile screen back to MainActivity.
 */
package com.draralor.brasphone.analysis;

import android.app.Activity;
import android.content.Intent;

import com.draralor.brasphone.activity.MainActivity;

/**
 * Navigation shared by the profile screens.
 */
public class AnalysisHelper {

    /**
     * CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP then hands
     * the intent to that instance through onNewIntent.
     */
    public static void openMain(Activity activity) {
        // Returns to the running main screen instead of stacking a second one.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
