package com.draralor.brasphone.util.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.draralor.brasphone.VitaPhoneApplication;
import com.yanzhenjie.permission.q;

/**
 * Button handler that can close the screen or the app before calling callback.b().
 */
class ExitOnClickListener implements DialogInterface.OnClickListener {

    final PermissionRequest requester;
    final q callback;
    final boolean finishActivity;

    ExitOnClickListener(PermissionRequest requester,boolean finishActivity, q callback) {
        this.requester = requester;
        this.finishActivity  = finishActivity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An Activity context is finished; any other context exits the whole application instead.
        // callback.b() runs either way.
        if(finishActivity){
            if (requester.context instanceof Activity){
                ((Activity) requester.context).finish();
            }else{
                ((VitaPhoneApplication)VitaPhoneApplication.getInstance()).exitApp();
            }
        }
        callback.b();
    }
}
