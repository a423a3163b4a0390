/*
 * The thread body does the whole job: it makes the thread able to host a Toast, shows the message
 * with the logger's context, then keeps processing messages.
 */
package com.draralor.brasphone.analysis;

import android.os.Looper;
import android.widget.Toast;

/**
 * Started by CrashLogger while it writes the crash log: tells the user, on a Looper of its own,
 * that the app hit an error and will close (CrashLogger waits 2 s before exiting).
 */
class CrashToastThread extends Thread
{
    final CrashLogger logger;

    CrashToastThread(CrashLogger logger)
    {
        this.logger = logger;
    }

    @Override
    public void run()
    {
        // Toast needs a Looper on the calling thread; without prepare() makeText throws on this
        // worker thread.
        Looper.prepare();
        Toast.makeText(logger.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
