/*
 * Custom view that plots each TrendCell as vertical bars and point markers on a shared y scale,
 * with dashed guide lines and text labels. setDatas resets the value range, and computeScale (also
 * rerun on every layout) derives stepX, maxValue, minValue and scaleY. onDraw then draws a
 * placeholder when there is no data, or else the frame plus each data set. Sizes, colours, labels
 * and marker drawables come from XML attributes read once in the constructor. Chart content is
 * drawn with the canvas translated by leftMargin and topMargin + chartTopInset, and valueToY's
 * results assume that origin.
 */
package com.draralor.brasphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.draralor.brasphone.CustomStyleables;
import com.draralor.brasphone.R;
import com.draralor.brasphone.model.TrendCell;
import com.draralor.brasphone.util.DisplayUtils;

import java.util.List;

public class TrendChartView extends View {
	static final String logTag = TrendChartView.class.getSimpleName();
	/**
	 * Held by reference. Each entry gets one x slot of width stepX.
	 */
	private List<TrendCell> dataSets;

	/**
	 * Shared paint whose colour, text size and alignment each draw step sets before use.
	 */
	private Paint paint;
	/**
	 * These initial values are replaced by readAttributes, which supplies its own dp-based
	 * defaults.
	 */
	private float topMargin = 10.0f;

	private float bottomMargin = 20.0f;

	/** 左边留下来的边界宽度 */
	private float leftMargin = 30.0f;

	/** 图表上下填充 */
	private float chartTopInset = 50.0f;
	/**
	 * chartBottomInset also fixes where zero values and the filler bar under a lone value end.
	 */
	private float chartBottomInset = 50.0f;

	/**
	 * Label text size, restored by drawChartFrame after it draws the smaller unit label.
	 */
	private float textSize;

	private int defaultColor = Color.RED;

	/**
	 * Pixels per value unit. It is 0 when the largest and smallest positive values match, and
	 * valueToY then centres values.
	 */
	private float scaleY;

	/** X轴方向上,数据点刻度的宽度 */
	private float stepX;

	/**
	 * maxValue is the largest value and minValue the smallest positive one. The values 0 and
	 * Integer.MAX_VALUE mean none was found, and drawChartFrame checks for them before labelling.
	 */
	private int maxValue = 0;
	private int minValue = Integer.MAX_VALUE;

	/**
	 * Fixed text at the top and bottom edges. readAttributes sets these to null when the attribute
	 * is absent, and the isEmpty checks then skip them.
	 */
	private String topLabel = "300";
	private String bottomLabel = "0";
	/** 数据点坐标的宽度 */
	private float pointWidth;

	/**
	 * readAttributes defaults all three toggles to false, overriding these initial values.
	 */
	private boolean showBottomLine = true;
	private boolean showTopLine = true;
	private boolean showTopBorder = true;

	/**
	 * ARGB colours; an alpha of 0x33 is about 20% opacity.
	 */
	private int bottomLineColor = 0x33000000;
	private int topLineColor = 0x33000000;
	private int topBorderColor = 0x33000000;

	private int bottomBorderColor = 0x33000000;
	private int extraColor = 0x33000000;

	/**
	 * labelColor paints the cell labels under the columns; textColor paints the edge, unit and
	 * min/max labels.
	 */
	private int labelColor = 0xB24E525E;

	private int textColor = 0xB24E525E;

	/**
	 * Marker drawables. The first is used for the first of a pair or the first two values, the
	 * second for the rest. The first also supplies pointWidth when none is set.
	 */
	private Drawable firstPointDrawable;
	private Drawable secondPointDrawable;
	/**
	 * Fill for bars between paired values and for the bar under a lone value.
	 */
	private int pointColor = 0xFFD4FFA1;

	/**
	 * When nonzero, bars and markers are drawn with this drawable resource instead of paint rects
	 * and the marker drawables.
	 */
	private int dataLineDrawableRes = 0;

	/**
	 * Drawn in unitTextSize above the top label; readAttributes can set it to null.
	 */
	private String unitLabel = "bmp";
	private float unitTextSize = 10;

	/** 绘制的值的除数 */
	private float valueDivisor;
	public TrendChartView(Context context) {
		this(context, null);
	}

	public TrendChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so attributes are read and the paint exists before any
	 * layout or draw.
	 */
	public TrendChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * Maps a value to y inside the translated chart area, with maxValue at 0. For example, height
	 * 400, margins 10+20 and insets 30+30 leave 310 px; with max 150 and min 50, scaleY is 3.1, so
	 * 100 maps to 155.
	 */
	private float valueToY(float value) {
		// Zero is pinned to a fixed bottom line rather than scaled. minValue ignores zeros, so
		// scaling would place zero past the minimum.
		if (value == 0) {
			return getHeight() - (topMargin + bottomMargin + chartBottomInset);
		}
		// With a flat scale, every nonzero value sits at half the plot span.
		if (scaleY == 0) {
			return (getHeight() - (topMargin + chartTopInset + bottomMargin + chartBottomInset)) / 2;
		}
		return (maxValue - value) * scaleY;
	}

	/**
	 * Full line height from the top to the bottom font metric, rounded up.
	 */
	private static int getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}

	/**
	 * Recomputes x spacing and widens the stored max/min using every value. It does not reset
	 * them; setDatas does that first.
	 */
	private void computeScale() {
		if (dataSets != null) {
			// Using size+1 slots leaves a step free at each end; for example, width 330,
			// leftMargin 30 and 5 cells give stepX 50, so the columns sit at 50 to 250.
			stepX = (getWidth() - leftMargin) / (dataSets.size() + 1);
			for (int index = 0; index < dataSets.size(); index++) {
				List<Integer> values = dataSets.get(index).getValues();
				// Null or empty value lists add nothing to the range.
				if (values != null && values.size() > 0) {
					for (int j = 0; j < values.size(); j++) {
						if (values.get(j) > maxValue) {
							maxValue = values.get(j);
						}
						// Zeros and negatives never become minValue.
						if (values.get(j) > 0 && values.get(j) < minValue) {
							minValue = values.get(j);
						}

					}
				}
			}

			// Equal extremes would divide by zero, so scaleY 0 marks the flat case for valueToY.
			if (maxValue == minValue) {
				scaleY = 0;
			} else {
				scaleY = (getHeight() - (topMargin + chartTopInset + bottomMargin + chartBottomInset)) / (maxValue - minValue);
			}
		}
	}

	/**
	 * Without data, draws the top and bottom guides at the outer margins and the fixed edge labels
	 * centred in the left margin.
	 */
	private void drawPlaceholder(Canvas canvas) {
		paint.setStrokeWidth(2.0f);

		if (showBottomLine) {
			drawDashedLine(canvas, leftMargin, getHeight() - bottomMargin, getWidth(), bottomLineColor);
		}

		paint.setStrokeWidth(2.0f);
		if (showTopLine) {
			drawDashedLine(canvas, leftMargin, topMargin, getWidth(), topLineColor);
		}

		paint.setColor(textColor);
		if (!TextUtils.isEmpty(bottomLabel)) {
			drawCenteredText(bottomLabel, leftMargin / 2, getHeight() - bottomMargin, canvas, paint);
		}
		if (!TextUtils.isEmpty(topLabel)) {
			drawCenteredText(topLabel, leftMargin / 2, topMargin, canvas, paint);
		}
	}

	/**
	 * Draws a horizontal dashed line from startX to stopX at startY with its own 2 px paint: 3 px
	 * dashes and 3 px gaps, phase 1.
	 */
	private void drawDashedLine(Canvas canvas, float startX, float startY, float stopX, int lineColor) {
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(2.0f);
		linePaint.setStyle(Style.STROKE);
		linePaint.setColor(lineColor);
		Path path = new Path();
		path.moveTo(startX, startY);
		path.lineTo(stopX, startY);
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1);
		linePaint.setPathEffect(effects);
		canvas.drawPath(path, linePaint);
	}

	/**
	 * Reads the styled attributes, using dp-converted defaults for sizes, then builds the shared
	 * paint used by every draw step.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, CustomStyleables.TrendChartView);

		topMargin = a.getDimension(R.styleable.TrendChartView_topMargin, DisplayUtils.dpToPx(getContext(), 10));
		bottomMargin = a.getDimension(R.styleable.TrendChartView_bottomMargin, DisplayUtils.dpToPx(getContext(), 20));
		leftMargin = a.getDimension(R.styleable.TrendChartView_leftMargin, DisplayUtils.dpToPx(getContext(), 20));

		chartTopInset = a.getDimension(R.styleable.TrendChartView_chartTopInset, DisplayUtils.dpToPx(getContext(), 30));
		chartBottomInset = a.getDimension(R.styleable.TrendChartView_chartBottomInset, DisplayUtils.dpToPx(getContext(), 30));

		textSize = a.getDimension(R.styleable.TrendChartView_chartTextSize, DisplayUtils.dpToPx(getContext(), 12));

		bottomLabel = a.getString(R.styleable.TrendChartView_bottomLabel);
		topLabel = a.getString(R.styleable.TrendChartView_topLabel);

		showBottomLine = a.getBoolean(R.styleable.TrendChartView_showBottomLine, false);
		showTopLine = a.getBoolean(R.styleable.TrendChartView_showTopLine, false);
		showTopBorder = a.getBoolean(R.styleable.TrendChartView_showTopBorder, false);

		bottomLineColor = a.getColor(R.styleable.TrendChartView_bottomLineColor, 0x33000000);
		topLineColor = a.getColor(R.styleable.TrendChartView_topLineColor, 0x33000000);
		topBorderColor = a.getColor(R.styleable.TrendChartView_topBorderColor, 0x33000000);
		bottomBorderColor = a.getColor(R.styleable.TrendChartView_bottomBorderColor, 0x33000000);
		extraColor = a.getColor(R.styleable.TrendChartView_extraColor, 0x33000000);

		labelColor = a.getColor(R.styleable.TrendChartView_chartLabelColor, 0xB24E525E);
		textColor = a.getColor(R.styleable.TrendChartView_chartTextColor, 0xB24E525E);

		firstPointDrawable = a.getDrawable(R.styleable.TrendChartView_firstPointDrawable);
		secondPointDrawable = a.getDrawable(R.styleable.TrendChartView_secondPointDrawable);

		pointColor = a.getColor(R.styleable.TrendChartView_pointColor, 0xFFD4FFA1);

		pointWidth = a.getDimension(R.styleable.TrendChartView_pointWidth, 0);

		unitLabel = a.getString(R.styleable.TrendChartView_unitLabel);
		unitTextSize = a.getDimension(R.styleable.TrendChartView_chartUnitTextSize, 10.0f);

		valueDivisor = a.getFloat(R.styleable.TrendChartView_valueDivisor, 1);

		// With no pointWidth attribute, the first marker's intrinsic width is used; without that
		// drawable, pointWidth stays 0.
		if (pointWidth == 0 && firstPointDrawable != null) {
			pointWidth = firstPointDrawable.getIntrinsicWidth();
		}

		// The TypedArray is released here, after the last read.
		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(defaultColor);
		paint.setTextSize(textSize);
	}

	/**
	 * Draws one cell at x = stepX*(dataIndex+1) in translated coordinates. Values are paired as
	 * (0,1), (2,3) and so on, and each pair becomes a vertical bar between its two y's. Each value
	 * then gets a marker, and a single value also gets a bar down to the zero line.
	 */
	private void drawDataSet(TrendCell dataSet, int dataIndex, Canvas canvas) {
		List<Integer> values = dataSet.getValues();

		if (dataLineDrawableRes != 0) {
			Drawable drawable = this.getResources().getDrawable(dataLineDrawableRes);
			if (values != null && values.size() > 0) {
				float x = stepX + dataIndex * stepX;
				float y1, y2;
				boolean isValueEqual = false;
				// 两个点组的绘制即绘制竖线的两个点

				for (int i = 0; i < values.size() / 2; i++) {
					y1 = valueToY(values.get(i * 2));
					y2 = valueToY(values.get(i * 2 + 1));
					paint.setColor(pointColor);
					float tempY;
					// Swaps so y1 is the top edge, since setBounds expects top before bottom.
					if (y1 > y2) {
						tempY = y1;
						y1 = y2;
						y2 = tempY;
					}
					drawable.setBounds((int) (x - pointWidth / 2), (int) (y1), (int) (x + pointWidth / 2), (int) (y2));
					drawable.draw(canvas);
					// A pair at one y gives a zero-height bar, so the flag has the next loop draw
					// square markers instead.
					if (y1 == y2) {
						isValueEqual = true;
					}
				}

				// 一个点组的绘制
				for (int j = 0; j < values.size(); j++) {
					float y = valueToY(values.get(j));
					float tempHalfWidth = pointWidth / 2;
					// Square markers pointWidth on a side, centred on each value, drawn only when
					// some pair collapsed.
					if (isValueEqual) {
						drawable.setBounds((int) (x - tempHalfWidth), (int) (y - tempHalfWidth), (int) (x + tempHalfWidth), (int) (y + tempHalfWidth));
						drawable.draw(canvas);
					}

					// A lone value becomes a bar from its y down to the zero line.
					if (values.size() == 1) {// 补齐空缺的点
						drawable.setBounds((int) (x - pointWidth / 2), (int) (y), (int) (x + pointWidth / 2), (int) (getHeight() - (topMargin + bottomMargin + chartBottomInset)));
						drawable.draw(canvas);
					}
				}

			}
		} else {
			if (values != null && values.size() > 0) {
				float x = stepX + dataIndex * stepX;
				float y1, y2;
				// 两个点组的绘制即绘制竖线的两个点
				for (int i = 0; i < values.size() / 2; i++) {
					y1 = valueToY(values.get(i * 2));
					y2 = valueToY(values.get(i * 2 + 1));
					paint.setColor(pointColor);
					if (y1 > y2) {
						canvas.drawRect(x - pointWidth / 2, y2, x + pointWidth / 2, y1, paint);
					} else {
						canvas.drawRect(x - pointWidth / 2, y1, x + pointWidth / 2, y2, paint);
					}
				}

				// 一个点组的绘制
				for (int i = 0; i < values.size(); i++) {
					float y = valueToY(values.get(i));
					Drawable drawable = null;
					// With two values, the first and second drawables are used; otherwise indices
					// 0 and 1 use the first and later ones the second. For example, four values
					// give first, first, second, second.
					if (values.size() == 2) {// 两个点
						if (i == 0) {
							drawable = firstPointDrawable;
						} else {
							drawable = secondPointDrawable;
						}
					} else if (i < 2) {
						drawable = firstPointDrawable;
					} else {
						drawable = secondPointDrawable;
					}
					// A missing marker drawable skips both the marker and, for a lone value, its
					// filler bar.
					if (drawable != null) {
						float tempHalfWidth = pointWidth / 2;
						drawable.setBounds((int) (x - tempHalfWidth), (int) (y - tempHalfWidth), (int) (x + tempHalfWidth), (int) (y + tempHalfWidth));
						drawable.draw(canvas);
						if (values.size() == 1) {// 补齐空缺的点
							paint.setColor(pointColor);
							canvas.drawRect(x - pointWidth / 2, y, x + pointWidth / 2, getHeight() - (topMargin + bottomMargin + chartBottomInset), paint);
						}
					}

				}
			}
		}

	}

	/**
	 * 
	 * @param text
	 *            the text to be drawn
	 * @param x
	 *            the x coordinate of the center of the text being drawn
	 * @param y
	 *            the y coordinate origin of the text being drawn
	 * @param canvas
	 * @param paint
	 */
	private static void drawCenteredText(String text, float x, float y, Canvas canvas, Paint paint) {
		paint.setTextAlign(Align.CENTER);
		int textHeight = getTextHeight(paint);
		// Moving the baseline down a quarter of the line height roughly centres the text on y; for
		// example, a 16 px line moves it 4 px.
		canvas.drawText(text, x, y + textHeight / 4, paint);
	}

	/**
	 * Draws everything except the bars. It puts the edge and unit labels in the left margin, then
	 * the min/max labels and guides inside the chart translation, then the border lines, and
	 * finally one label under each column.
	 */
	private void drawChartFrame(Canvas canvas) {
		paint.setColor(textColor);
		if (!TextUtils.isEmpty(bottomLabel)) {
			drawCenteredText(bottomLabel, leftMargin / 2, getHeight() - bottomMargin, canvas, paint);
		}
		if (!TextUtils.isEmpty(topLabel)) {
			drawCenteredText(topLabel, leftMargin / 2, topMargin, canvas, paint);
		}

		if (!TextUtils.isEmpty(unitLabel)) {
			paint.setTextSize(unitTextSize);
			// The unit label sits at a third of topMargin, above the top label.
			drawCenteredText(unitLabel, leftMargin / 2, (topMargin / 3), canvas, paint);
		}

		paint.setTextSize(textSize);
		canvas.save();
		// Uses the same translation as drawDataSets, so valueToY lines up with the bars.
		canvas.translate(0, topMargin + chartTopInset);

		// Skipped when no value above 0 was seen.
		if (maxValue != 0) {
			// At 1, the label prints as an integer; otherwise it prints as a float quotient, so
			// 125 with divisor 10 prints 12.5.
			if (valueDivisor == 1) {
				drawCenteredText("" + maxValue, leftMargin / 2, valueToY(maxValue), canvas, paint);
			} else {
				drawCenteredText("" + maxValue / valueDivisor, leftMargin / 2, valueToY(maxValue), canvas, paint);
			}
		}
		// Integer.MAX_VALUE means no positive value was seen.
		if (minValue != Integer.MAX_VALUE) {
			if (valueDivisor == 1) {
				drawCenteredText("" + minValue, leftMargin / 2, valueToY(minValue), canvas, paint);
			} else {
				drawCenteredText("" + minValue / valueDivisor, leftMargin / 2, valueToY(minValue), canvas, paint);
			}
		}

		paint.setStrokeWidth(2.0f);
		if (showBottomLine) {
			drawDashedLine(canvas, leftMargin, valueToY(minValue), getWidth(), bottomLineColor);
		}

		paint.setStrokeWidth(2.0f);
		if (showTopLine) {
			drawDashedLine(canvas, leftMargin, valueToY(maxValue), getWidth(), topLineColor);
		}

		// The borders below use untranslated coordinates at the outer margins.
		canvas.restore();

		paint.setStrokeWidth(3.0f);
		if (showTopBorder) {
			drawDashedLine(canvas, leftMargin, topMargin, getWidth(), topBorderColor);
		}
		paint.setStrokeWidth(3.0f);
		// The bottom border is always drawn; only the top border is optional.
		drawDashedLine(canvas, leftMargin, getHeight() - bottomMargin, getWidth(), bottomBorderColor);

		paint.setColor(labelColor);

		canvas.save();
		// Cell labels share drawDataSets' x origin, so each sits under its column.
		canvas.translate(leftMargin, 0);
		for (int i = 0; i < dataSets.size(); i++) {
			drawCenteredText(dataSets.get(i).getLabel(), stepX + stepX * i, getHeight() - bottomMargin / 2, canvas, paint);

			// For exactly 28 cells, the index also jumps by 3, so only labels 0, 4, 8 and so on
			// are drawn.
			if (dataSets.size() == 28) {
				i = i + 3;
			}
		}
		canvas.restore();
	}

	private void drawDataSets(Canvas canvas) {
		canvas.save();
		// Moves the origin to the chart area's top-left, which valueToY and the stepX positions
		// assume.
		canvas.translate(leftMargin, topMargin + chartTopInset);
		for (int i = 0; i < dataSets.size(); i++) {
			drawDataSet(dataSets.get(i), i, canvas);
		}
		canvas.restore();
	}

	public int getDataLineDrawableResId() {
		return dataLineDrawableRes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null or empty data falls back to the placeholder.
		if (dataSets == null || dataSets.size() == 0) {
			drawPlaceholder(canvas);
			return;
		}
		drawChartFrame(canvas);
		drawDataSets(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// stepX and scaleY depend on the view's size, so they are recomputed after each layout.
		computeScale();
	}

	public void setDataLineDrawableResId(int dataLineDrawableResId) {
		this.dataLineDrawableRes = dataLineDrawableResId;
	}

	/**
	 * Range reset precedes computeScale so that old extremes do not carry over. Before the first
	 * layout, the size is 0, and onLayout recomputes.
	 */
	public void setDatas(List<TrendCell> dataSets) {
		this.dataSets = dataSets;
		this.maxValue = 0;
		this.minValue = Integer.MAX_VALUE;
		computeScale();
		invalidate();
	}
}
