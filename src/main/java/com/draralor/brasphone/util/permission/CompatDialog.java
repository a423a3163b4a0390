/*
 * Holds the factory that picks a dialog builder by platform level; CompatDialog itself only
 * declares show().
 */
package com.draralor.brasphone.util.permission;

import android.content.Context;
import android.os.Build;

public abstract class CompatDialog {

    public abstract void show();



    /**
     * API 21 and up get the platform AlertDialog builder; older versions get SupportDialogBuilder.
     */
    public static DialogBuilder createBuilder(Context context){
        // API level 21 is Android 5.0.
        if(Build.VERSION.SDK_INT>=21){
            return new FrameworkDialogBuilder(context);
        }else{
            return new SupportDialogBuilder(context);
        }
    }
}
