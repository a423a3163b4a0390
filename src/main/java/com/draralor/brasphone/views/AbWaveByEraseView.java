package com.draralor.brasphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sweep-style trace. Each frame clears a band ahead of the cursor, draws pointsPerFrame queued
 * samples, and wraps to x = 0 at the right edge.
 */
public class AbWaveByEraseView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = AbWaveByEraseView.class.getSimpleName();
	private Context context;

	// 最大输出电压
	protected int maxData = 4096;
	// 最小输出电压
	protected int minData = 0;
	// 中点
	private float centerValue = 0;

	private float scaleFactor = 1.0f;

	/** The drawing cursor x */
	private int cursorX = 0;
	/** Previous y-coordinate of the plotted point. */
	private float lastY = 0;

	/** Horizontal pixels per sample */
	private float stepWidth = 1.2f;

	/** The number of pixels of blank space to maintain between old and new data */
	protected int erasePadding = 60;
	/** Number of samples per frame */
	protected int pointsPerFrame = 10;

	/*
	 * Various objects that need to be reused in methods.
	 */
	private Rect surfaceFrame;
	private SurfaceHolder surfaceHolder;
	/** Data structure representing the characteristics of the paint to be used when drawing */
	private Paint wavePaint;
	/** The thread that handles the draw loop */
	private QueueDrainThread drawThread;

	volatile boolean running = false;
	private int surfaceWidth, surfaceHeight;
	/**
	 * Unbounded queue: put never waits for space, but take blocks until a sample arrives.
	 */
	BlockingQueue<Integer> dataQueue;

	private int sampleRate = 250;

	public AbWaveByEraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private float scaleToView(float oValue) {
		// Gain is applied about centerValue: with center 2048 and gain 2, 3072 becomes 4096.
		float value = oValue - this.centerValue;

		value = value * this.scaleFactor + centerValue;

		return value;

	}

	private float computeStep(Context context, float realWidth) {
		float scaleWidth = 1;
		try {

			float density = CommonUtils.getDensity(context);
			// realWidth is surfaceWidth, so the result is density * 25 / sampleRate. With density
			// 2 and rate 250 it gives 0.2 px per sample. A sampleRate of 0 gives Infinity, not an
			// exception.
			float screenSeconds = surfaceWidth / density / 25;

			float sampleCountByStep = screenSeconds * sampleRate;

			scaleWidth = realWidth / sampleCountByStep;
		} catch (NumberFormatException e) {

		}
		return scaleWidth;
	}

	private float valueToY(int value) {
		// For range 4096 and density 2 the trace height is 4096 / 400 * 10 * 2 = 204.8 px.
		float height = (maxData - minData) * 1.0f / 400f;
		float density = CommonUtils.getDensity(context);

		height = height * 10 * density;

		float data = value * 1.0f;
		// minData maps to the bottom (height) and maxData to 0. The next line centres that band in
		// the surface.
		data = height - height * 1.0f / (maxData - minData) * (scaleToView(data) - minData);
		data = data - (height - surfaceHeight) / 2;
		return data;
	}

	private void enqueue(int val) {
			try {
				dataQueue.put(val);
		    } catch (InterruptedException e) {
				    e.printStackTrace();
        }

	}


	private void init() {
		// Register the SurfaceHolder with us
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		// Instantiate styles/colors; black and antialiased
		wavePaint = new Paint();
		wavePaint.setColor(Color.BLACK);
		wavePaint.setAntiAlias(true);
		wavePaint.setStrokeWidth(2);

		// place SurfaceView on top of the window so that transparent
		// pixels show the views behind it
		setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// 初始曲线中点
		centerValue = (maxData - minData) / 2;
		lastY = centerValue;
		// 初始化队列
		dataQueue = new LinkedBlockingQueue<Integer>();

	}

	/**
	 * This is the main draw method that draws the next segment of line and erases as it goes. The rectangle updated might be
	 * broken into two pieces if the line has circled around to the left side of the graph (The drawing cursor
	 * <code>cursorX</code> has wrapped around).
	 */
	final void drawNextSegment() {
		Rect rect;
	
		// Example: cursorX 100, 10 samples at 0.2 px give 2 px, so eraseX = 100 + 2 + 60 = 162.
		int eraseX = cursorX + (int) (pointsPerFrame * stepWidth) + erasePadding;

		// erase the next bit of space plus your padding
		if (eraseX > surfaceWidth - 1) {
			// Past the right edge the clear is split in two: from the cursor to the edge, then
			// from 0 to the overflow.
			rect = new Rect(cursorX, 0, surfaceWidth, surfaceHeight);
			// If the cursor is past the boundary erase the appropriate part on the canvas
			Canvas canvasA = surfaceHolder.lockCanvas(rect);
			if (canvasA != null) {
				// 清理画布
				canvasA.drawColor(0, PorterDuff.Mode.CLEAR);
				surfaceHolder.unlockCanvasAndPost(canvasA);
			}

			rect = new Rect(0, 0, eraseX - surfaceWidth, surfaceHeight);
			Canvas canvasB = surfaceHolder.lockCanvas(rect);
			if (canvasB != null) {
				canvasB.drawColor(0, PorterDuff.Mode.CLEAR);
				surfaceHolder.unlockCanvasAndPost(canvasB);
			}
		}
		else {

			rect = new Rect(cursorX, 0, eraseX, surfaceHeight);
			// Still within bounds, so erase than update
			// If the cursor is before the boundary erase the appropriate part on the canvas
			Canvas canvas = surfaceHolder.lockCanvas(rect);
			if (canvas != null) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

		/*
		 * Where next to draw the line segment for the waves
		 */
		int segmentEndX = cursorX + (int) (pointsPerFrame * stepWidth);
		Rect waveRect = new Rect(cursorX, 0, segmentEndX, surfaceHeight);
		// The canvas may be null. Samples are still taken and the position still advances, so the
		// trace stays in step with the queue.
		Canvas waveCanvas = surfaceHolder.lockCanvas(waveRect);

        float xpos = cursorX;
		// Draw the next line segment, save the last y (lastY), and increment the x-positions
		for (int i = 0; i < pointsPerFrame; i++) {
			// Blocks, so a frame waits until pointsPerFrame samples have arrived.
			int data = getFromQueue();
			float y = valueToY(data);

			// Make sure we are not trying to draw on a null canvas
			if (waveCanvas != null) {
				waveCanvas.drawLine(xpos, lastY, xpos + stepWidth, y, wavePaint);
			}
			xpos += stepWidth;
			lastY = y;
			if (xpos > surfaceWidth - 1) {
				xpos = 0;
				// The rest of the frame is drawn from x = 0, outside the rect locked above.
				if (waveCanvas != null) {
					surfaceHolder.unlockCanvasAndPost(waveCanvas);
					waveCanvas = surfaceHolder.lockCanvas(new Rect(0, 0, (int) (pointsPerFrame * stepWidth), surfaceHeight));
				}
			}
		}

		// Fractional progress is not carried into the next frame. With 10 samples at 0.2 px each
		// frame moves 2 px.
		cursorX = (int) CommonUtils.round(xpos, 0);
		if (waveCanvas != null) {
			surfaceHolder.unlockCanvasAndPost(waveCanvas);
		}

	}

	/**
	 * 获取队列中的数据
	 */
	private int getFromQueue() {
		// An interrupted take returns 0, which is drawn as a real sample.
		int data = 0;
		try {
			data = dataQueue.take();
        } catch (InterruptedException e) {
			e.printStackTrace();
        }
		return data;
	}

	final int getQueueSize() {
		return dataQueue.size();
	}


	/**
	 * 开始波形绘制队列
	 */
	public void start() {
		clear();

		drawThread = new QueueDrainThread(this);
		running = true;
		// Set after clear(), which leaves cursorX at -20, and before the thread starts, so its
		// first frame sees it.
		cursorX = 0;
		drawThread.start();

	}

	/**
	 * 添加波形数据
	 */
	public void addData(int data) {
		enqueue(data);
	}

	public void stop() {
		running = false;

		if (drawThread != null) {
			// Only clears the flag and drops the reference; it does not wait for the thread to
			// finish.
			Thread.yield();
			drawThread = null;
		}

	}

	/**
	 * Clear the wave drawn on the surface
	 */
	public void clear() {
		// Before surfaceCreated, surfaceFrame is null, and lockCanvas(null) locks the whole
		// surface.
		Canvas workingCanvas = surfaceHolder.lockCanvas(surfaceFrame);
		if (workingCanvas != null) {
			workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// inform the system to redraw the screen with our data
			surfaceHolder.unlockCanvasAndPost(workingCanvas);
		}
		cursorX = -20;
		lastY = valueToY((int) centerValue);
	}

	public void setMaxData(int maxData) {
		this.maxData = maxData;
		centerValue = (this.maxData + this.minData) / 2;
	}

	public void setMinData(int minData) {
		this.minData = minData;
		centerValue = (this.maxData + this.minData) / 2;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * 放大倍数
	 */
	public void setScale(float scale) {
		this.scaleFactor = scale;
	}

	public void setWaveColor(int color) {
		wavePaint.setColor(color);
	}

	public void setWaveLineWidth(float width) {
		wavePaint.setStrokeWidth(width);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			surfaceFrame = holder.getSurfaceFrame();
			holder.unlockCanvasAndPost(canvas);
		}

		Logger.info(TAG,"left:" + surfaceFrame.left + ",top:" + surfaceFrame.top + ",right:" + surfaceFrame.right + ",bottom:"
				+ surfaceFrame.bottom);

		surfaceWidth = surfaceFrame.right - surfaceFrame.left;
		surfaceHeight = surfaceFrame.bottom - surfaceFrame.top;
		// Must come after surfaceWidth is set, since computeStep reads it.
		stepWidth = computeStep(context, surfaceWidth);

		Logger.info(TAG,"步幅1：" + stepWidth);

		stepWidth = (float) CommonUtils.round(stepWidth, 1);


		Logger.info(TAG,"步幅2：" + stepWidth);

		// Drawing restarts on every new surface and is stopped in surfaceDestroyed.
		start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info(TAG,"surfaceDestroyed");
		stop();
	}

}
