/*
 * Builds the preview on the UI thread: reads the EXIF angle, measures the file, picks a
 * power-of-two sample size from the clip border's width, and decodes a downsampled RGB_565 copy.
 * It then rotates that copy upright and gives it to the view, and it fills the activity fields
 * that clipBitmap later reads.
 */
package com.draralor.brasphone.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

class LoadImageRunnable implements Runnable {
    final ClipImageActivity cia;

    LoadImageRunnable(ClipImageActivity cia) {
        this.cia = cia;
    }

    @Override
    public void run() {

        cia.clipImageView.setMaxOutputWidth(cia.maxOutputWidth);
        // 得到旋转角度
        cia.rotation = ClipImageActivity.readExifRotation(cia.sourcePath);
        // At 90 or 270 degrees the upright width is the stored height, so sampling uses outHeight.
        boolean needSwap = (cia.rotation == 90 || cia.rotation == 270);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 获取图片的大小
        BitmapFactory.decodeFile(cia.sourcePath, options);
        // 得到图片的宽和高
        cia.sourceWidth = options.outWidth;
        cia.sourceHeight = options.outHeight;

        int sampleResultSize = needSwap ? options.outHeight : options.outWidth;
        // 设置分辨率的大小
        cia.sampleSize = ClipImageActivity.calculateSampleSize(sampleResultSize, cia.clipImageView
                .getClipBorder().width());
        options.inJustDecodeBounds = false;
        options.inSampleSize = cia.sampleSize;
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;

        bitmap = BitmapFactory.decodeFile(cia.sourcePath, options);
        if (cia.rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(cia.rotation);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            // createBitmap can return its input; only a replaced bitmap is recycled, so the shown
            // one stays valid.
            if (newBitmap != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            }
        }
        cia.clipImageView.setImageBitmap(bitmap);
    }
}
