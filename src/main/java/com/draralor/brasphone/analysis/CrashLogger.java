/*
 * Catches uncaught exceptions for the whole process and, when the is_write_error_log resource is
 * true, writes each one with the extra info and its cause chain to a new UTF-8 log file. init must
 * be called first, because it keeps the handler installed before it and reads the log directory
 * and the enable flag. uncaughtException asks handleException whether the crash was consumed, then
 * either passes it to that earlier handler or ends the app.
 */
package com.draralor.brasphone.analysis;

import android.content.Context;
import android.util.Log;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.framework.core.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用异常记录器
 * 
 */

public class CrashLogger implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = CrashLogger.class.getSimpleName();

    Context context;

    private Map<String, String> extraInfo = new HashMap<String, String>();

    /**
     * Names come out as vita-yyyy_MM_dd-HH_mm_ss-<millis>.log, and the millisecond suffix keeps
     * two crashes within one second in separate files.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");

    private Thread.UncaughtExceptionHandler defaultHandler;

    private boolean debugMode = true;

    private VitaPhoneApplication app;

    private boolean writeLogEnabled;

    private String logDirectory;

    private CrashLogger()
    {
        debugMode = Logger.DEBUG;
    }

    private static CrashLogger instance;

    public static CrashLogger getInstance()
    {
        if (instance == null)
        {
            instance = new CrashLogger();
        }
        return instance;
    }

    private boolean handleException(Throwable ex)
    {
        if (ex == null || !writeLogEnabled)
        {
            return false;
        }
        // 记录日志
        CrashToastThread t = new CrashToastThread(this);
        t.start();
        writeLogFile(ex);
        // With debug mode on, a logged crash still returns false, so the earlier handler takes
        // over; with it off, true makes uncaughtException end the app itself.
        return debugMode ? false : true;
    }

    private String writeLogFile(Throwable ex)
    {
        StringBuffer sb = new StringBuffer();
        // Each extra entry becomes a key=value line above the stack traces.
        for (Map.Entry<String, String> entry : extraInfo.entrySet())
        {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause is printed in turn after the top trace, following getCause until it is null.
        Throwable cause = ex.getCause();
        while (cause != null)
        {

            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());

        String fileName = null;
        try
        {
            long time = System.currentTimeMillis();

            fileName = "vita-" + dateFormat.format(new Date()) + "-" + time + ".log";

            File mkFile = new File(logDirectory);
            if (!mkFile.exists())
            {

                mkFile.mkdirs();
            }

            // The path is the plain concatenation of directory and name, so the path_error_log
            // string must end with a separator for the file to land inside the directory.
            FileOutputStream fos = new FileOutputStream(logDirectory + fileName);
            try
            {
                fos.write(sb.toString().getBytes(Charset.forName("utf-8")));
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "an error occured while writing file...", e);
            // Any failure while creating or writing the file is logged and gives null;
            // handleException does not use the returned name.
            return null;
        }
        return fileName;
    }

    public void init(Context context, VitaPhoneApplication application)
    {
        this.context = context;
        this.app = application;
        // The handler is kept before being replaced, so crashes this class does not consume can
        // still reach it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        logDirectory = this.context.getString(R.string.path_error_log);
        writeLogEnabled = this.context.getResources().getBoolean(R.bool.is_write_error_log);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // False with an earlier handler delegates to it; true, or no earlier handler, sleeps two
        // seconds and then calls exitApp.
        if (!handleException(ex) && defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, "error : ", e);
            }


            app.exitApp();
        }
    }

}
