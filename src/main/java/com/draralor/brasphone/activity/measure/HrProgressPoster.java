package com.draralor.brasphone.activity.measure;

/** Posts a progress step to the UI thread. */
class HrProgressPoster implements Runnable {
    final HrMeasureActivity activity;

    /**
     * Keeps the activity so a background caller can post progress onto its UI thread.
     */
    HrProgressPoster(HrMeasureActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void run() {
        // The progress bar may only be changed on the UI thread, so the update is posted there.
        activity.runOnUiThread(new HrProgressUpdater(this));
    }
}
