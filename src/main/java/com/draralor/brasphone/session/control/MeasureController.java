/*
 * Drives a measurement on the device (starting, stopping or interrupting it) and watches the
 * device's handshakes while it runs. Start and stop set measureState and start a MeasureTimer. The
 * device's start or stop answer (101, 102) cancels that timer when it matches; otherwise
 * MeasureTimer reports the timeout. Other dispatcher messages are forwarded to handler under 2000x
 * codes, and handshake requests are answered. TimerManager ticks count beats without a handshake,
 * and release removes both registrations and the timer.
 */
package com.draralor.brasphone.session.control;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.framework.core.util.Logger;
import com.draralor.brasphone.util.TimeListener;
import com.draralor.brasphone.util.TimerManager;
import com.velraria.ble.DeviceController;
import com.velraria.ble.MessageDispatcher;
import com.velraria.ble.MessageListener;

/**
 * 测量控制：握手，测量执行
 */
public class MeasureController implements MessageListener, TimeListener {
    private static final String TAG = MeasureController.class.getSimpleName();

    private MessageDispatcher connection;
    private DeviceController sender;

    /**
     * Counts ticks since the last handshake while measuring. It resets to 0 on each handshake and
     * on any tick when not measuring.
     */
    private volatile int handshakeCount;
    private volatile boolean measuring;

    /**
     * 0 means idle, 1 waiting for the start answer, 2 waiting for the stop answer. MeasureTimer
     * reads and clears it.
     */
    int measureState = 0;
    CountDownTimer timer;
    Handler handler;

    public MeasureController(MessageDispatcher connection, DeviceController sender, Handler handler) {
        this.connection = connection;
        this.sender = sender;
        this.handler = handler;

        measuring = false;
        handshakeCount = 0;

        if (connection != null) {
            connection.addListener(this);
        }

        TimerManager.getInstance().addListener(TAG, this);
    }

    private void startTimer(long millis) {
        // A pending timeout is replaced, not left to fire under the next state.
        if (timer != null) {
            timer.cancel();
        }
        timer = new MeasureTimer(this, millis, millis);
        timer.start();
    }

    public void release() {
        if (connection != null) {
            connection.removeListener(this);
        }

        TimerManager.getInstance().removeListener(TAG);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startMeasure(final int mode) {
        Logger.info(TAG, "开始测量:" + mode);
        this.measureState = 1;
        startTimer(2000);

        // measuring turns on only when a sender exists, so handshake counting stays off without
        // one, while the timer runs either way.
        if (sender != null) {
            measuring = true;
            sender.startMeasure(mode);
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The check comes before the increment, so the alert fires once per silence, on the sixth
        // tick after the last handshake. Counts 0 to 4 pass, 5 alerts, and 6 and above stay
        // silent.
        if (handshakeCount == 5) {
            if (handler != null) {
                handler.obtainMessage(20005, 0, 0).sendToTarget();
            }
            Logger.info(TAG, "握手包超时");
        }
        if (measuring) {
            handshakeCount += 1;
        } else {
            handshakeCount = 0;
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // The answer is forwarded with arg1 1 whether or not it was awaited. The timer stops
            // only when the answer matches a pending start, so a late start answer cannot cancel a
            // pending stop timeout.
            case 101:
                if (handler != null) {
                    handler.obtainMessage(20007, 1, 0).sendToTarget();
                }
                if (measureState == 1) {
                    this.measureState = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                break;
            case 102:
                if (handler != null) {
                    handler.obtainMessage(20008, 1, 0).sendToTarget();
                }
                if (measureState == 2) {
                    this.measureState = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                break;
            case 103:
                if (handler != null) {
                    handler.obtainMessage(20001, msg.arg1, msg.arg2).sendToTarget();
                }
                break;
            case 104:
                if (handler != null) {
                    handler.obtainMessage(20002, msg.arg1, 0).sendToTarget();
                }
                break;
            case 105:
                // Each handshake resets the silence count and is acknowledged with 0.
                handshakeCount = 0;
                if (sender != null) {
                    sender.replyHandshake(0);
                }
                break;

            case 109:
                if (handler != null) {
                    handler.obtainMessage(20004, msg.arg1, 0).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    public void stopMeasure(final int mode) {
        // With a sender, measuring is cleared before the stop is sent, so ticks stop counting even
        // if the stop answer never arrives.
        this.measureState = 2;
        startTimer(1000);
        if (sender != null) {
            measuring = false;
            sender.stopMeasure(mode);
        }
    }

    /**
     * Unlike stop, no state or timer is set here, so no answer is awaited and no timeout is
     * reported.
     */
    public void interruptMeasure(final int mode) {
        Logger.info(TAG, "interruptMeasure:" + mode);
        if (sender != null) {
            measuring = false;
            Logger.info(TAG, "中断测量");
            sender.interruptMeasure(mode);
        }
    }

}
