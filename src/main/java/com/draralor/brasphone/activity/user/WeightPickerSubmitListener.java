/*
 * Confirm-button handler for SelfInfoActivity's weight picker. It closes weightDialog, takes the
 * picked entry from the WheelView given at construction and stores it in activity.weight. It then
 * shows that value in weightView and asks the activity to update the unit visibility.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

import com.draralor.brasphone.views.wheel.WheelView;

class WeightPickerSubmitListener implements View.OnClickListener {
    final WheelView wheelView;
    final SelfInfoActivity activity;

    WeightPickerSubmitListener(SelfInfoActivity activity, WheelView wheelView) {
        this.activity = activity;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(View v) {
        activity.weightDialog.cancel();
        // The wheel position indexes weightValues directly, so both must hold the same values in
        // the same order.
        activity.weight = activity.weightValues[wheelView.getCurrentItem()];
        activity.weightView.setText(String.valueOf(activity.weight));
        activity.updateUnitVisibility();
    }
}
