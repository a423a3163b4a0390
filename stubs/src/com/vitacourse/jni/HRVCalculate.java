// Stand-in for the native HRV algorithm of the JNI library com.vitacourse.jni, which can't be had:
// a plain Java beat detector and HRV scoring with the three entry points the app calls.
package com.vitacourse.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the R peaks in raw ECG samples at 250 Hz (4 ms each) and scores the RR intervals between
 * them once the input ends. The scores come from the mean heart rate, SDNN and RMSSD of the
 * intervals, each limited to 0..100.
 */
public class HRVCalculate {
    private static final int SAMPLE_MS = 4;

    private static int count;
    private static float baseline;
    private static float peak;
    private static boolean above;
    private static int lastBeat;
    private static List<Integer> intervals = new ArrayList<Integer>();
    private static int[] results = new int[5];

    /** Clears the state before a measurement. */
    public static synchronized void hrvInitArthm() {
        count = 0;
        peak = 0;
        above = false;
        lastBeat = -1;
        intervals.clear();
        results = new int[5];
    }

    /**
     * Takes one raw sample; -1 ends the input and computes the results. Returns the RR interval in
     * ms when this sample completes a beat, else 0.
     */
    public static synchronized int hrvProcForECG(int sample) {
        if (sample == -1) {
            score();
            return 0;
        }
        if (count == 0) {
            baseline = sample;
        }
        count++;
        baseline += (sample - baseline) / 64f;
        float value = sample - baseline;
        // The peak level decays by about 40 % a second, so the threshold follows the R waves.
        peak = Math.max(peak * 0.998f, value);
        boolean high = value > 0 && value > peak * 0.6f;
        int rr = 0;
        // A beat is the rising crossing of the threshold, after one second of learning and at
        // least 300 ms after the last beat.
        if (high && !above && count > 250 && (lastBeat < 0 || count - lastBeat >= 75)) {
            if (lastBeat >= 0) {
                rr = (count - lastBeat) * SAMPLE_MS;
                if (rr <= 2000) {
                    intervals.add(rr);
                } else {
                    rr = 0;
                }
            }
            lastBeat = count;
        }
        above = high;
        return rr;
    }

    /**
     * 0: number of RR intervals scored (0 while not ready); 1 anxiety, 2 fatigue, 3 HRV age,
     * 4 emotion.
     */
    public static synchronized int getHRVResult(int idx) {
        return idx >= 0 && idx < results.length ? results[idx] : 0;
    }

    private static void score() {
        int n = intervals.size();
        if (n < 2) {
            return;
        }
        double mean = 0;
        for (int rr : intervals) {
            mean += rr;
        }
        mean /= n;
        double var = 0;
        double diff = 0;
        for (int i = 0; i < n; i++) {
            var += (intervals.get(i) - mean) * (intervals.get(i) - mean);
            if (i > 0) {
                int d = intervals.get(i) - intervals.get(i - 1);
                diff += d * d;
            }
        }
        double sdnn = Math.sqrt(var / n);
        double rmssd = Math.sqrt(diff / (n - 1));
        double hr = 60000 / mean;

        results[1] = clamp(hr - 20 - rmssd / 2);
        results[2] = clamp(80 - sdnn);
        results[3] = clamp(20 + (100 - sdnn) * 0.6);
        results[4] = clamp(50 + rmssd / 2 - Math.abs(hr - 70));
        results[0] = n;
    }

    private static int clamp(double v) {
        return (int) Math.round(Math.max(0, Math.min(100, v)));
    }
}
