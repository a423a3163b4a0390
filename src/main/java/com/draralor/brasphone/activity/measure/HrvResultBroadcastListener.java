/*
 * Handles the result of uploading an HRV record. Only result 0 leads to action: two action-only
 * broadcasts are sent, first "action.trend", then "action.list". Every other result is dropped
 * with no feedback.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Intent;

import com.draralor.brasphone.analysis.RecordUploadListener;

class HrvResultBroadcastListener implements RecordUploadListener {
    final HrvMeasureResultActivity activity;

    HrvResultBroadcastListener(HrvMeasureResultActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void onUploadResult(int result) {
        if (result == 0) {
            // These intents carry no extras, so receivers get only the action.
            Intent trendIntent = new Intent();
            trendIntent.setAction("action.trend");

            Intent listIntent = new Intent();
            listIntent.setAction("action.list");

            activity.sendBroadcast(trendIntent);
            activity.sendBroadcast(listIntent);
        }
    }
}
