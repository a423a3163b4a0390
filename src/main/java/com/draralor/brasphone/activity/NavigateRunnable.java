/*
 * Runs once after the splash delay, on the main thread, and picks the next step. When auto-login
 * is on and both stored credentials are non-empty, it starts a login; otherwise it opens the login
 * screen.
 */
package com.draralor.brasphone.activity;

import android.text.TextUtils;

import com.draralor.brasphone.analysis.LoginManager;
import com.draralor.brasphone.util.UserPrefs;

class NavigateRunnable
        implements Runnable
{

    final SplashActivity activity;

    NavigateRunnable(SplashActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (!activity.isFinishing())
        {
            if (UserPrefs.isAutoLogin())
            {
                try
                {
                    String username = UserPrefs.getUsername();
                    String password = UserPrefs.getPassword();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                    {
                        new LoginManager(activity).login(username, password);
                        // Returning here skips goToLogin; the login request decides what happens
                        // next.
                        return;
                    }

                }
                catch (Exception e)
                {
                    // A failure while reading credentials or starting the login falls through to
                    // the login screen.
                    e.printStackTrace();
                }
            }
            activity.goToLogin();
        }
    }

}
