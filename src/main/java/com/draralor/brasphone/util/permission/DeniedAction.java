/*
 * Action for the denied branch of an AndPermission request. It shows the settings prompt and
 * reports onDenied. For the Bluetooth codes, a hardware check can instead turn a denial into
 * onGranted.
 */
package com.draralor.brasphone.util.permission;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * Decides per request code; only 212 and 213 get a hardware probe here.
 */
final class DeniedAction implements  Action{

    final int requestCode;
    final Context context;
    final PermissionCallback callback;

    DeniedAction(int requestCode,Context context,PermissionCallback callback){
        this.requestCode = requestCode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onAction(List<String> list) {

        switch (requestCode) {
            case 212:
            case 213:
                // A location permission in list triggers the prompt again and reports denied;
                // otherwise the Bluetooth probe decides.
                if(list.contains(Manifest.permission.ACCESS_FINE_LOCATION) || list.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){

                    // The prompt is shown with finishActivity false, and onDenied follows at once
                    // without waiting for the user's choice in the dialog.
                    new PermissionRequest(context).start(list, false);
                    if (callback != null) {
                        callback.onDenied(requestCode);
                    }
                }else if (PermissionChecker.isBluetoothUsable(context)) {
                    if (callback != null) {
                        callback.onGranted(requestCode);
                    }
                } else {
                    if (callback != null) {
                        callback.onDenied(requestCode);
                    }
                }
                break;
            // Every other code prompts again with list and reports onDenied.
            default:
                new PermissionRequest(context).start(list, false);
                if (callback != null) {
                    callback.onDenied(requestCode);
                }
                break;
        }
    }
}
