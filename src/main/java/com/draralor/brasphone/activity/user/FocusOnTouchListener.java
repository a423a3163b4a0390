/*
 * Moves focus to the touched view, the self-info background layout, and returns false so the touch
 * still gets normal handling.
 */
package com.draralor.brasphone.activity.user;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
    final SelfInfoActivity activity;

    FocusOnTouchListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        return false;
    }
}
