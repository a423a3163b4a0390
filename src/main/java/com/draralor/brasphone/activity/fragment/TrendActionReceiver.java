package com.draralor.brasphone.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the TrendFragment charts when an "action.trend" broadcast arrives. It is registered on
 * the activity without a handler, so onReceive runs on the main thread.
 */
class TrendActionReceiver extends BroadcastReceiver {

    final TrendFragment fragment;

    TrendActionReceiver(TrendFragment fragment) {
        this.fragment = fragment;
    }

    // Reloads the trends for whichever period tab is currently selected
    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.trend")) {
            if (fragment.dayTab.isSelected()) {
                fragment.hrLoader.queryDay();
                fragment.hrvLoader.queryDay();
            } else if (fragment.weekTab.isSelected()) {
                fragment.hrLoader.queryWeek();
                fragment.hrvLoader.queryWeek();
            } else if (fragment.monthTab.isSelected()) {
                fragment.hrLoader.queryMonth();
                fragment.hrvLoader.queryMonth();
            } else {
                fragment.hrLoader.queryYear();
                fragment.hrvLoader.queryYear();
            }
        }
    }

}
