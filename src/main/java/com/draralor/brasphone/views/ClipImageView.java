/*
 * Shows a bitmap behind a fixed crop frame, with imageMatrix as the one record of how the image
 * sits on screen. onSizeChanged sizes the frame and, like setImageBitmap, queues a refit that
 * makes the image just cover it. Drags translate the matrix and pinches scale it, and each change
 * is followed by applyMatrixBounds and setImageMatrix. clip reads the same matrix back to map the
 * frame to bitmap pixels.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under a fixed crop frame: drag pans, pinch and double tap zoom, and the image always
 * covers the frame. clip() returns the part of the bitmap inside the frame.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * While true, onTouchEvent ignores drags and onScaleBegin refuses new pinches; nothing in this
     * class sets it.
     */
    boolean animating;
    /**
     * Placeholders until refreshMatrix replaces both with the fitted scale and four times it.
     */
    float maxScale = 4f;
    float minScale = 1f;
    final Matrix imageMatrix = new Matrix();

    /**
     * Shared buffer: getClipMatrixValues returns this same array every time, so values a caller
     * holds change on the next call.
     */
    private final float[] matrixValues = new float[9];
    private final Rect clipBorder = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private int aspectX = 1;
    private int aspectY = 1;
    private String tip;
    private int maxOutputWidth;
    /**
     * Pointer position of the previous event, so each move translates by the delta since then.
     */
    private float lastX, lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    public Rect getClipBorder() {
        return clipBorder;
    }

    public float[] getClipMatrixValues() {
        imageMatrix.getValues(matrixValues);
        return matrixValues;
    }

    public float getScale() {
        return getClipMatrixValues()[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap may arrive before layout has sized the frame; post queues the task to run
        // after this call returns, on the UI thread.
        post(new MatrixRefreshTask(this));
    }

    /**
     * The frame keeps the aspect ratio, spans the width less a margin of a tenth on each side, and
     * is centred.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int margin = w / 10;
        int borderWidth = w - 2 * margin;
        // Example: w 1600, h 900, aspect 1:1 gives margin 160 and a 1280-pixel square, taller than
        // 580, so the frame shrinks to 580 by 580 at left 510, top 160.
        int borderHeight = borderWidth * aspectY / aspectX;
        if (borderHeight > h - 2 * margin) {
            borderHeight = h - 2 * margin;
            borderWidth = borderHeight * aspectX / aspectY;
        }
        int left = (w - borderWidth) / 2;
        int top = (h - borderHeight) / 2;
        clipBorder.set(left, top, left + borderWidth, top + borderHeight);
        post(new MatrixRefreshTask(this));
    }

    /**
     * Fits the image so that it just covers the frame, centred on it; that is the smallest zoom,
     * and four times it the largest.
     */
    void refreshMatrix() {
        Drawable d = getDrawable();
        // A missing drawable, an unsized frame or zero intrinsic sizes would make the scale below
        // meaningless, so the matrix is left as it is.
        if (d == null || clipBorder.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes both sides at least frame-sized. Example: frame 800 by 800
        // centred at (500, 800), image 400 by 200 gives max(2, 4) = 4, a 1600 by 800 image and a
        // translation of (-300, 400), so top and bottom meet the frame exactly.
        float scale = Math.max((float) clipBorder.width() / d.getIntrinsicWidth(),
                (float) clipBorder.height() / d.getIntrinsicHeight());
        minScale = scale;
        maxScale = scale * 4;
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(clipBorder.exactCenterX() - d.getIntrinsicWidth() * scale / 2,
                clipBorder.exactCenterY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves the image back so that no edge of it lies inside the frame.
     */
    void applyMatrixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Since the zoom stays at or above minScale the image is at least frame-sized, so per axis
        // at most one edge can be inside; a left edge at 120 with the frame at 100 gives dx = -20.
        if (rect.left > clipBorder.left) {
            dx = clipBorder.left - rect.left;
        } else if (rect.right < clipBorder.right) {
            dx = clipBorder.right - rect.right;
        }
        if (rect.top > clipBorder.top) {
            dy = clipBorder.top - rect.top;
        } else if (rect.bottom < clipBorder.bottom) {
            dy = clipBorder.bottom - rect.bottom;
        }
        // Only the matrix changes; callers follow with setImageMatrix to show it.
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * The bitmap's pixels inside the frame, scaled down to maxOutputWidth when that is set and
     * smaller.
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        float[] values = getClipMatrixValues();
        float scale = values[Matrix.MSCALE_X];
        // Screen to bitmap: subtract the translation, divide by the zoom. With frame left 100, top
        // 400, 800 wide, zoom 4 and translation (-300, 400), x = (100 + 300) / 4 = 100, y = 0 and
        // w = h = 200.
        int x = Math.max(0, (int) ((clipBorder.left - values[Matrix.MTRANS_X]) / scale));
        int y = Math.max(0, (int) ((clipBorder.top - values[Matrix.MTRANS_Y]) / scale));
        int w = Math.min(source.getWidth() - x, (int) (clipBorder.width() / scale));
        int h = Math.min(source.getHeight() - y, (int) (clipBorder.height() / scale));
        Matrix m = new Matrix();
        // Scaling is done inside createBitmap with filtering; maxOutputWidth 100 on that 200-pixel
        // crop gives s = 0.5 and a 100 by 100 result.
        if (maxOutputWidth > 0 && w > maxOutputWidth) {
            float s = (float) maxOutputWidth / w;
            m.postScale(s, s);
        }
        return Bitmap.createBitmap(source, x, y, w, h, m, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // During pinches, multi-touch or animation only the last position is tracked, so the first
        // single-finger move afterwards starts from where the finger now is instead of jumping.
        if (animating || scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrixBounds();
                setImageMatrix(imageMatrix);
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        // Example: zoom 2, minScale 1.5 and a pinch factor of 0.5 would give 1, so the factor
        // becomes 0.75 and the zoom lands exactly on 1.5.
        float factor = detector.getScaleFactor();
        // Keeps the zoom between minScale and maxScale.
        if (scale * factor < minScale) {
            factor = minScale / scale;
        } else if (scale * factor > maxScale) {
            factor = maxScale / scale;
        }
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        applyMatrixBounds();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return !animating;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Dims everything outside the frame and outlines it, with the tip below.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(clipBorder, Region.Op.DIFFERENCE);
        canvas.drawColor(0xAA000000);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(clipBorder, paint);
        if (tip != null) {
            paint.setStyle(Paint.Style.FILL);
            // Text scales with the side margin, falling back to 24 pixels when the frame touches
            // the left edge; the baseline sits two text sizes below the frame.
            paint.setTextSize(clipBorder.left > 0 ? clipBorder.left / 3f : 24);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tip, clipBorder.exactCenterX(), clipBorder.bottom + paint.getTextSize() * 2, paint);
        }
    }
}
