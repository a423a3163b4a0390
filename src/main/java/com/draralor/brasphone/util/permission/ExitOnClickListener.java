package com.draralor.brasphone.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.draralor.brasphone.VitaPhoneApplication;
import com.yanzhenjie.permission.SettingService;

/**
 * Button handler that can close the screen or the app before calling callback.cancel().
 */
class ExitOnClickListener implements DialogInterface.OnClickListener {

    final PermissionRequest requester;
    final SettingService callback;
    final boolean finishActivity;

    ExitOnClickListener(PermissionRequest requester,boolean finishActivity, SettingService callback) {
        this.requester = requester;
        this.finishActivity  = finishActivity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An Activity context is finished; any other context exits the whole application instead.
        // callback.cancel() runs either way.
        if(finishActivity){
            if (requester.context instanceof Activity){
                ((Activity) requester.context).finish();
            }else{
                ((VitaPhoneApplication)VitaPhoneApplication.getInstance()).exitApp();
            }
        }
        callback.cancel();
    }
}
