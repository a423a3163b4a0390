package com.draralor.brasphone.views;

/**
 * 每80毫秒把刻度值减少十分之一的动画
 *
 */
class ScaleAnimationTask implements Runnable
{
    ScaleAnimationTask(HrResultCircleScale scaleView)
    {
        this.scaleView = scaleView;
    }

    public void run()
    {
        scaleView.frameCount++;

        // Frame n gives scaleValue*(1 - n/10); for example, scaleValue 50 gives 45, 40, and so on
        // down to 10, then 0.
        float v = scaleView.scaleValue - (scaleView.scaleValue / 10.0f) * scaleView.frameCount;

        // When the next value would be a tenth of scaleValue or less, the task sets 0 and stops
        // reposting. frameCount is not reset here.
        if (v > scaleView.scaleValue / 10.0f)
        {
            scaleView.setValue(v);
            scaleView.handler.postDelayed(scaleView.scaleTask, 80);
        }
        else
        {
            scaleView.setValue(0);
        }
    }

    final HrResultCircleScale scaleView;
}
