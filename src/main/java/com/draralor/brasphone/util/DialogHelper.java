/*
 * Static helpers for toasts, one shared loading dialog and an exit confirmation. The toast and
 * loading calls only post a task to a Handler, so they return before anything shows and the tasks
 * run in the order they were posted. The loading dialog lives in the static loadingDialog field,
 * which ShowLoadingTask, DismissDialogTask and the two loading listeners all read or clear.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.os.Handler;

import com.draralor.brasphone.R;
import com.draralor.brasphone.dialog.ConfirmDialog;
import com.draralor.brasphone.dialog.LoadingDialog;
import com.framework.core.util.Logger;

/**
 * 主要提供一些比较有用的任务
 */

public class DialogHelper {

    /**
     * Bound to the looper of the thread that loads this class, and every posted task runs on that
     * thread.
     */
    static Handler handler = new Handler();

    /**
     * At most one loading dialog exists at a time; this is null when none has been created or
     * after it was cancelled or dismissed.
     */
    static LoadingDialog loadingDialog;

    final static String TAG = DialogHelper.class.getSimpleName();

    /**
     * 显示消息
     *
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showToast(Context context, String message) {
        handler.post(new ShowToastTask(context, message));

    }

    /**
     * 显示加载中对话框
     * @param context
     * @param message   显示的消息
     */
    public static void showCancelableLoading(Context context, String message) {
        showLoading(context, message, true);
    }

    /**
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showLoading(Context context, String message, boolean cancelable) {
        // Calling this while the dialog is showing reuses it and only updates its message and
        // cancelable setting.
        handler.post(new ShowLoadingTask(context, cancelable, message));
    }

    /**
     * 关闭对话框
     */
    public static void dismissDialog() {
        Logger.debug(TAG, "dismissDialog");
        // Dismissal is posted too, so a showLoading followed by dismissDialog runs in that order.
        handler.post(new DismissDialogTask());
    }

    /**
     * 退出对话框
     * @param context
     */
    public static void showExitDialog(Context context) {
        // Unlike the other helpers, this builds and shows the dialog at once rather than through
        // the handler.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText("是否退出");
        confirmDialog.setMessageText("是否退出" + context.getString(R.string.app_name) + "?");
        confirmDialog.setCancelText(context.getString(R.string.cancel));
        confirmDialog.setConfirmText(context.getString(R.string.exit));
        confirmDialog.setOnConfirmClickListener(new ExitClickListener());
        confirmDialog.show();
    }

}
