/*
 * Handles the retry button in the not-found dialog by closing the dialog if it is open and calling
 * startScan on its AddDeviceActivity, which clears the found flag and restarts the radar and
 * discovery.
 */
package com.draralor.brasphone.activity.device;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {

    final AddDeviceActivity activity;
    
    ReplayClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.notFoundDialog != null && activity.notFoundDialog.isShowing()) {
            activity.notFoundDialog.dismiss();
        }
        activity.startScan();
    }

}
