/*
 * Carries the result of an ECG file read from the activity's callback to the UI thread.
 * onReadFinished runs it on a new thread, and its only step posts EcgReplayFilterTask through
 * runOnUiThread. The fields are fixed at construction and read by that task.
 */
package com.draralor.brasphone.activity.report;

import com.draralor.brasphone.model.EcgSample;

import java.util.List;

class EcgReplayTask implements Runnable {
    final EcgWaveReplayActicity activity;
    final boolean success;
    final List<EcgSample> list;

    EcgReplayTask(EcgWaveReplayActicity parentActivity, boolean isSuccess, List<EcgSample> sampleList) {
        activity = parentActivity;
        success = isSuccess;
        list = sampleList;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new EcgReplayFilterTask(this));
    }
}
