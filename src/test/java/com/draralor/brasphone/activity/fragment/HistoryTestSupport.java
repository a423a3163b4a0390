/*
 * Shared helpers for the history tests. signIn reuses the device tests' reset, and record builds a
 * server record in the field layout the app reads. settle and waitFor drive the Robolectric main
 * looper and sleep briefly between runs, so background HTTP threads can deliver their replies.
 */
package com.draralor.brasphone.activity.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draralor.brasphone.activity.device.DeviceTestSupport;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared steps of the history tests: a signed-in user on the server stand-in and its records. */
public class HistoryTestSupport {

    /** Starts the server afresh, registers a user and signs in through LoginManager; returns the pid. */
    public static long signIn() {
        return DeviceTestSupport.signIn();
    }

    /** A record as upload_result stores it. */
    public static Map<String, String> record(long sts, int hr, int tired, int jsyl, int kynl, int ylzs) {
        // A record counts as HRV only if one of the four HRV values is positive: record(t, 70, 0,
        // 0, 0, 0) gets category hr and no HRV fields.
        boolean hrv = tired + jsyl + kynl + ylzs > 0;
        Map<String, String> r = new HashMap<>();
        r.put("sts", "" + sts);
        // Every record lasts one minute, with maxhr 8 above and minhr 6 below hr; hr 70 gives 78
        // and 64.
        r.put("ets", "" + (sts + 60000));
        r.put("hr", "" + hr);
        r.put("maxhr", "" + (hr + 8));
        r.put("minhr", "" + (hr - 6));
        r.put("category", hrv ? "hrv" : "hr");
        r.put("data_source", "403");
        r.put("isnormal", "1");
        if (hrv) {
            r.put("tired", "" + tired);
            r.put("jsyl", "" + jsyl);
            r.put("kynl", "" + kynl);
            r.put("ylzs", "" + ylzs);
        }
        return r;
    }

    /** Lets pending requests and their replies run out. */
    public static void settle() {
        // Thirty rounds advance the looper 600 ms in all and sleep 300 ms of real time. It checks
        // nothing, so it suits proving that no further change arrives.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper (and lets the HTTP threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 1000 rounds, about 20 s of looper time; the check after the loop turns a
            // timeout into a failure with a message.
            for (int i = 0; i < 1000 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertTrue("condition not reached", condition.call());
        } catch (Exception e) {
            // Also wraps any exception thrown by the condition itself.
            throw new AssertionError(e);
        }
    }
}
