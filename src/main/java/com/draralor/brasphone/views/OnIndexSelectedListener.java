/*
 * Callback that receives the selected index as an int.
 */
package com.draralor.brasphone.views;

public  interface OnIndexSelectedListener {
     void onIndexSelected(int index);
}
