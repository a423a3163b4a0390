/*
 * Runs the resend-code countdown on the time view of RegisterUserFinishedActivity. Each tick
 * blocks clicks and shows the whole seconds left (59,500 ms shows 59), and finishing makes the
 * view clickable again.
 */
package com.draralor.brasphone.activity.user;

import android.os.CountDownTimer;

class ResendCodeTimer extends CountDownTimer {
    final RegisterUserFinishedActivity activity;

    public ResendCodeTimer(RegisterUserFinishedActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.timeView.setText("重新发送");
        activity.timeView.setClickable(true);
    }

    @Override
    public void onTick(long l) {
        activity.timeView.setClickable(false);
        activity.timeView.setText(l / 1000 + "秒");
    }
}
