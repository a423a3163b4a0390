package com.draralor.brasphone.activity.fragment;

import android.app.Activity;

class ListRefreshTask implements Runnable {

    final ListActionReceiver receiver;

    ListRefreshTask(ListActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override public void run() {
        // Runs on a worker thread and passes the flag update back to the UI thread. A fragment
        // that has left its activity meanwhile has nothing left to reload.
        Activity activity = receiver.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ListFlagUpdater(this));
        }
    }

}
