/*
 * Cancel listener on the shared loading dialog; it clears DialogHelper.loadingDialog so the next
 * showLoading builds a new dialog.
 */
package com.draralor.brasphone.util;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final ShowLoadingTask task;

    LoadingCancelListener(ShowLoadingTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogHelper.loadingDialog = null;
    }
}
