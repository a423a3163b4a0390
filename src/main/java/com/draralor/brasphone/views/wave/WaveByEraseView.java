/*
 * Draws a sweep trace on a transparent surface. Samples queued from any thread through addData are
 * taken pointsPerFrame at a time by a WaveDrawThread and drawn as short line segments at an
 * advancing x, which wraps to the left edge at the right end. Before each frame, a gap just ahead
 * of the pen is cleared to transparent, so older trace is erased point by point and the view
 * behind shows through. surfaceCreated sizes the plot and starts the thread, and surfaceDestroyed
 * stops it.
 */
package com.draralor.brasphone.views.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 以逐点擦除方式绘制心电波形的视图
 *
 */
public class WaveByEraseView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = WaveByEraseView.class.getSimpleName();
	/**
	 * Unbounded, so put never waits for space; the draw thread is its only reader.
	 */
	private BlockingQueue<Integer> dataQueue;

	// 波形画笔
	private Paint mWavePaint;
	private Canvas mCanvas;// 画布
	private WaveDrawThread mThread;
	private SurfaceHolder mHolder;
	private Rect surfaceRect;
	// 视图的宽度
	private int mWaveWidth;
	// 视图的高度
	private int mWaveHeight;
	// 最大数据值,波形数据
	protected int maxData = 4096;
	// 最小数据值,波形数据
	protected int minData = 0;
	// 波形的基线数据值
	private float mBase = 0;
	//当前显示的波的缩放系数
	private float scale = 1.0f;
	// 两次抹去之间的固定间隔间隙点
	protected int gapWidth = 20;
	//每帧波形需要画的点数
	protected int pointsPerFrame = 10;
	// 当前绘制到的x坐标
	private int mPlotX = 0;
	//上一个点的Y值
	private float lastY = 0;
	private float stepX = 1.2f;
	// 循环标志
	volatile boolean running = false;
	private Context context;
	
	public WaveByEraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private float applyGain(float value){
		// Scales a value's distance from the baseline, so gain changes stretch the trace around
		// the mid-line. setMaxData/setMinData move mBase to the middle of the new range.
		return (value - mBase) * scale + mBase;
	}

	/**
	 * 将底层读上来的数据点转换为canvas的位置坐标 Y坐标是倒置的！
	 * Y' = H * 2 - (Y+H)  =  2H - Y - H = H - Y
	 *
	 * @param pointVal 数据值
	 * @return
	 */
	private float dataToY(int pointVal){
		// Example with height 400, range 0..4096, scale 2: value 3072 → (3072-2048)*2+2048 = 4096
		// → y 0 (top); 2048 → y 200. The value is offset by minData.
		return mWaveHeight - 1.0f * mWaveHeight / (maxData - minData) * (applyGain(pointVal) - minData);
	}
	
	private void enqueueData(int data){
		try {
			dataQueue.put(data);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		mHolder = getHolder();
		mHolder.addCallback(this);
		
		mWavePaint = new Paint();
		mWavePaint.setColor(Color.BLACK);
		mWavePaint.setAntiAlias(true);
		mWavePaint.setStrokeWidth(2);

		// The surface sits above the window in a translucent format, so cleared pixels reveal the
		// grid view behind it.
		setZOrderOnTop(true);// 设置画布 背景透明
		mHolder.setFormat(PixelFormat.TRANSLUCENT);

		// Integer division; with the defaults the base is 2048.
		mBase = (maxData - minData) / 2;
		lastY = mBase;

		dataQueue = new LinkedBlockingQueue<Integer>();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Locked once only to read the frame size; nothing is drawn.
		mCanvas = holder.lockCanvas();
		if (mCanvas != null){
			surfaceRect = holder.getSurfaceFrame();
			holder.unlockCanvasAndPost(mCanvas);
		}
		Log.i(TAG,"left:"+surfaceRect.left+",top:"+surfaceRect.top+",right:"+surfaceRect.right+",bottom:"+surfaceRect.bottom);
		mWaveWidth = surfaceRect.right - surfaceRect.left;
		mWaveHeight = surfaceRect.bottom - surfaceRect.top;
		// step is only logged, and stepX is fixed below at 1 px per sample.
		float step = mWaveHeight * 1.0f / maxData * 400;
		stepX = 1;

        stepX = (float) CommonUtils.round(stepX, 1);
		Logger.log(TAG,"步幅："+step+",mWaveWidth="+mWaveWidth+",mWaveHeight="+mWaveHeight);

		// 启动线程，开始绘制
		startDrawing();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log(TAG, "surfaceDestroyed");
		stopDrawing();
	}

	/**
	 * surface大小改变时不做处理
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	final void drawSweep(){
		// 进行有效性检查,如果超过一屏
		if ((mPlotX + (int) (pointsPerFrame * stepX) + gapWidth) > (mWaveWidth - 1)) {
			// 清除足够宽的起始位置
			Rect d = new Rect(mPlotX, 0, mWaveWidth, mWaveHeight);
			Canvas canvas = mHolder.lockCanvas(d);
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
				mHolder.unlockCanvasAndPost(canvas);
			}
			d = new Rect(0, 0, (mPlotX + (int) (pointsPerFrame * stepX) + gapWidth) - mWaveWidth,
					mWaveHeight);
			// 清除足够宽度的末尾部分
			canvas = mHolder.lockCanvas(d);
			if(canvas != null){
				canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
				mHolder.unlockCanvasAndPost(canvas);
			}
		} else {
			// Normal case: clears the frame width plus the gap, for example 100..130 when mPlotX
			// is 100.
			Rect d = new Rect(mPlotX, 0, mPlotX + (int) (pointsPerFrame * stepX) + gapWidth,
					mWaveHeight);
			// 清除足够宽度的末尾部分
			Canvas canvas = mHolder.lockCanvas(d);
			if(canvas != null){
				canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		// 绘制一帧数据
		float px = mPlotX;
		// Locks only the frame's own width; the gap beyond it was cleared above and stays blank.
		Canvas canvas = mHolder.lockCanvas(new Rect(mPlotX, 0, mPlotX + (int) (pointsPerFrame * stepX), mWaveHeight));
		for (int i = 0; i < pointsPerFrame; i++) {
			// The thread calls drawSweep only once pointsPerFrame samples are queued, so these
			// takes find data.
			int pointVal = getFromQueue();
            float y = dataToY(pointVal);
			if (canvas != null) {
				canvas.drawLine(px, lastY, px + stepX, y, mWavePaint);
			}
			px += stepX;
            lastY = y;

			// 如果已经抵达末端就重新初始化位置
			if (px > mWaveWidth - 1) {
				px = 0;
				// The rest of the frame is drawn from x = 0, outside the rect locked above.
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
					canvas = mHolder.lockCanvas(new Rect(0, 0, (int) (pointsPerFrame * stepX), mWaveHeight));
				}
			}

		}
		// Rounding starts the next frame on a whole pixel; with stepX 1, px is already whole.
		mPlotX = (int)CommonUtils.round(px, 0);
		if (canvas != null) {
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 从本地队列中获取一个数据点
	 * @return
	 */
	private int getFromQueue(){
		// If the take is interrupted, the value 0 is returned and plotted.
		int pointVal = 0;
		try {
			pointVal = dataQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pointVal;
	}

	final int getQueueSize(){
		return dataQueue.size();
	}

	/**
	 * 启动绘制
	 */
	public void startDrawing(){
		// Clears first so a restart begins on a blank surface at x 0.
		clearWave();
		mThread = new WaveDrawThread(this);
		// Set before start so the loop condition holds on the thread's first check.
		running = true;
		mThread.start();
		mPlotX = 0;
	}

	/**
	 * 向波形视图添加数据
	 *
	 */
	public void addData(int data){
		enqueueData(data);
	}

	/**
	 * 停止绘制
	 */
	public void stopDrawing()
	{
		// The thread leaves its loop at its next check, after any frame it is drawing.
		running = false;
		if(mThread!=null)
        {
            mThread.yield();
        }
        mThread = null;
	}

	/**
	 * 清空波形
	 */
	public void clearWave(){
		Canvas canvas = mHolder.lockCanvas(surfaceRect);
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
			mHolder.unlockCanvasAndPost(canvas);
		}
		mPlotX = 0;
		// Resets the pen to the mid-line, so the first segment after a clear starts from the base.
		lastY = dataToY((int) mBase);
	}
	
	/**
	 * 设置最大显示数据
	 * 
	 * @param data
	 */
	public void setMaxData(int data) {
		maxData = data;
		// Integer mean, so 4096 and 0 give 2048; it affects only samples drawn afterwards.
		mBase = (maxData + minData) / 2;
	}

	/**
	 * 设置最小显示数据
	 * 
	 * @param data
	 */
	public void setMinData(int data) {
		minData = data;
		mBase = (maxData + minData) / 2;
	}

	/**
	 * 设置波形缩放系数
	 * @param scale
     */
	public void setScale(float scale){
		this.scale = scale;
	}

	/**
	 * 设置波颜色
	 */
	public void setWaveColor(int color) {
		mWavePaint.setColor(color);
	}

	/**
	 * 设置线宽
	 */
	public void setWaveLineWidth(float lineWidth) {
		mWavePaint.setStrokeWidth(lineWidth);
	}

}
