package com.draralor.brasphone.dialog;

/**
 * Receives the item picked in an ItemChooseDialog.
 */
public interface OnItemChooseListener {

    /**
     * @param position index of the picked item in the array given to setItems
     */
    void onItemChoose(int position);
}
