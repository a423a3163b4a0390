/*
 * Advances the clock view one step per 10 ms post, raising cycleMultiplier and updating the shown
 * time, until it reaches cycleLength.
 */
package com.draralor.brasphone.views;

/**
 * 进度读取的处理
 *
 */
class ProgressStepTask implements Runnable
{
    final ClockProgressBarView clockView;
    
    ProgressStepTask(ClockProgressBarView view)
    {
        this.clockView = view;
    }

    @Override
    public void run()
    {
	// Once the counter reaches cycleLength, no further post is made, and the stepping stops.
	if (clockView.cycleMultiplier < clockView.cycleLength)
	{
	    clockView.cycleMultiplier++;
	    clockView.updateTime();
	    clockView.handler.postDelayed(clockView.progressTask, 10);
	}
    }
}
