/*
 * Runs on the UI thread after HrProgressPoster posts it, so sampleCount and the bar change
 * together on one thread.
 */
package com.draralor.brasphone.activity.measure;

class HrProgressUpdater implements Runnable {
    final HrProgressPoster poster;

    HrProgressUpdater(HrProgressPoster container) {
        poster = container;
    }

    @Override
    public void run() {
        // The bar's value is the running count of steps, one per run.
        poster.activity.sampleCount++;
        poster.activity.progressBar.setProgress(poster.activity.sampleCount);
    }
}
