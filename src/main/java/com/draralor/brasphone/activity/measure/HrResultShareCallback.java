/*
 * Logs the outcome of a share started by HrResultShareClickListener. The log tag is taken from the
 * result activity, reached through that listener.
 */
package com.draralor.brasphone.activity.measure;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.framework.core.util.Logger;

import java.util.HashMap;

/**
 * Receives the share outcome; each callback only writes a log line.
 */
class HrResultShareCallback implements PlatformActionListener {
    final HrResultShareClickListener clickListener;

    HrResultShareCallback(HrResultShareClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onCancel(Platform shareAction, int action) {
        // Only fixed text is logged; the platform and action code are not used.
        Logger.log(clickListener.activity.tag, "onCancel");
    }

    @Override
    public void onError(Platform shareAction, int action, Throwable throwable) {
        // The Throwable is not logged, so the cause of the error is lost.
        Logger.log(clickListener.activity.tag, "error");
    }

    @Override
    public void onComplete(Platform shareAction, int action, HashMap<String, Object> stringObjectHashMap) {
        // The returned map is ignored; only "com" is written.
        Logger.log(clickListener.activity.tag, "com");
    }
}
