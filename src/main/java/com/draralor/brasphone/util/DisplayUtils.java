/*
 * Converts dp to pixels with the default display's density and truncates the result: 10 dp at
 * density 2.75 gives 27 px.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx(Context context, int dpValue) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (dpValue * displayMetrics.density);
    }

}
