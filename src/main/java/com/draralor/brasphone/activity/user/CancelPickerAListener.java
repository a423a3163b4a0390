package com.draralor.brasphone.activity.user;

import android.view.View;

/**
 * Dismisses the height picker dialog and leaves the stored height unchanged.
 */
class CancelPickerAListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    CancelPickerAListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.heightDialog.cancel();
    }
}
