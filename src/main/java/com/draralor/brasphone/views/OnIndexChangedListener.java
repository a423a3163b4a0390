/*
 * Callback that receives an index as an int when a change is reported.
 */
package com.draralor.brasphone.views;

public  interface OnIndexChangedListener {
		void onIndexChanged(int index);
}
