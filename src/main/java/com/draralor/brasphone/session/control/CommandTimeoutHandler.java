/*
 * Sends a query or connection-password command to the device and waits up to two seconds for its
 * answer. Each send sets state and starts a CommandTimeoutTimer. Dispatcher messages 107, 108 and
 * 100 reset state, cancel the timer, and forward an answer to handler with arg1 1. A timer that
 * runs out instead forwards a code with arg1 0. The handler registers with the dispatcher at
 * construction, so release must be called to unregister it and stop a pending timer.
 */
package com.draralor.brasphone.session.control;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.framework.core.util.Logger;
import com.velraria.ble.DeviceController;
import com.velraria.ble.MessageDispatcher;
import com.velraria.ble.MessageListener;

/**
 * 处理命令请求响应超时
 *
 */
public class CommandTimeoutHandler implements MessageListener {
    final String TAG = CommandTimeoutHandler.class.getSimpleName();
    private MessageDispatcher connection;
    private DeviceController sender;
    Handler handler;
    CountDownTimer timer;
    /**
     * Records which command is awaited: 0 none, 1 query, 3 password. It is read and written both
     * by the timer and by the dispatcher callback.
     */
    volatile int state;

    public CommandTimeoutHandler(MessageDispatcher connection, DeviceController sender, Handler handler) {

        this.connection = connection;
        this.sender = sender;
        this.handler = handler;
        this.state = 0;

        if (connection != null) {
            connection.addListener(this);
        }
    }

    /**
     * The interval equals the duration, so only onFinish does any work.
     */
    private void startTimer(long millis) {
        timer = new CommandTimeoutTimer(this, millis, millis);
        timer.start();
    }

    public void release() {
        if (connection != null) {
            connection.removeListener(this);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Any of these answers ends the wait, whichever command was sent. 108 maps to 10000
            // and 100 to 10002, the same codes the timer uses for query and password timeouts, so
            // arg1 tells a reply (1) from a timeout (0).
            case 107:
                state = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (handler != null) {
                    handler.obtainMessage(10001, 1, 0, msg.obj).sendToTarget();
                }
                break;
            case 108:
                state = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (handler != null) {
                    handler.obtainMessage(10000, 1, 0, msg.obj).sendToTarget();
                }
                break;
            case 100:
                state = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (handler != null) {
                    handler.obtainMessage(10002, 1, 0).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送请求命令，等待回复
     */
    public void requestCommand() {
        // State and timer are set before sending, so a fast reply finds a timer to cancel.
        state = 1;
        startTimer(2000);// timeout
        if (sender != null) {
            sender.sendQuery();
        }
    }

    /**
     * 发送连接密码，等待回复
     */
    public void sendPassword() {
        Logger.info(TAG, "发送连接密码");
        state = 3;
        startTimer(2000);// timeout
        if (sender != null) {
            sender.sendPassword("1234");
        }
    }
}
