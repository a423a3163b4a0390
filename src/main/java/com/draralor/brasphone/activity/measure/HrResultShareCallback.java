package com.draralor.brasphone.activity.measure;

import cn.sharesdk.a.b_2;

import com.base.lib.log.Logger;

import java.util.HashMap;

/**
 * Receives the share outcome; each overload is chosen by its extra argument and only writes a log
 * line.
 */
class HrResultShareCallback implements cn.sharesdk.a.d {
    final HrResultShareClickListener clickListener;

    HrResultShareCallback(HrResultShareClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void a(b_2 shareAction, int action) {
        // Overload with no extra argument logs "onCancel".
        Logger.log(clickListener.activity.tag, "onCancel");
    }

    @Override
    public void a(b_2 shareAction, int action, Throwable throwable) {
        // Overload with a Throwable logs "error".
        Logger.log(clickListener.activity.tag, "error");
    }

    @Override
    public void a(b_2 shareAction, int action, HashMap<String, Object> stringObjectHashMap) {
        // Overload with a result map logs "com".
        Logger.log(clickListener.activity.tag, "com");
    }
}
