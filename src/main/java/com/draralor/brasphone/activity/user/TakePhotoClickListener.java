/*
 * Asks for permissions with request code 201 when the photograph option is tapped; once permission
 * is granted, SelfInfoActivity.onGranted starts the camera capture.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

import com.draralor.brasphone.util.permission.PermissionChecker;

class TakePhotoClickListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    TakePhotoClickListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionChecker.requestPermissions(activity, 201, activity);
    }
}
