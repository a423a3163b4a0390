/*
 * Animates the clip image view's matrix toward a target scale around a fixed pivot, one step per
 * 16 ms post. Each step multiplies by 1.07 to zoom in or by 0.93 to zoom out. Each step also calls
 * applyMatrixBounds before applying the matrix. The last step corrects any overshoot to the exact
 * target and clears the view's animating flag, so a new double tap can start another zoom.
 */
package com.draralor.brasphone.views;

class ZoomAnimator implements Runnable
{
    public ZoomAnimator(ClipImageView view, float targetScale, float x, float y)
    {
        imageView = view;
        this.targetScale = targetScale;
        pivotX = x;
        pivotY = y;
        if (view.getScale() < targetScale)
            scaleStep = 1.07f;
        else
            scaleStep = 0.93f;
    }

    @Override
    public void run()
    {
        imageView.imageMatrix.postScale(scaleStep, scaleStep, pivotX, pivotY);
        imageView.applyMatrixBounds();
        imageView.setImageMatrix(imageView.imageMatrix);

        float scale = imageView.getScale();

        // Keeps stepping while still short of the target in the step's direction; for example,
        // going from 1.0 to 2.0, 1.07 to the tenth power is about 1.967, so the eleventh step
        // passes 2.0.
        if ((scaleStep > 1 && scale < targetScale) || (scaleStep < 1 && targetScale < scale))
        {
            imageView.postDelayed(this, 16);
        }
        else
        {
            // Scaling by target divided by current lands exactly on the target; for example, 2.0 /
            // 2.105 is about 0.95.
            float deltaScale = targetScale / scale;
            imageView.imageMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
            imageView.applyMatrixBounds();
            imageView.setImageMatrix(imageView.imageMatrix);
            imageView.animating = false;
        }
    }

    private float targetScale;

    private float scaleStep;

    private float pivotX, pivotY;

    final ClipImageView imageView;
}
