/*
 * Renders an analog clock from resource bitmaps (a face, hour and minute hands, and a center cap)
 * plus a green progress arc over the face. The public and package methods only change state,
 * meaning the hand angles, sweepAngle and the Handler tasks, and then ask for a redraw. onDraw
 * paints every layer from that state in a fixed back-to-front order. setCurrentTime places the
 * hands for a real time of day, while updateTime scales the hand angles and the arc by
 * cycleMultiplier / cycleLength. start posts startTask, stop removes both tasks, and setResult
 * stops, then either fills the arc and restarts or resets the hands.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.brasphone.R;

import java.util.Calendar;

public class ClockProgressBarView extends View {

    private static final String logTag = ClockProgressBarView.class.getSimpleName();

    private Bitmap faceBitmap;
    private Bitmap centerBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap secondHandBitmap;

    private Matrix hourMatrix;
    private Matrix minuteMatrix;
    private Matrix secondMatrix;


    /**
     * Degrees, clockwise because the canvas y axis points down. Each hand pivots at the middle of
     * its bitmap's left edge, so the 270 added wherever a time is converted turns a zero time from
     * pointing right to pointing up.
     */
    private float hourAngle;
    private float minuteAngle;
    private float secondAngle;
    /**
     * Read only by updateTime, where cycleMultiplier / cycleLength is the fraction applied to the
     * hand angles and the arc. A cycleLength of 0 turns those float divisions into infinite or NaN
     * values.
     */
    int cycleLength;
    int cycleMultiplier;

    /**
     * Arc length in degrees, drawn clockwise from 12 o'clock. updateTime gives 350 at a ratio of
     * 1, and only setResult(true) sets a full 360.
     */
    private float sweepAngle;
    private Paint arcPaint;

    Handler handler;

    Runnable startTask = new ClockTickTask(this);

    Runnable progressTask = new ProgressStepTask(this);

    private int viewWidth;
    private int viewHeight;

    /**
     * Overwritten with the centered face position on every drawFaceBitmap call, so these starting
     * values only hold until the first draw.
     */
    private float bitmapLeft = 144;
    private float bitmapTop = 158;

    private RectF arcRect;
    private int progressMode = 1;

    private long currentTimeMillis;

    private long progressWaitTimeMillis = 0;


    public ClockProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawFaceBitmap(Canvas canvas) {
        if (faceBitmap != null) {
            bitmapLeft = viewWidth / 2f - faceBitmap.getWidth() / 2f;
            bitmapTop = viewHeight / 2f - faceBitmap.getHeight() / 2f;
            canvas.drawBitmap(faceBitmap, bitmapLeft, bitmapTop, null);
        }
    }

    private void drawHourHand(Canvas canvas) {
        if (hourHandBitmap != null) {
            // The translate moves the pivot end of the hand to the view center. The two inverse
            // calls after drawing undo both steps in reverse order so the shared matrix returns to
            // identity; post-calls accumulate, so without them each frame would rotate on top of
            // the last.
            hourMatrix.postRotate(hourAngle, 0, hourHandBitmap.getHeight() / 2f);
            hourMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
            canvas.drawBitmap(hourHandBitmap, hourMatrix, null);
            hourMatrix.postTranslate(viewWidth / 2f * -1, viewHeight / 2f * -1);
            hourMatrix.postRotate(hourAngle * -1, 0, hourHandBitmap.getHeight() / 2f);
        }
    }

    private void drawMinuteHand(Canvas canvas) {
        if (minuteHandBitmap != null) {
            minuteMatrix.postRotate(minuteAngle, 0, minuteHandBitmap.getHeight() / 2f);
            minuteMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
            canvas.drawBitmap(minuteHandBitmap, minuteMatrix, new Paint());
            minuteMatrix.postTranslate(viewWidth / 2f * -1, viewHeight / 2f * -1);
            minuteMatrix.postRotate(minuteAngle * -1, 0, minuteHandBitmap.getHeight() / 2f);
        }

    }

    private void drawSecondHand(Canvas canvas) {
        if (secondHandBitmap != null) {
            secondMatrix.postRotate(secondAngle, 0, secondHandBitmap.getHeight() / 2f);
            secondMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
            canvas.drawBitmap(secondHandBitmap, secondMatrix, null);
            secondMatrix.postTranslate(viewWidth / 2f * -1, viewHeight / 2f * -1);
            secondMatrix.postRotate(secondAngle * -1, 0, secondHandBitmap.getHeight() / 2f);
        }
    }

    private void drawCenterPoint(Canvas canvas) {
        if (centerBitmap != null) {
            float left = viewWidth / 2f - centerBitmap.getWidth() / 2f;
            float top = viewHeight / 2f - centerBitmap.getHeight() / 2f;
            canvas.drawBitmap(centerBitmap, left, top, null);
        }
    }

    private void drawProgressArc(Canvas canvas) {
        if (progressMode == 1 && faceBitmap != null) {
            // The box is a square built from the face width alone, centered in the view and inset
            // 5 px. For example, a 300 px face in a 400 x 400 view gives the square 55..345 on
            // both axes.
            arcRect.left = viewWidth / 2f - (faceBitmap.getWidth() / 2f - 5);
            arcRect.top = viewHeight / 2f - (faceBitmap.getWidth() / 2f - 5);
            arcRect.right = viewWidth / 2f + (faceBitmap.getWidth() / 2f - 5);
            arcRect.bottom = viewHeight / 2f + (faceBitmap.getWidth() / 2f - 5);

            // Starts at -90 degrees (12 o'clock) and runs clockwise for sweepAngle. useCenter
            // false draws only the stroke, not a wedge.
            canvas.drawArc(arcRect, -90f, sweepAngle, false, arcPaint);
        }
    }

    @SuppressWarnings("deprecation")
    private void init() {
        faceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_clock);
        hourHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_hour);
        minuteHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_minute);
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_middle_point);

        secondMatrix = new Matrix();
        minuteMatrix = new Matrix();
        hourMatrix = new Matrix();

        // A Handler built with no arguments is bound to the calling thread's Looper, so startTask
        // and progressTask run on the thread that built the view.
        handler = new Handler();
        progressWaitTimeMillis = 2000;

        arcRect = new RectF();
        arcPaint = new Paint();
        // Stroke style with width 4 makes drawArc paint a 4 px line along the arc instead of a
        // filled shape.
        arcPaint.setStrokeWidth(4);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xff6da728);
    }

    public void setProgressWaitTimeMillis(long progressWaitTimeMillis) {
        this.progressWaitTimeMillis = progressWaitTimeMillis;
    }

    final void updateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int hours = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        // 30 degrees per hour plus half a degree per minute, scaled before the 270 offset. For
        // 3:30 with cycleMultiplier 5 and cycleLength 10: the hour hand gets (90 + 15) / 10 * 5 +
        // 270 = 322.5, the minute hand 180 / 10 * 5 + 270 = 360, and sweepAngle 175.
        hourAngle = (hours * 30f + minutes / 60f * 30) / cycleLength * cycleMultiplier + 270;
        minuteAngle = minutes * 6f / cycleLength * cycleMultiplier + 270;

        sweepAngle = 350f * cycleMultiplier / cycleLength;

        // invalidate must run on the UI thread, unlike the postInvalidate in setCurrentTime.
        invalidate();
    }

    final void setCurrentTime(long timeMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        int hours = calendar.get(Calendar.HOUR); //12小时制的
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        // For 3:30:15 the hands get 270 + 90 + 15 = 375, 270 + 180 = 450 and 270 + 90 = 360.
        // Angles past 360 simply wrap in the rotation.
        hourAngle = 270 + hours * 30 + minutes / 60f * 30;
        minuteAngle = 270 + minutes * 6;
        secondAngle = 270 + seconds * 6;

        // postInvalidate queues the redraw, so this can be called from a non-UI thread.
        postInvalidate();
    }

    public void stop() {
        handler.removeCallbacks(startTask);
        handler.removeCallbacks(progressTask);
    }

    public void start() {
        // Posts with no delay. Calling start twice without stop queues startTask twice.
        handler.post(startTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order matters: the face is the background, the hands go over it, the cap covers
        // the hands' pivot ends, and the arc comes last so nothing hides it.
        drawFaceBitmap(canvas);
        drawHourHand(canvas);
        drawMinuteHand(canvas);
        drawSecondHand(canvas);
        drawCenterPoint(canvas);
        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the mode, so with wrap_content the view fills the
        // parent's maximum. These sizes drive all centering in the draw methods.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setResult(boolean successful) {
        stop();
        if (successful) {
            // Success fills the ring and restarts startTask after stop cleared both tasks. Failure
            // drops the 270 offset, leaving both hands at their unrotated bitmap orientation.
            sweepAngle = 360f;
            start();
        } else {
            hourAngle = 0;
            minuteAngle = 0;
        }

    }
}
