/*
 * Runnable that starts the scan animation the radar scan view holds, on its radar view.
 */
package com.draralor.brasphone.views;

/**
 * 动画执行方法
 *
 */
class StartAnimationTask implements Runnable
{
    final CircleRadarScanView scanView;

    StartAnimationTask(CircleRadarScanView view)
    {
        this.scanView = view;
    }

    public void run() 
    {
        scanView.radarView.startAnimation(scanView.scanAnimation);
    }

}
