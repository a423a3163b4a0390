/*
 * Gives the app's custom views one place to fetch their attribute index arrays. Each field holds
 * the same array object as the generated R.styleable class, not a copy, so writing into one would
 * change what every reader of that array sees.
 */
package com.draralor.brasphone;

/**
 * The attribute sets of the app's custom views, as declared in res/values/attrs.xml. The views
 * read them by index, so the declaration order there is the index order.
 */
public final class CustomStyleables {
    /** TempStatusView: labels, thresholds, maxValue, minValue, labelColor, unitColor,
     * labelTextSize, unitTextSize, segmentCount, unit, thresholdHeight, barHeight, barBackground,
     * pointerDrawable. */
    public static final int[] TempStatusView = R.styleable.TempStatusView;

    /** TrendChartView: chartTextSize, topMargin, bottomMargin, leftMargin, chartTopInset,
     * chartBottomInset, topLabel, bottomLabel, showBottomLine, showTopLine, showTopBorder,
     * bottomLineColor, topLineColor, topBorderColor, chartLabelColor, chartTextColor,
     * bottomBorderColor, extraColor, pointColor, firstPointDrawable, secondPointDrawable,
     * pointWidth, valueDivisor, unitLabel, chartUnitTextSize. */
    public static final int[] TrendChartView = R.styleable.TrendChartView;

    /**
     * Private so this holder of static arrays cannot be instantiated from outside.
     */
    private CustomStyleables() {
    }
}
