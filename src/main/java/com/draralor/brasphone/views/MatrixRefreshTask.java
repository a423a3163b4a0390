/*
 * Runnable that makes the clip image view recompute its image matrix when it runs.
 */
package com.draralor.brasphone.views;

class MatrixRefreshTask implements Runnable
{
    public MatrixRefreshTask(ClipImageView view)
    {
        imageView = view;
    }

    @Override
    public void run()
    {
        imageView.refreshMatrix();
    }

    final ClipImageView imageView;
}
