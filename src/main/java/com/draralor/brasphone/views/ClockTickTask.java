/*
 * Pushes the current wall-clock time into the clock view, then posts the view's startTask on the
 * view's handler to run 1000 ms later.
 */
package com.draralor.brasphone.views;

class ClockTickTask implements Runnable
{
    final ClockProgressBarView clockView;
    
    ClockTickTask(ClockProgressBarView view)
    {
        this.clockView = view;
    }

    @Override
    public void run()
    {
	clockView.setCurrentTime(System.currentTimeMillis());
	clockView.handler.postDelayed(clockView.startTask, 1000);
    }
}
