/*
 * Timer task that TimerManager runs once a second. It increments elapsedSeconds on the timer
 * thread, then posts the listener notification to the manager's handler.
 */
package com.draralor.brasphone.util;

import java.util.TimerTask;

class TickTask extends TimerTask {

    final TimerManager manager;

    TickTask(TimerManager timerManager) {
        this.manager = timerManager;
    }

    @Override
    public void run() {
        manager.elapsedSeconds++;
        manager.handler.post(new NotifyListenersTask(this));
    }
}
