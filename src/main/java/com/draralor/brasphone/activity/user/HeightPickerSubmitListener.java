/*
 * Confirm-button handler for SelfInfoActivity's height picker. It reads the picked entry from the
 * WheelView given at construction and writes the result straight into the activity's fields.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

import com.draralor.brasphone.views.wheel.WheelView;

/**
 * Applies the chosen height and refreshes its label and the unit visibility.
 */
class HeightPickerSubmitListener implements View.OnClickListener {
    final WheelView wheelView;
    final SelfInfoActivity activity;

    HeightPickerSubmitListener(SelfInfoActivity activity, WheelView wheelView) {
        this.activity = activity;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(View v) {
        activity.heightDialog.cancel();
        // The wheel position indexes heightValues directly, so the wheel must list the same values
        // in the same order.
        activity.height = activity.heightValues[wheelView.getCurrentItem()];
        // heightView shows the bare number with no unit, so its text always matches the value just
        // stored in activity.height.
        activity.heightView.setText(String.valueOf(activity.height));
        activity.updateUnitVisibility();
    }

}
