/*
 * Handles a dialog button by opening the settings screen that the PermissionRequest builds for its
 * own context.
 */
package com.draralor.brasphone.util.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.yanzhenjie.permission.SettingService;

class SettingsOnClickListener implements DialogInterface.OnClickListener {

    final PermissionRequest requester;
    final SettingService callback;

    SettingsOnClickListener(PermissionRequest requester, SettingService callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null settings intent skips navigation and calls callback.execute() instead.
        Intent intentPermission = requester.createSettingsIntent(requester.context);
        if (intentPermission != null) {
            // From an Activity the screen is started for a result with request code 333, so that
            // activity can react when the user returns. Other contexts just start it.
            if (requester.context instanceof Activity) {
                ((Activity) requester.context).startActivityForResult(intentPermission, 333);
            } else {
                requester.context.startActivity(intentPermission);
            }
        }else{
            callback.execute();
        }
    }

}
