/*
 * Closes the birth year dialog and leaves the birthday, its text and the calendar unchanged.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

class YearPickerCancelListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    YearPickerCancelListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.yearDialog.cancel();
    }
}
