/*
 * Draws a dial background with a needle bitmap rotated about the dial's center to show a value.
 * setValue turns the value into an angle and requests a redraw. onDraw paints the background at
 * the top-left, then draws the needle through a reused matrix that is rotated, drawn and reset.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.brasphone.R;

public class HrResultCircleScale extends View {

    private Matrix rotationMatrix;

    private float centerX;
    private float centerY;

    private Bitmap pickerBitmap;

    private Bitmap backgroundBitmap;

    private float angle;

    private int maxValue;

    private int minValue;

    Handler handler;

    float scaleValue;

    Runnable scaleTask;

    int frameCount = 0;

    public HrResultCircleScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rotationMatrix = new Matrix();

        this.centerX = 0;
        this.centerY = 0;

        this.angle = 180.0f;

        this.maxValue = 180;
        this.minValue = 0;

        this.scaleTask = new ScaleAnimationTask(this);
        this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hr_table_picker);
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hr_scale_table_bg);

        // The needle pivots at the middle of its left edge, so its origin is placed half a needle
        // height above the background's center; after the translation the pivot lands exactly on
        // that center.
        centerX = backgroundBitmap.getWidth() / 2f;
        centerY = backgroundBitmap.getHeight() / 2f - pickerBitmap.getHeight() / 2f;

        handler = new Handler();

    }

    public void setValue(float value) {

        if (value > 180) {
            value = 180;
        }

        // maxValue - minValue is 180, so each unit is one degree: 0 gives 180, 90 gives 270 and
        // 180 gives 360. Values over 180 are clamped, while negative values are not.
        angle = 180 + (180f / (maxValue - minValue)) * value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // Rotate, translate and draw, then apply the inverse steps in reverse so the shared matrix
        // returns to identity before the next frame.
        rotationMatrix.postRotate(angle, 0, pickerBitmap.getHeight() / 2);
        rotationMatrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(pickerBitmap, rotationMatrix, null);
        rotationMatrix.postTranslate(centerX * -1, centerY * -1);
        rotationMatrix.postRotate(angle * -1, 0, pickerBitmap.getHeight() / 2);
    }

}
