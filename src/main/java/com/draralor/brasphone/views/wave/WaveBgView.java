/*
 * Paints the backdrop behind the trace: a white fill, a fine dashed grid, a coarser solid grid and
 * a step-shaped calibration pulse whose height follows the current gain. Grid spacing comes from
 * the measured height divided by maxData, so one data unit is height / maxData pixels. onMeasure
 * records the width and height that the drawing steps read. setScale stores a factor and posts a
 * redraw, so it can be called off the UI thread.
 */
package com.draralor.brasphone.views.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;

/**
 * 波形显示视图的背景视图。负责绘制背景网格和定标脉冲。
 */
public class WaveBgView extends View {
    public static final String TAG = WaveBgView.class.getSimpleName();
    private Context mContext;
    // 虚线画笔
    private Paint mPaint;
    // 网格实线画笔
    private Paint mBlueGridPaint;
    // 视图的宽度
    private int width;
    // 视图的高度
    private int height;
    // 视图能绘制最大值
    private int maxData = 4096;
    // 视图能绘制最小值
    private int minData = 0;
    // 定标脉冲--零点偏移量，即画0点的y坐标与view中线的差距
    private int zeroOffset = 0;

    /**
     * volatile so a value set on another thread is seen by onDraw.
     */
    private volatile float scale = 1.0f;


    public WaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaints();
    }

    /**
     * Only the pulse height goes through this; the grids are not scaled.
     */
    private float scaleY(float y) {
        Logger.log(TAG, "calScaleY scale = " + scale);
        return (scale * y);
    }

    /**
     * 数值坐标转换成视图坐标（原样返回）
     *
     * @param y
     * @return
     */
    private float toCanvasY(float y) {
        return y;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mContext.getResources().getColor(R.color.text_color_18));

        mBlueGridPaint = new Paint();
        mBlueGridPaint.setAntiAlias(true);
        mBlueGridPaint.setColor(mContext.getResources().getColor(R.color.text_color_18));


        zeroOffset = (maxData - minData) / 2;

    }

    /**
     * 绘制虚线网格
     *
     * @param canvas
     */
    private void drawDashedGrid(Canvas canvas) {
        // 虚线：实线每5个格子
        float unitHeight = height * 1.0f / maxData;
        // Dashed lines every 80 data units; with height 1024 and maxData 4096 that is 0.25 px per
        // unit and 20 px apart.
        float BlueH = unitHeight * 80;
        // The loop runs while i < width / spacing, so a 400 px wide view gets lines at 0, 20, ...,
        // 380.
        for (int i = 0; i < width / BlueH; i++) {
            drawDashLine(canvas, i * BlueH, 0, i * BlueH, height);
        }
        for (int i = 0; i < height / BlueH; i++) {
            drawDashLine(canvas, 0, i * BlueH, width, i * BlueH);
        }
    }

    /**
     * 画虚线
     *
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void drawDashLine(Canvas canvas, float startX, float startY, float endX,
                              float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        // Two pixels on, two off, phase 1; a new effect is set on the shared dashed paint on each
        // call.
        PathEffect pathEffect = new DashPathEffect(new float[]{2, 2}, 1);

        mPaint.setPathEffect(pathEffect);
        canvas.drawPath(path, mPaint);
    }


    /**
     * 画实线网格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        float unitHeight = height * 1.0f / maxData;
        // Solid lines every 400 units, which is five dashed cells, or 100 px in the same example.
        float BlueH = unitHeight * 400;
        for (int i = 0; i < width / BlueH; i++) {
            canvas.drawLine(i * BlueH, 0, i * BlueH, height, mBlueGridPaint);
        }
        for (int i = 0; i < height / BlueH; i++) {
            canvas.drawLine(0, i * BlueH, width, i * BlueH, mBlueGridPaint);
        }
    }

    /**
     * 画1mv定标脉冲
     *
     * @param canvas
     */
    private void drawCalibrationPulse(Canvas canvas) {
        Paint mOnePaint = new Paint();
        mOnePaint.setAntiAlias(true);
        mOnePaint.setStrokeWidth(4);
        mOnePaint.setColor(Color.BLACK);
        //定标脉冲（1mv）的高度
        float unitHeight = height * 1.0f / maxData;
        float BlueH = unitHeight * 400;
        // The pulse is three segments, each a third of a solid cell, starting a fifth of a cell
        // in; in the example frontWidth is 33 and startX is 20.
        int frontWidth = (int) (BlueH / 3);
        // Truncates to a whole grid row near mid-height: 1024 / 100 / 2 gives (int) 5.12 = 5, a
        // baseline at y 500.
        int posY = (int) (height / BlueH / 2); // 画定标波形所在网格的纵坐标

        int startX = (int) (BlueH / 5);
        // Drawn in order as a flat lead-in, a rising edge, the top, a falling edge and a flat
        // tail.
        canvas.drawLine(0 + startX, toCanvasY(posY * BlueH), frontWidth + startX, toCanvasY(posY * BlueH), mOnePaint);
        // The rise is one solid cell times the gain, so at 2× the top sits at 500 - 200 = 300.
        float BlueLineH = posY * BlueH - scaleY(BlueH);
        canvas.drawLine(frontWidth + startX, toCanvasY(BlueLineH), frontWidth + startX,
                toCanvasY(posY * BlueH), mOnePaint);
        canvas.drawLine(frontWidth + startX, toCanvasY(BlueLineH), (frontWidth * 2) + startX,
                toCanvasY(BlueLineH), mOnePaint);
        canvas.drawLine((frontWidth * 2) + startX, toCanvasY(BlueLineH), (frontWidth * 2)
                + startX, toCanvasY(posY * BlueH), mOnePaint);
        canvas.drawLine((frontWidth * 2) + startX, toCanvasY(posY * BlueH), (frontWidth * 3)
                + startX, toCanvasY(posY * BlueH), mOnePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.log(TAG, "onDraw scale = " + scale);
        // Fills with white on each draw, so the pulse always reflects the latest scale.
        canvas.drawColor(Color.WHITE);
        drawDashedGrid(canvas);
        drawGrid(canvas);
        drawCalibrationPulse(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode, so the view fills the space its parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }


    public void setMaxData(int maxData) {
        // The new spacing applies only at the next draw, because nothing here invalidates.
        this.maxData = maxData;
    }

    public void setMinData(int minData) {
        this.minData = minData;
    }

    /**
     * 设置缩放率
     *
     * @param scale
     */
    public void setScale(float scale) {
        this.scale = scale;
        Logger.log(TAG, "setScale scale = " + scale);
        this.postInvalidate();// 请求刷新
    }

}
