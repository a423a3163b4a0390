/*
 * Works as the mirror of AutoLoginListener. Checking remember-password saves that flag, and
 * unchecking it also unchecks auto-login and clears its flag before clearing the password flag.
 */
package com.draralor.brasphone.activity.user;

import android.widget.CompoundButton;

import com.draralor.brasphone.util.UserPrefs;

class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    RememberPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            UserPrefs.setSavePassword(true);
        } else {
            // When the auto-login box is absent, only the password flag is cleared.
            if (activity.autoLoginBox != null) {
                activity.autoLoginBox.setChecked(false);
                UserPrefs.setAutoLogin(false);
            }
            UserPrefs.setSavePassword(false);
        }
    }
}
