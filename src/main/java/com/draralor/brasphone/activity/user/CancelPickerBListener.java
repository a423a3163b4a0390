package com.draralor.brasphone.activity.user;

import android.view.View;

/**
 * Dismisses the weight picker dialog and leaves the stored weight unchanged.
 */
class CancelPickerBListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    CancelPickerBListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.weightDialog.cancel();
    }
}
