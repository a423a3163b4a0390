/*
 * Keeps the auto-login checkbox and stored login preferences in step. Turning auto-login on also
 * checks remember-password and saves both flags, while turning it off clears only the auto-login
 * flag.
 */
package com.draralor.brasphone.activity.user;

import android.widget.CompoundButton;

import com.draralor.brasphone.util.UserPrefs;

class AutoLoginListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    AutoLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            UserPrefs.setAutoLogin(true);
            // Without the remember box, only the auto-login flag is saved.
            if (activity.rememberPasswordBox != null) {
                activity.rememberPasswordBox.setChecked(true);
                UserPrefs.setSavePassword(true);
            }
        } else {
            UserPrefs.setAutoLogin(false);
        }
    }
}
