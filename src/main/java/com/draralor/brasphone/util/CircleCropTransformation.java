/*
 * A Glide transformation that cuts the centered square out of a bitmap and paints it as a circle
 * on an ARGB_8888 bitmap with that side length. The corners outside the circle are left unpainted.
 * getId returns the class name, so Glide treats every instance as the same transformation when it
 * keys its cache.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片圆形裁剪转换
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // Centre crop example: a 200x100 source gives size 100, x 50 and y 0, which keeps the
        // middle 100x100.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap of the right size is reused when Glide has one; otherwise a new one is
        // made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // For size 100 the circle has radius 50 and is centred at (50,50), so it just touches each
        // edge.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result's size always follows the source's
        // shorter side.
        return cropCircle(pool, toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

}
