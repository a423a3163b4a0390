package com.draralor.brasphone.activity.fragment;

class ListRefreshTask implements Runnable {

    final ListActionReceiver receiver;

    ListRefreshTask(ListActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override public void run() {
        // Runs on a worker thread and passes the flag update back to the UI thread.
        receiver.fragment.getActivity().runOnUiThread(new ListFlagUpdater(this));
    }

}
