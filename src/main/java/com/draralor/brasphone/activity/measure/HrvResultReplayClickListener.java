/*
 * Opens EcgWaveReplayActicity for the record shown on the HRV result screen. It copies the
 * record's file id, start time, user pid and file name into extras under the keys that activity
 * reads, and marks the file as local or remote.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Intent;
import android.view.View;

import com.draralor.brasphone.activity.report.EcgWaveReplayActicity;

class HrvResultReplayClickListener implements View.OnClickListener {
    final HrvMeasureResultActivity activity;

    HrvResultReplayClickListener(HrvMeasureResultActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EcgWaveReplayActicity.class);
        // The extra keys must match those read in EcgWaveReplayActicity.initData, or that activity
        // falls back to its defaults.
        intent.putExtra("file_fid", activity.record.getFid());
        intent.putExtra("start_time", activity.record.getStartTime());
        intent.putExtra("stop_time", activity.record.getStopTime());
        intent.putExtra("user_pid", activity.record.getPid());
        intent.putExtra("file_name", activity.record.getFilename());

        // A local file is assumed when this screen was opened from the measure page or measureType
        // is 2. The replay screen then looks in the save directory rather than the download
        // directory.
        if (activity.fromMeasurePage || 2 == activity.measureType) {
            intent.putExtra("is_local_file", true);
        } else {
            intent.putExtra("is_local_file", false);
        }

        activity.startActivity(intent);
    }
}
