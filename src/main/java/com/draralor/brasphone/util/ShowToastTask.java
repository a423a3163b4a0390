/*
 * Posted by DialogHelper.showToast. It shows a short toast built from the app's R.layout.toast,
 * with the message set in its tv_toast TextView, in place of the standard toast view.
 */
package com.draralor.brasphone.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.brasphone.R;

final class ShowToastTask implements Runnable {

    final Context context;

    final String message;

    ShowToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_toast);
        tvMessage.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
