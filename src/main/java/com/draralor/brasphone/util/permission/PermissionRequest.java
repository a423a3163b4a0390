/*
 * Shows a dialog listing the missing permissions one per line, with a button to the app's settings
 * and a cancel button. The click handlers receive this request and AndPermission's SettingService.
 * createSettingsIntent builds an intent for the system app-details screen of a given context's
 * package.
 */
package com.draralor.brasphone.util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.draralor.brasphone.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * Asks the user again for permissions that are still missing: the dialog leads to the app's
 * settings page, or leaves (closing the screen when finishActivity is true).
 */
public class PermissionRequest {

    final Context context;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public void start(List<String> permissions, boolean finishActivity) {
        SettingService settingService = AndPermission.permissionSetting(context);
        // setCancelable(false) blocks the back key and outside touches, so the dialog ends only
        // through one of its two buttons.
        CompatDialog.createBuilder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.permission_denied_message,
                        TextUtils.join("\n", permissions)))
                .setPositiveButton(R.string.permission_setting, new SettingsOnClickListener(this, settingService))
                .setNegativeButton(R.string.cancel, new ExitOnClickListener(this, finishActivity, settingService))
                .show();
    }

    /**
     * The Uri has the form package:<package name>, which opens this app's entry in the system
     * settings.
     */
    Intent createSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
