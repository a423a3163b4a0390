/*
 * Paints a white background, then a fine dashed grid at 1 dp spacing, then a solid grid at 5 dp
 * spacing over it. When enabled, it also draws a calibration pulse whose height scales with the
 * current gain. onMeasure records the width and height the grids span. The setters trigger a
 * redraw with postInvalidate.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.framework.core.util.Logger;
import com.draralor.brasphone.util.CommonUtils;

public class AbWaveBgView extends View {

	public static final String TAG = AbWaveBgView.class.getSimpleName();

	private Context context;

	// 画笔
	private Paint dashPaint;

	private boolean drawScale;

	private Paint linePaint;

	// 最大输出电压
	private int maxData = 4096;
	// 最小输出电压
	private int minData = 0;

	private int height;
	private int width;

	/**
	 * Volatile so a value written by setScale on another thread is seen by the next onDraw.
	 */
	private volatile float scale = 1.0f;

	public AbWaveBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	/**
	 * Multiplies by the gain. At scale 2, a y of 30 becomes 60.
	 */
	private float scaleValue(float data) {
		return data * scale;
	}

	private void drawDashedGrid(Canvas canvas) {
		// Spacing is 1 dp in pixels. At density 3 and width 1080, the loop draws 360 vertical
		// lines, 3 px apart.
		float gridStep = CommonUtils.getDensity(context) * 1.0f;

		// 画竖向线
		for (int i = 0; i < width / gridStep; i++) {
			drawDashedLine(canvas, i * gridStep, 0, i * gridStep, height);
		}

		// 画横向线
		for (int i = 0; i < height / gridStep; i++) {
			drawDashedLine(canvas, 0, i * gridStep, width, i * gridStep);
		}
	}

	private void drawDashedLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
		Path linePath = new Path();
		linePath.moveTo(startX, startY);
		linePath.lineTo(stopX, stopY);
		// Pattern is 2 px on and 2 px off, starting 1 px into the pattern.
		DashPathEffect dashedPathEffect = new DashPathEffect(new float[] { 2.0f, 2.0f }, 1);
		dashPaint.setPathEffect(dashedPathEffect);
		canvas.drawPath(linePath, dashPaint);
	}

	private void initPaints() {
		// 画笔
		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(0xFFFE8B8B);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFE8B8B);

		drawScale = false;
	}

	/**
	 * Leaves y unchanged, so the pulse top stays at y = 0 whatever the gain.
	 */
	private float passThrough(float data) {
		return data;
	}

	private void drawGrid(Canvas canvas) {
		// 5 dp spacing. At density 3, lines fall every 15 px, over the dashed ones.
		float upGridStep = CommonUtils.getDensity(context) * 5;

		// 画竖向线
		for (int i = 0; i < width / upGridStep; i++) {
			canvas.drawLine(i * upGridStep, 0, i * upGridStep, height, linePaint);
		}
		// 画横向线
		for (int i = 0; i < height / upGridStep; i++) {

			canvas.drawLine(0, i * upGridStep, width, i * upGridStep, linePaint);
		}
	}

	/**
	 * 绘制定标脉冲
	 */
	private void drawCalibrationPulse(Canvas canvas) {
		Paint pulsePaint = new Paint();
		pulsePaint.setAntiAlias(true);
		pulsePaint.setStrokeWidth(4);
		pulsePaint.setColor(0xffff0000);

		float scaleStep = CommonUtils.getDensity(context) * 5;
		// Both values are truncated to int. At density 3, scaleStep is 15, so the pulse width is 5
		// and the padding is 3.
		int scalePulseWidth = (int) (scaleStep / 3);
		int scalePaddingLeft = (int) (scaleStep / 5);

		// Traces a square step: baseline at y = 2·scaleStep·scale, up to y = 0, across, and back
		// down. At density 3 and gain 1, x runs 3→8→13→18 and the baseline is at 30; gain 2 moves
		// the baseline to 60.
		canvas.drawLine(0 + scalePaddingLeft, scaleValue(scaleStep * 2), scalePulseWidth + scalePaddingLeft, scaleValue(scaleStep * 2), pulsePaint);
		canvas.drawLine(scalePulseWidth + scalePaddingLeft, passThrough(0), scalePulseWidth + scalePaddingLeft, scaleValue(scaleStep * 2), pulsePaint);
		canvas.drawLine(scalePulseWidth + scalePaddingLeft, passThrough(0), 2 * scalePulseWidth + scalePaddingLeft, passThrough(0), pulsePaint);
		canvas.drawLine(2 * scalePulseWidth + scalePaddingLeft, passThrough(0), 2 * scalePulseWidth + scalePaddingLeft, scaleValue(scaleStep * 2), pulsePaint);
		canvas.drawLine(2 * scalePulseWidth + scalePaddingLeft, scaleValue(scaleStep * 2), 3 * scalePulseWidth + scalePaddingLeft, scaleValue(scaleStep * 2), pulsePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Filling first clears the previous frame; the dashed grid goes down before the solid grid
		// so the solid lines stay on top.
		canvas.drawColor(Color.WHITE);
		drawDashedGrid(canvas);
		drawGrid(canvas);

		if (drawScale) {
			drawCalibrationPulse(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever the measure mode, and stores them for the grid loops.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setIsDrawScale(boolean isDraw) {
		this.drawScale = isDraw;
		// postInvalidate can be called from any thread and schedules onDraw on the UI thread.
		this.postInvalidate();

	}

	public void setMaxData(int maxData) {
		this.maxData = maxData;
	}

	public void setMinData(int minData) {
		this.minData = minData;
	}

	/**
	 * 设置增益
	 */
	public void setScale(float scale) {
		this.scale = scale;
		Logger.info(TAG, "setScale scale = " + scale);
		this.postInvalidate();
	}

}
