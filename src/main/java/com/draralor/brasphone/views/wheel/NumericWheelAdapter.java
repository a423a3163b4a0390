/*
 * Counts from min to max without storing the values; min 1 and max 12 give 12 items, with index 11
 * reading "12".
 */
package com.draralor.brasphone.views.wheel;

/**
 * The whole numbers from min to max inclusive; index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(min + index);
    }
}
