/*
 * Adapts a fixed array to the wheel, item i being element i; String.valueOf shows a null element
 * as the text "null".
 */
package com.draralor.brasphone.views.wheel;

/**
 * Shows each array element through its toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
