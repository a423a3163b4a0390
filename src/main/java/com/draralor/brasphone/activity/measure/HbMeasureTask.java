/*
 * Steps through the ECG rows in a loop, one row per Timer tick, and posts each row to the
 * activity's UI thread in an EcgDataFilterTask.
 */
package com.draralor.brasphone.activity.measure;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

class HbMeasureTask extends TimerTask {
    final HbMeasureActivity activity;

    private Context context;
    private List<Map<String, String>> ecgData;
    private int index;

    public HbMeasureTask(HbMeasureActivity hbMeasureActivity, Context context, List ecgData) {
        super();
        activity = hbMeasureActivity;
        this.context = context;
        this.ecgData = ecgData;
        this.index = 0;
    }

    @Override
    public void run() {
        // Wraps before reading, so after the last row the next tick uses row 0; the list needs at
        // least one row, or get(0) throws.
        if (index >= ecgData.size()) {
            index = 0;
        }

        Map<String, String> data = ecgData.get(index);
        index++;

        activity.runOnUiThread(new EcgDataFilterTask(HbMeasureTask.this, data));
    }
}
