/*
 * Callback that receives one merged latest measurement, or a failure message.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.MeasureRecord;

public interface LastDataListener {
    void onResult(boolean success, MeasureRecord homeData, String err);
}
