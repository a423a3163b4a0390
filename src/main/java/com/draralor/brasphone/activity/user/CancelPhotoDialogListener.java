/*
 * Closes the photo source dialog that SelfInfoActivity.showPhotoDialog opens when its cancel
 * option is tapped.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

class CancelPhotoDialogListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    CancelPhotoDialogListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoDialog.cancel();
    }
}
