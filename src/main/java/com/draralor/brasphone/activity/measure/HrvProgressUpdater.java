/*
 * Runs on the UI thread once HrvProgressPoster posts it, so the count and the progress bar change
 * in step.
 */
package com.draralor.brasphone.activity.measure;

class HrvProgressUpdater implements Runnable {
    final HrvProgressPoster poster;

    HrvProgressUpdater(HrvProgressPoster container) {
        poster = container;
    }

    @Override
    public void run() {
        // Each run adds one step, and the bar shows the total count.
        poster.activity.sampleCount++;
        poster.activity.progressBar.setProgress(poster.activity.sampleCount);
    }
}
