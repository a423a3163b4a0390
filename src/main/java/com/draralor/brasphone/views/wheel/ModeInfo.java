/*
 * Reports the display width in pixels, read afresh from the context's resources on every call.
 */
package com.draralor.brasphone.views.wheel;

import android.content.Context;

/**
 * Screen size used to size the picker and tip dialogs.
 */
public class ModeInfo {

    private final Context context;

    public ModeInfo(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
