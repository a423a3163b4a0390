/*
 * Callback for a login attempt's outcome, carrying the request's sequence number.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.AccountResult;

public interface LoginListener {

    void onLoginResult(int errno, AccountResult user, String err, int seq);
}
