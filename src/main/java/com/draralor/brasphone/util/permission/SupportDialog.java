package com.draralor.brasphone.util.permission;

import android.support.v7.app.r;

/**
 * Wraps the dialog built by SupportDialogBuilder; show only delegates to it.
 */
class SupportDialog extends  Dialog2{

    private  r dialog;

    SupportDialog(r dialog){
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }
}
