/*
 * Applies the chosen birth year. It closes the dialog, writes the year into the Calendar shared
 * with showBirthdayPicker, and stores the result as the activity's birthday millis and age text.
 */
package com.draralor.brasphone.activity.user;

import android.view.View;

import com.draralor.brasphone.util.AgeCalculator;
import com.draralor.brasphone.views.wheel.WheelView;

import java.util.Calendar;

class YearPickerSubmitListener implements View.OnClickListener {
    final SelfInfoActivity activity;
    final WheelView wheelView;
    final Calendar calendar;

    YearPickerSubmitListener(SelfInfoActivity activity, WheelView wheelView, Calendar calendar) {
        this.activity = activity;
        this.wheelView = wheelView;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        activity.yearDialog.cancel();
        String yearStr = AgeCalculator.ageFromBirthYear(wheelView.getCurrentItem() + 1970);
        // Wheel index 20 means 1990. Month and day stay as the calendar already held them, which
        // are the epoch's when no birthday was set.
        calendar.set(wheelView.getCurrentItem() + 1970, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        activity.birthday = calendar.getTimeInMillis();
        activity.birthdayView.setText(yearStr + "岁");
    }
}
