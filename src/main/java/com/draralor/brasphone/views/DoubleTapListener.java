/*
 * Turns a double tap on the clip image view into an animated zoom that pivots on the tap point:
 * toward the view's maxScale if below it, otherwise back to its minScale.
 */
package com.draralor.brasphone.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
    public DoubleTapListener(ClipImageView view)
    {
        imageView = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // The shared animating flag ignores taps while a zoom runs; ZoomAnimator clears it when it
        // reaches its target.
        if (!imageView.animating)
        {
            float x = e.getX();
            float y = e.getY();

            if (imageView.getScale() < imageView.maxScale)
            {
                imageView.postDelayed(new ZoomAnimator(imageView, imageView.maxScale, x, y), 16);
            }
            else
            {
                imageView.postDelayed(new ZoomAnimator(imageView, imageView.minScale, x, y), 16);
            }

            imageView.animating = true;
        }
        // The tap is reported as consumed even when it was ignored during an animation.
        return true;
    }

    final ClipImageView imageView;
}
