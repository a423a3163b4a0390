/*
 * Fires the timeout for CommandTimeoutHandler. When the countdown ends, it maps the owner's
 * awaited-command state to a timeout code, resets that state to 0, and sends the code to the
 * owner's handler with arg1 0.
 */
package com.draralor.brasphone.session.control;

import android.os.CountDownTimer;

import com.framework.core.util.Logger;

/**
 * 命令请求超时处理
 */
class CommandTimeoutTimer extends CountDownTimer {
    final CommandTimeoutHandler owner;

    CommandTimeoutTimer(CommandTimeoutHandler owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // With state 0, or any value not listed, evtId stays 0 and a message with code 0 is still
        // sent.
        int evtId = 0;
        Logger.info(owner.TAG, "timeout_cmd:" + owner.state);
        switch (owner.state) {
            case 0:
                break;
            case 1:
                evtId = 10000;//RESPONSE CMD TIMEOUT
                owner.state = 0;
                break;
            case 2:
                evtId = 10001;//RESPONSE CMD TIMEOUT
                owner.state = 0;
                break;
            case 3:
                evtId = 10002;//CONNECT PASSWORD CMD TIMEOUT
                owner.state = 0;
                break;
        }
        if (owner.handler != null) {
            owner.handler.obtainMessage(evtId, 0, 0).sendToTarget();
        }
        // Clearing the owner's reference means a later release or answer does not cancel a
        // finished timer.
        owner.timer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }
}
