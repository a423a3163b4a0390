/*
 * Refreshes both trend loaders of a TrendFragment when an "action.trend" broadcast arrives.
 * TrendFragment registers it only after its tabs and loaders exist, because onReceive reads them
 * directly.
 */
package com.draralor.brasphone.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrendActionReceiver extends BroadcastReceiver {

    final TrendFragment fragment;

    TrendActionReceiver(TrendFragment fragment) {
        this.fragment = fragment;
    }

    // Reloads the trends for whichever period tab is currently selected
    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.trend")) {
            if (fragment.dayTab.isSelected()) {
                fragment.hrvLoader.queryDay();
                fragment.hrLoader.queryDay();
            } else if (fragment.weekTab.isSelected()) {
                fragment.hrvLoader.queryWeek();
                fragment.hrLoader.queryWeek();
            } else if (fragment.monthTab.isSelected()) {
                fragment.hrvLoader.queryMonth();
                fragment.hrLoader.queryMonth();
            } else {
                fragment.hrvLoader.queryYear();
                fragment.hrLoader.queryYear();
            }
        }
    }

}
