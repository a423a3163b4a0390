/*
 * A Runnable that clears Glide's disk cache, which Glide allows only off the main thread.
 */
package com.draralor.brasphone.util;

import android.content.Context;

import com.bumptech.glide.Glide;

final class ClearDiskCacheTask implements Runnable {

    final Context context;

    ClearDiskCacheTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Glide.get(context).clearDiskCache();
    }
}
