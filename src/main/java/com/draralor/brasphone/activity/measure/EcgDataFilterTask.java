package com.draralor.brasphone.activity.measure;

import com.vitacourse.jni.AlgFilter;

import java.util.Map;

/**
 * Filters a received positive ECG value and hands it to the measure activity.
 */
class EcgDataFilterTask implements Runnable {
    /**
     * Holds the task that received the data; the output is passed to its activity's wave view.
     */
    final HbMeasureTask owner;
    final Map dataMap;

    EcgDataFilterTask(HbMeasureTask parentTask, Map receivedData) {
        owner = parentTask;
        dataMap = receivedData;
    }

    @Override
    public void run() {
        // The "ecg" entry must be a String of decimal digits; a null or non-numeric value makes
        // parseInt throw NumberFormatException.
        String valueStr = (String) dataMap.get("ecg");
        int ecgVal = Integer.parseInt(valueStr);
        // Zero and negative readings are dropped.
        if (ecgVal > 0) {
            owner.activity.ecgWaveView.addData(AlgFilter.a(ecgVal));
        }
    }
}
