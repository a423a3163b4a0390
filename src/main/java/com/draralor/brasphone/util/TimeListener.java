/*
 * Callback that receives the seconds counted since TimerManager.start, once per tick.
 */
package com.draralor.brasphone.util;

/**
 * 计时器监听
 */

public interface TimeListener {
    void onTick(long elapsedSeconds);
}
