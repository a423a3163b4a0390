/*
 * Checks a username and a password against length and character rules. On the first rule broken it
 * shows a toast and returns false, and it returns true only when all rules pass. The username
 * rules are checked before the password rules.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.brasphone.R;

/**
 * 账号和密码验证
 */
public class AccountValidator {

    /*
    验证账号和密码
     */
    public static boolean validate(Context context, String username, String password) {
        // The username may hold letters, digits, '-', '@' and '.', while the password may hold
        // only letters and digits.
        boolean usernameMatches = username.matches("[A-Za-z0-9\\-\\@\\.]+");
        boolean passwordMatches = password.matches("[A-Za-z0-9]+");
        // Only the two empty-field cases get their own message. Every other failure shows the same
        // account_password_not text, so the user is not told which rule failed.
        if (TextUtils.isEmpty(username)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_account));
            return false;
        } else if (username.length() < 4) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else if (username.length() > 20) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else if (!usernameMatches) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            DialogHelper.showToast(context, context.getString(R.string.register_validate_password));
            return false;
        } else if (password.length() < 6) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else if (password.length() > 20) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else if (!passwordMatches) {
            DialogHelper.showToast(context, context.getString(R.string.account_password_not));
            return false;
        } else {
            return true;
        }
    }
}
