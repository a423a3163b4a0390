/*
 * Click handler for a refresh control that calls the activity's onTitleReady once on each click.
 */
package com.draralor.brasphone.base;

import android.view.View;

class TitleTextRefreshListener implements View.OnClickListener {
    final BaseTitleTextActivity activity;

    TitleTextRefreshListener(BaseTitleTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTitleReady();
    }
}
