/*
 * Posted by DialogHelper.showLoading. On first use it creates the shared loading dialog with
 * cancel and dismiss listeners that clear the field. It then applies the cancelable setting and
 * the message, and shows the dialog if it is not already showing. Later posts reuse the same
 * dialog, so the newest message and cancel setting win. A null context does nothing.
 */
package com.draralor.brasphone.util;

import android.content.Context;

import com.draralor.brasphone.dialog.LoadingDialog;
import com.framework.core.util.Logger;

final class ShowLoadingTask implements Runnable {

    final Context context;

    final boolean cancelable;

    final String message;

    ShowLoadingTask(Context context, boolean cancelable, String message) {
        this.context = context;
        this.cancelable = cancelable;
        this.message = message;
    }

    @Override
    public void run() {
        if (context != null) {
            Logger.debug(DialogHelper.TAG, "showLoadingDialog");
            if (DialogHelper.loadingDialog == null) {
                DialogHelper.loadingDialog = new LoadingDialog
                        (context);
                DialogHelper.loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
                DialogHelper.loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
            }
            DialogHelper.loadingDialog.setCancelable(cancelable);
            DialogHelper.loadingDialog.setMessage(message);
            if (!DialogHelper.loadingDialog.isShowing()) {
                DialogHelper.loadingDialog.show();
            }
        }
    }
}
