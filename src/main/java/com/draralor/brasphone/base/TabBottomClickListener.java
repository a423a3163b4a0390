/*
 * Click handler tied to one fixed tab index; each click asks the owning
 * BaseTabBottomOfMenuFragmentActivity to switch to that index through setCurrentTab.
 */
package com.draralor.brasphone.base;

import android.view.View;

/**
 * title click
 * 
 */
class TabBottomClickListener implements View.OnClickListener {
    final BaseTabBottomOfMenuFragmentActivity activity;
    final int position;

    TabBottomClickListener(BaseTabBottomOfMenuFragmentActivity activity,
            int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.setCurrentTab(position);
    }
}
