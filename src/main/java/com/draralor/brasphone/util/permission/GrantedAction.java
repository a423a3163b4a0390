/*
 * Each request code chooses which probes must pass: camera for 201 and 211, camera plus audio for
 * 204 and 210, audio for 203, Bluetooth for 212 and 213, and none for the rest.
 */
package com.draralor.brasphone.util.permission;

import android.content.Context;

import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * Runs on the granted list and re-probes the hardware for the request code before trusting it;
 * success reports onGranted, and failure prompts again with list.
 */
final class GrantedAction  implements Action {

    final int requestCode;
    final PermissionCallback callback;
    final Context context;

    GrantedAction(int requestCode,PermissionCallback callback,Context context){
        this.requestCode = requestCode;
        this.callback = callback;
        this.context = context;
    }

    /**
     * list holds the permissions just granted; it is also the list shown in the prompt when a
     * probe fails.
     */
    @Override
    public void onAction(List<String> list) {
        /**
         * 再次检查可用性 以再次检查并提示缺失权限
         */
        switch (requestCode) {
            case 201:
            case 211:
                if (PermissionChecker.isCameraUsable()) {
                    // callback may be null; every report checks it first.
                    if (callback != null) {
                        callback.onGranted(requestCode);
                    }

                } else {
                    // A failed probe reports nothing to callback; the user only gets the settings
                    // prompt, with finishActivity false.
                    new PermissionRequest(context).start(list, false);
                }
                break;
            case 204:
            case 210:
                // && skips the audio probe when the camera probe has already failed.
                if (PermissionChecker.isCameraUsable() && PermissionChecker.isAudioUsable()) {
                    if (callback != null) {
                        callback.onGranted(requestCode);
                    }
                } else {
                    new PermissionRequest(context).start(list, false);
                }
                break;
            // 203 needs only the audio probe; the camera is not checked.
            case 203:
                if (PermissionChecker.isAudioUsable()) {
                    if (callback != null) {
                        callback.onGranted(requestCode);
                    }
                } else {
                    new PermissionRequest(context).start(list, false);
                }
                break;
            // Bluetooth codes never prompt here; the adapter probe alone decides onGranted or
            // onDenied.
            case 212:
            case 213:
                // This probe needs context, unlike the camera and audio probes.
                if (PermissionChecker.isBluetoothUsable(context)) {
                    if (callback != null) {
                        callback.onGranted(requestCode);
                    }
                } else {
                    if (callback != null) {
                        callback.onDenied(requestCode);
                    }
                }

                break;
            // Any other code, such as storage or location, is reported as granted without a probe.
            default:
                if (callback != null) {
                    callback.onGranted(requestCode);
                }
                break;
        }
    }
}
