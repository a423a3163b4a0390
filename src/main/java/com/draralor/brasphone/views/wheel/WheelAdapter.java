/*
 * Indexes run from 0 to getItemsCount minus one, and getItem returns the text shown.
 */
package com.draralor.brasphone.views.wheel;

/**
 * Items shown by a WheelView, addressed by index.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
