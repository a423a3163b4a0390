/*
 * Wraps a LoginActivity as a ShareCallback and adds no methods of its own.
 */
package com.draralor.brasphone.activity.user;

import com.draralor.brasphone.share.ShareCallback;

class LoginActivityCallback implements ShareCallback {
    final LoginActivity activity;

    LoginActivityCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
