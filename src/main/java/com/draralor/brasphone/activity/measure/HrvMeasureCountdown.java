/*
 * Runs the countdown for an HRV measurement and drives HrvMeasureActivity's display through its
 * handler. Every tick and the finish send message 1000 carrying whole minutes and seconds left,
 * and the finish also fills the progress bar, stops the measurement and clears the activity's
 * timer field.
 */
package com.draralor.brasphone.activity.measure;

import android.os.CountDownTimer;

/** CountdownTimer used for HRV measurement */
class HrvMeasureCountdown extends CountDownTimer{
    final HrvMeasureActivity activity;

    HrvMeasureCountdown(HrvMeasureActivity parentActivity, long totalMillis, long intervalMillis) {
        super(totalMillis, intervalMillis);
        activity = parentActivity;
    }

    @Override
    public void onFinish() {
        // Fill the bar to maxProgress so it ends full even if the last tick fell short, then
        // report 0:00.
        activity.progressBar.setProgress(activity.maxProgress);
        activity.handler.obtainMessage(
                1000, 0, 0).sendToTarget();
        // stopMeasure receives 2 here. The timer field is cleared so the activity does not keep
        // the finished timer.
        activity.stopMeasure(2);
        activity.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Calculate and display remaining time
        int timeMinutes = (int) (millisUntilFinished / 1000 / 60);
        // For example, 61000 ms gives 61 s, which is 1 minute (arg1) and 1 second (arg2).
        int timeSeconds = (int) (millisUntilFinished / 1000 % 60);
        activity.handler.obtainMessage(
                1000, timeMinutes, timeSeconds).sendToTarget();
    }
}
