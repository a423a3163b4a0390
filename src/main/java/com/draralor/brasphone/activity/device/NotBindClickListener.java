/*
 * Handles the leave button in the not-found dialog: it closes the dialog, disconnects Bluetooth,
 * marks the device as not loaded in DeviceStatus and finishes the AddDeviceActivity it was built
 * with, the same exit as that page's own not-bind link.
 */
package com.draralor.brasphone.activity.device;

import android.view.View;

import com.velraria.status.DeviceStatus;

class NotBindClickListener implements View.OnClickListener {

    final AddDeviceActivity activity;
    
    NotBindClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.notFoundDialog != null && activity.notFoundDialog.isShowing()) {
            activity.notFoundDialog.dismiss();
        }
        activity.bindManager.disconnect();
        DeviceStatus.getInstance().setLoaded(false);
        activity.finish();
    }
    
}
