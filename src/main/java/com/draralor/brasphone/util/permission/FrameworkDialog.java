/*
 * Wraps a platform AlertDialog as a CompatDialog and forwards show() to it.
 */
package com.draralor.brasphone.util.permission;

import android.app.AlertDialog;

class FrameworkDialog extends CompatDialog {

    private  AlertDialog dialog;

    FrameworkDialog(AlertDialog dialog){
        this.dialog = dialog;
    }


    @Override
    public void show() {
        dialog.show();
    }
}
