/*
 * Dismiss listener on the shared loading dialog; it clears DialogHelper.loadingDialog so the next
 * showLoading builds a fresh dialog.
 */
package com.draralor.brasphone.util;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final ShowLoadingTask task;

    LoadingDismissListener(ShowLoadingTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogHelper.loadingDialog = null;
    }
}
