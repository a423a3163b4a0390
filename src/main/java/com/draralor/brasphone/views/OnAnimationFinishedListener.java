/*
 * Callback with no arguments, called when an animation completes.
 */
package com.draralor.brasphone.views;

public  interface OnAnimationFinishedListener
{
    void onAnimationFinished();
}
