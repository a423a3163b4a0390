/*
 * Click handler for the exit dialog's confirm button; it calls exitApp on the application
 * instance.
 */
package com.draralor.brasphone.util;

import android.view.View;

import com.draralor.brasphone.VitaPhoneApplication;

final class ExitClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ((VitaPhoneApplication) VitaPhoneApplication.getInstance()).exitApp();
    }
}
