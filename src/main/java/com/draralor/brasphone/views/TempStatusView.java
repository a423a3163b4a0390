/*
 * Custom view that draws a horizontal temperature bar split into equal segments. Each segment has
 * a centered label, threshold readings sit under the inner segment boundaries, and a pointer is
 * placed by the current value. All styling and the threshold list come from XML attributes read
 * once in initAttributes; setTempValue only stores the value and requests a redraw. Thresholds are
 * whole numbers in tenths of the unit, and the value is scaled by ten to compare with them, so the
 * pointer moves linearly within whichever segment contains it. Positions come from the bar
 * drawable's intrinsic size, not from the view's measured size.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.draralor.brasphone.CustomStyleables;
import com.draralor.brasphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view for showing the temp data status.
 */
public class TempStatusView extends View {

    /**
     * Paint
     */
    private Paint paint;
    /**
     * Stays null without a pointer drawable; the pointer is then drawn as a white rectangle of
     * thumbWidth by thumbHeight, 4 by 45 px by default.
     */
    private Bitmap thumbBitmap;

    private Drawable bgDrawable;

    /**
     * Every horizontal position derives from drawableWidth, which is 500 px unless the bar
     * drawable gives its own width.
     */
    private int drawableWidth;
    private int drawableHeight;

    private int thumbHeight;
    private int thumbWidth;

    private float tempValue = 0;

    //温度的最大值 最小值
    private float maxValue = 45f;
    private float minValue = 0f;

    /**
     * Label Values Text Color.
     */
    private int labelColor = Color.WHITE;
    private float labelTextSize = 20;

    private int unitColor = 0xb2000000;
    private float unitTextSize = 20;

    /**
     * Labels fill up to segmentCount slots and thresholds up to segmentCount - 1 boundaries; extra
     * entries in either are ignored.
     */
    private int segmentCount = 5;

    private String unit = "°C";

    /**
     * 显示阀值的文字区域的高度
     */
    private float thresholdHeight = 40;

    /**
     * 默认 barHeight = 10
     */
    private float barHeight = 10;

    private CharSequence[] labels;
    /**
     * Null when the thresholds attribute is missing or empty, and then no pointer is drawn.
     */
    private List<Integer> thresholds;
    private String thresholdString;

    public TempStatusView(Context context) {
        super(context);

        this.initAttributes(null);
    }

    public TempStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.initAttributes(attributeSet);
    }

    public TempStatusView(Context context, AttributeSet attributeSet,
                          int defStyle) {
        super(context, attributeSet, defStyle);

        this.initAttributes(attributeSet);
    }


    /**
     * Scales by screen density and truncates, so 10 dp at density 2.75 gives 27 px.
     */
    public static int dipToPx(Context context, int dpValue) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (dpValue * metrics.density);
    }

    private static int textHeight(Paint paint) {
        Paint.FontMetrics p = paint.getFontMetrics();
        return (int) Math.ceil(p.bottom - p.top);
    }

    /**
     * 将Drawable转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the intrinsic size, so the drawable must report a positive width and height or
        // createBitmap throws. Opaque drawables get the smaller RGB_565 format.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        // 注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawScale(Canvas canvas) {
        canvas.save();
        // Moves the origin half a thumb to the right so a pointer at the bar's start is not
        // clipped. It also moves it barHeight/2 down, which leaves room above the bar for the
        // pointer.
        canvas.translate(thumbWidth / 2.0f, barHeight / 2);

        //绘制进度条
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            bgDrawable.draw(canvas);
        } else {
            paint.setColor(Color.GREEN);
            canvas.drawRect(0, 0, drawableWidth, drawableHeight, paint);
        }
        //绘制label
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);

        // Segment width; the default 500 px bar with 5 segments gives 100 px.
        float gap = drawableWidth / (segmentCount * 1.0f);

        if (labels != null && labels.length != 0) {
            int len = labels.length;
            for (int i = 0; i < segmentCount && i < len; i++) {
                // Label i is centered at gap * (i + 0.5), so the third label (i = 2) sits at 250
                // px, at the bar's vertical middle.
                drawCenteredText(labels[i].toString(), (gap / 2) * (2 * i + 1), drawableHeight / 2.0f, canvas, paint);
            }
        }
        //绘制阀值
        paint.setColor(unitColor);
        paint.setTextSize(unitTextSize);
        int len = 0;
        if (thresholds != null && thresholds.size() != 0) {
            len = thresholds.size();
            if (thresholdHeight > 0) {
                for (int i = 0; i < len && i < segmentCount - 1; i++) {
                    // Each threshold is divided by 10 with integer division, so 375 prints as 37
                    // followed by the unit. It is drawn at boundary gap * (i + 1), half the
                    // threshold area below the bar.
                    drawCenteredText((thresholds.get(i) / 10) + unit, gap * (i + 1), drawableHeight + thresholdHeight / 2, canvas, paint);
                }
            }
        }


        // Without thresholds the pointer is skipped, since drawPointer reads the list.
        if (len == 0) {
            canvas.restore();
            return;
        }
        //绘制指针
        drawPointer(canvas);
        canvas.restore();
    }

    private void initAttributes(AttributeSet attributeSet) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        /**
         * Get the attributes from the XML.
         */
        TypedArray typedArray = this.getContext().obtainStyledAttributes(
                attributeSet, CustomStyleables.TempStatusView);

        /**
         * Initialize the background drawable.
         */
        this.bgDrawable = typedArray
                .getDrawable(R.styleable.TempStatusView_barBackground);
        // The bar is drawn at its intrinsic size; without a drawable it is 500 by 50 px and filled
        // green in drawScale.
        if (this.bgDrawable != null) {
            this.drawableHeight = this.bgDrawable.getIntrinsicHeight();
            this.drawableWidth = this.bgDrawable.getIntrinsicWidth();
        } else {
            this.drawableHeight = 50;
            this.drawableWidth = 500;
        }

        /**
         * Get thumb icon
         */
        Drawable thumbDrawable = typedArray
                .getDrawable(R.styleable.TempStatusView_pointerDrawable);
        if (thumbDrawable != null) {
            this.thumbBitmap = drawableToBitmap(thumbDrawable);
            this.thumbHeight = this.thumbBitmap.getHeight();
            this.thumbWidth = this.thumbBitmap.getWidth();
        } else {
            this.thumbHeight = 45;
            this.thumbWidth = 4;
        }

        this.maxValue = typedArray
                .getFloat(R.styleable.TempStatusView_maxValue, 45f);
        this.minValue = typedArray
                .getFloat(R.styleable.TempStatusView_minValue, 0f);

        this.labelColor = typedArray.getColor(
                R.styleable.TempStatusView_labelColor, Color.WHITE);
        this.unitColor = typedArray.getColor(
                R.styleable.TempStatusView_unitColor, 0xb2000000);

        this.labelTextSize = typedArray.getDimension(
                R.styleable.TempStatusView_labelTextSize,
                dipToPx(this.getContext(), 10));
        this.unitTextSize = typedArray
                .getDimension(R.styleable.TempStatusView_unitTextSize,
                        dipToPx(this.getContext(), 10));

        this.segmentCount = typedArray.getInt(
                R.styleable.TempStatusView_segmentCount, 5);

        if (typedArray.hasValue(R.styleable.TempStatusView_unit)) {
            this.unit = typedArray.getString(R.styleable.TempStatusView_unit);
        }

        this.thresholdHeight = typedArray.getDimension(
                R.styleable.TempStatusView_thresholdHeight,
                dipToPx(this.getContext(), 10));

        this.barHeight = typedArray.getDimension(
                R.styleable.TempStatusView_barHeight,
                dipToPx(this.getContext(), 5));

        this.labels = typedArray
                .getTextArray(R.styleable.TempStatusView_labels);

        this.thresholdString = typedArray
                .getString(R.styleable.TempStatusView_thresholds);
        // Parses a comma list such as 360,373,380,390 into integers; Integer.valueOf throws on
        // spaces or non-numbers. A string of only commas splits to an empty array, which falls
        // back to one multiple of 10 per inner boundary, such as 10, 20, 30, 40 for five segments.
        if(this.thresholdString!=null&&!"".equals(this.thresholdString)){
            thresholds = new ArrayList<Integer>();
            String[] ths = this.thresholdString.split(",");
            if(ths==null||ths.length == 0){
                for(int i = 0;i < segmentCount-1;i++){
                    thresholds.add((i+1)*10);
                }
            }else{
                for (int i = 0; i < ths.length; i++) {
                    this.thresholds.add(Integer.valueOf(ths[i]));
                }
            }
        }
        typedArray.recycle();
    }

    private static void drawCenteredText(String text, float x, float y,
                                         Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Adds a quarter of the line height to y to move the baseline down, which roughly centers
        // the glyphs on y; x is the text's horizontal center.
        y = y + (textHeight(paint) / 4);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Maps the scaled value piecewise linearly. The first segment spans minValue*10 to the first
     * threshold, each later segment spans two neighbouring thresholds, and the segment after the
     * last threshold reaches maxValue*10. Example with min 0, thresholds 360,373,380,390 and gap
     * 100: 37.0 becomes 370, which falls between 360 and 373, so step = 100 / 13 ≈ 7.69 and pointX
     * = 100 + 10 * 7.69 ≈ 176.9.
     */
    private void drawPointer(Canvas canvas) {
        // 未命中任何区间时指针停在起点
        float pointX = 0;
        float gap = drawableWidth / (segmentCount * 1.0f);
        int size = thresholds.size();
        // The cast truncates, so 36.99 becomes 369, not 370.
        int value = (int) (tempValue * 10);
        for (int i = 0; i < size && i < segmentCount - 1; i++) {
            if (i == 0) {
                if (value <= thresholds.get(0) && value >= minValue * 10) {
                    float step = gap / ((thresholds.get(0) - minValue * 10) * 1.0f);
                    pointX = step * (value - minValue * 10);
                    break;
                }
            } else if (i < size) {
                if (value <= thresholds.get(i) && value > thresholds.get(i - 1)) {
                    float step = gap / ((thresholds.get(i) - thresholds.get(i - 1)) * 1.0f);
                    pointX = gap * i + (value - thresholds.get(i - 1)) * step;
                    break;
                }
                // Runs only when the loop reaches the last threshold. A value above it, up to
                // maxValue*10, lands in the final segment; the other two branches set pointX to
                // -1, so no pointer is drawn.
                if (i == size - 1) {
                    if (value > thresholds.get(size - 1) && value <= maxValue * 10) {
                        float step = gap / ((maxValue * 10 - thresholds.get(size - 1)) * 1.0f);
                        pointX = gap * size + (value - thresholds.get(size - 1)) * step;
                        break;
                    } else if (value > maxValue) {
                        pointX = -1;
                        break;
                    } else if (value < minValue * 10) {
                        pointX = -1;
                        break;
                    }
                }
            }
        }
        //绘制指示
        if (pointX >= 0) {
            if (this.thumbBitmap != null) {
                // The pointer's top is drawn at -barHeight/2, which cancels the earlier vertical
                // translate and puts it at the view's top edge.
                canvas.drawBitmap(thumbBitmap, pointX - (thumbWidth / 2.0f), -barHeight / 2, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawRect(pointX - (thumbWidth / 2.0f), -barHeight / 2, pointX + (thumbWidth / 2.0f),
                        -barHeight / 2 + thumbHeight, paint);
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        drawScale(canvas);
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The value is in the display unit, for example 37.5; invalidate schedules onDraw so the
     * pointer is placed again.
     */
    public void setTempValue(float tempValue) {
        this.tempValue = tempValue;
        invalidate();
    }

}
