/*
 * Times out MeasureController's start and stop commands. If it runs out while a command is still
 * awaited, it sends 20007 for start or 20008 for stop to the handler with arg1 0, the same codes a
 * real answer carries with arg1 1. It then returns measureState to idle.
 */
package com.draralor.brasphone.session.control;

import android.os.CountDownTimer;

/**
 * 测量命令超时
 */
class MeasureTimer extends CountDownTimer {
    final MeasureController owner;

    MeasureTimer(MeasureController owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        int evtId = 0;

        if (owner.measureState == 1) {
            evtId = 20007; //START MEASURE CMD TIMEOUT
        } else if (owner.measureState == 2) {
            evtId = 20008; //STOP MEASURE CMD TIMEOUT
        }
        // An answer that already arrived has reset measureState to 0, so in that case nothing is
        // sent.
        if (owner.measureState > 0) {
            if (owner.handler != null) {
                owner.handler.obtainMessage(evtId, 0, 0).sendToTarget();
            }
            owner.measureState = 0;
        }
        owner.timer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
