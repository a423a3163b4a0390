/*
 * Runs on TimerManager's handler thread and passes the current elapsedSeconds to each listener.
 * The keys are copied to an array first, so listeners added or removed during the loop do not
 * break the iteration, and a key removed meanwhile returns null and is skipped.
 */
package com.draralor.brasphone.util;

class NotifyListenersTask implements Runnable {

    final TickTask tickTask;

    NotifyListenersTask(TickTask tickTask) {
        this.tickTask = tickTask;
    }

    @Override
    public void run() {
        String[] keys = tickTask.manager.listeners.keySet().toArray(new String[0]);
        for (String key : keys) {
            TimeListener listener = tickTask.manager.listeners.get(key);
            if (listener != null) {
                listener.onTick(tickTask.manager.elapsedSeconds);
            }
        }
    }
}
