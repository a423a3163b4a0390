/*
 * Sets the owning fragment's needReload flag; ListRefreshTask posts it to run on the UI thread.
 */
package com.draralor.brasphone.activity.fragment;

class ListFlagUpdater implements Runnable {

    final ListRefreshTask task;

    ListFlagUpdater(ListRefreshTask task) {
        this.task = task;
    }

    @Override public void run() {
        task.receiver.fragment.needReload = true;
    }

}
