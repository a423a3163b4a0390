// Stand-in for the native ECG display filter of the JNI library com.vitacourse.jni (libalgfilter),
// which can't be had: a plain Java filter with the two entry points the app calls.
package com.vitacourse.jni;

/**
 * ECG display filter for samples at about 250 Hz: removes the baseline (a slow moving average
 * followed by the signal) and smooths over four samples, then centres the result in the wave
 * view's 0..4095 range.
 */
public class AlgFilter {
    private static final int SMOOTH = 4;

    private static boolean started;
    private static float baseline;
    private static final int[] window = new int[SMOOTH];
    private static int pos;
    private static int sum;

    /** Resets the filter before a new stream of samples. */
    public static synchronized void a() {
        started = false;
        pos = 0;
        sum = 0;
        for (int i = 0; i < SMOOTH; i++) {
            window[i] = 0;
        }
    }

    /** Filters one raw sample and returns the display value, 0..4095. */
    public static synchronized int a(int sample) {
        if (!started) {
            baseline = sample;
            started = true;
        }
        // About 0.6 Hz high-pass: the baseline follows the slow drift of the signal.
        baseline += (sample - baseline) / 64f;
        int value = Math.round(sample - baseline);

        sum += value - window[pos];
        window[pos] = value;
        pos = (pos + 1) % SMOOTH;

        int out = 2048 + sum / SMOOTH;
        return Math.max(0, Math.min(4095, out));
    }
}
