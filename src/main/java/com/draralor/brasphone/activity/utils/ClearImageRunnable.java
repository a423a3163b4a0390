/*
 * Clears the clip view's bitmap when run, dropping the preview image from the view.
 */
package com.draralor.brasphone.activity.utils;

class ClearImageRunnable implements Runnable {
    final ClipImageActivity cia;

    ClearImageRunnable(ClipImageActivity cia) {
        this.cia = cia;
    }

    @Override
    public void run() {
        cia.clipImageView.setImageBitmap(null);
    }
}
