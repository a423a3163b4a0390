/*
 * A Handler that passes each message it handles to every registered listener, in the order they
 * were added.
 */
package com.velraria.ble;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher extends Handler {
    private List<MessageListener> listeners;

    /**
     * super() binds the handler to the calling thread's looper, so it must be created on a thread
     * that has one.
     */
    public MessageDispatcher() {
        super();
        listeners = new ArrayList<MessageListener>();
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The size is read on each pass, so a listener added during dispatch also gets the current
        // message.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(msg);
        }
    }
}
