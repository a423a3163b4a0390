/*
 * Click handler tied to one fixed tab index; each click asks the owning BaseTabFragmentActivity to
 * switch to that index through setCurrentTab.
 */
package com.draralor.brasphone.base;

import android.view.View;

/**
 * title click
 * 
 */
class TabClickListener implements View.OnClickListener {
    final BaseTabFragmentActivity activity;
    final int position;

    TabClickListener(BaseTabFragmentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.setCurrentTab(position);
    }
}
