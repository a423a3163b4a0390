/*
 * Cancel-button handler for SelfInfoActivity's height picker; cancelling heightDialog is all it
 * does, so heightView and the unit visibility are not touched either.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

/**
 * Dismisses the height picker dialog and leaves the stored height unchanged.
 */
class HeightPickerCancelListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    HeightPickerCancelListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.heightDialog.cancel();
    }
}
