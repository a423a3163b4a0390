/*
 * Asks for permissions with request code 202 when the gallery option is tapped. SelfInfoActivity
 * receives the result, and once permission is granted, onGranted opens the image picker.
 */
package com.draralor.brasphone.activity.user;

import android.annotation.SuppressLint;
import android.view.View;

import com.draralor.brasphone.util.permission.PermissionChecker;

class SelectPhotoClickListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    SelectPhotoClickListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        PermissionChecker.requestPermissions(activity, 202, activity);
    }
}
