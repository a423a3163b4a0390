/*
 * Reacts to "action.list" broadcasts by starting a worker thread with ListRefreshTask, which posts
 * ListFlagUpdater to the UI thread to set the fragment's needReload flag.
 */
package com.draralor.brasphone.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.framework.core.util.Logger;

class ListActionReceiver extends BroadcastReceiver {

    final DataListFragment fragment;

    ListActionReceiver(DataListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.list")) {
            Logger.log(DataListFragment.TAG, "jdoe");
            new Thread(new ListRefreshTask(this)).start();
        }
    }

}
