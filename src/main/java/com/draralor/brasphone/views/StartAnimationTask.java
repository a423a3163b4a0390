package com.draralor.brasphone.views;

/**
 * 动画执行方法
 *
 */
class StartAnimationTask implements Runnable
{
    final CircleRadarScanView radarView;

    StartAnimationTask(CircleRadarScanView view)
    {
        this.radarView = view;
    }

    public void run() 
    {
        // Starts the scan animation on the radar's inner view.
        radarView.radarView.startAnimation(radarView.scanAnimation);
    }

}
