/*
 * Sends taps on the title bar's right button to SelfInfoActivity.submitInfo, the same validation
 * and save path the save button uses.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

class SaveInfoClickListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    SaveInfoClickListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitInfo();
    }
}
