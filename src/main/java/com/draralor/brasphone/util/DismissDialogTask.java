/*
 * Posted by DialogHelper.dismissDialog: cancels the shared loading dialog if it is showing, and
 * clears the field in either case.
 */
package com.draralor.brasphone.util;

final class DismissDialogTask implements Runnable {

    @Override
    public void run() {
        if (DialogHelper.loadingDialog != null && DialogHelper.loadingDialog.isShowing()) {
            DialogHelper.loadingDialog.cancel();
        }
        DialogHelper.loadingDialog = null;
    }
}
