/*
 * Wraps a support-library AlertDialog as a CompatDialog so that show() reaches it.
 */
package com.draralor.brasphone.util.permission;

import android.support.v7.app.AlertDialog;

class SupportDialog extends  CompatDialog{

    private  AlertDialog dialog;

    SupportDialog(AlertDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }
}
