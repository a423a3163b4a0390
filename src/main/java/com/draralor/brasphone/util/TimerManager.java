/*
 * A lazily created shared one-second counter. start resets the count and schedules a TickTask,
 * which increments elapsedSeconds and posts NotifyListenersTask to the handler. Listeners are kept
 * by key, so adding with a key already in use replaces the old listener.
 */
package com.draralor.brasphone.util;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 计时
 */
public class TimerManager {

    final static String TAG = TimerManager.class.getSimpleName();

    static TimerManager instance;

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }


    private Timer timer;

    /**
     * Bound to the looper of the thread that first calls getInstance; the listener callbacks run
     * there.
     */
    Handler handler = new Handler();

    long elapsedSeconds;

    Map<String, TimeListener> listeners = new HashMap<>();

    private TimerManager() {

    }

    /**
     * 删除计时监听
     *
     * @param key listener的key
     */
    public synchronized void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * 添加计时监听
     *
     * @param key      key
     * @param listener 计时器监听
     */
    public synchronized void addListener(String key, TimeListener listener) {
        listeners.put(key, listener);
    }

    /**
     * 启动计时器
     */
    public void start() {

        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A daemon timer whose first tick comes one second after start; after three ticks the
        // listeners have seen 1, 2 and 3.
        timer = new Timer(true);
        timer.schedule(new TickTask(this), 1000, 1000);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        // stop cancels the timer but keeps elapsedSeconds; calling start again resets it to 0.
        if (timer != null) {
            timer.cancel();
        }
    }


}
