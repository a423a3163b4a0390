package com.draralor.brasphone.activity.measure;

import cn.sharesdk.a.b_2;

import java.util.HashMap;

/**
 * All three outcome overloads are empty, so the share result has no effect on this screen.
 */
class HrvResultShareCallback implements cn.sharesdk.a.d {
    final HrvResultShareClickListener clickListener;

    HrvResultShareCallback(HrvResultShareClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void a(b_2 shareAction, int action) {
    }

    @Override
    public void a(b_2 shareAction, int action, Throwable throwable) {
    }

    @Override
    public void a(b_2 shareAction, int action, HashMap<String, Object> stringObjectHashMap) {
    }
}
