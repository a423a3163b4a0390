/*
 * Cancel-button handler for SelfInfoActivity's weight picker; cancelling weightDialog is all it
 * does, so weightView and the unit visibility are not touched either.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

/**
 * Dismisses the weight picker dialog and leaves the stored weight unchanged.
 */
class WeightPickerCancelListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    WeightPickerCancelListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.weightDialog.cancel();
    }
}
