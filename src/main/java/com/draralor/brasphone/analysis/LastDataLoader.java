/*
 * Fetches a device's latest measurement through two chained server requests and hands one merged
 * record to a listener. fetchLastData clears the held records and asks for "hr" data with sequence
 * 0. When that reply succeeds, onResponse parses its first array element and then asks for "hrv"
 * data with sequence 1. The sequence-1 reply is parsed, merged with the earlier one, and reported
 * as success. A non-zero state at either step reports failure with a looked-up message instead,
 * and the chain stops there.
 */
package com.draralor.brasphone.analysis;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ErrorMessages;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastDataLoader implements ApiListener {
    private static final String TAG = LastDataLoader.class.getSimpleName();
    private String deviceAddress;
    private LastDataListener listener;
    private ApiRequest commandHandler;

    /**
     * These hold the results of the two requests of one fetch, and either stays null when its
     * reply array is empty.
     */
    private MeasureRecord hrvRecord;
    private MeasureRecord hrRecord;

    public LastDataLoader() {
        commandHandler = new ApiRequest(this);
    }

    /**
     * When both records exist, the "hrv" record is returned, taking the "hr" record's start time
     * and heart rate if that one is newer. For example, hr at 2000 and hrv at 1500 gives the hrv
     * record with start time 2000. The hrv record is changed in place. With only one record
     * present it is returned as is, and with neither the result is null.
     */
    private MeasureRecord mergeRecords(MeasureRecord hrRecord, MeasureRecord hrvRecord) {
        MeasureRecord last = null;

        if (hrRecord != null && hrvRecord != null) {
            // the "hr" record is newer: take over its time and heart rate
            if (hrRecord.getStartTime() > hrvRecord.getStartTime()) {
                hrvRecord.setStartTime(hrRecord.getStartTime());
                hrvRecord.setHrave(hrRecord.getHrave());
            }
            last = hrvRecord;
        } else if (hrRecord != null && hrvRecord == null) {
            last = hrRecord;
        } else if (hrRecord == null && hrvRecord != null) {
            last = hrvRecord;
        }
        return last;
    }

    /**
     * Never returns null: a null object gives a record left at its defaults. Each field is read
     * through JsonUtils, whatever that returns for a missing key.
     */
    private MeasureRecord parseRecord(JSONObject jsonObj) {
        MeasureRecord record = new MeasureRecord();
        if (jsonObj != null) {
            int hr = JsonUtils.getInt(jsonObj, "hr");
            int jsyl = JsonUtils.getInt(jsonObj, "jsyl");
            int tired = JsonUtils.getInt(jsonObj, "tired");
            int kynl = JsonUtils.getInt(jsonObj, "kynl");
            int ylzs = JsonUtils.getInt(jsonObj, "ylzs");
            long ts = JsonUtils.getLong(jsonObj, "sts");

            record.setHrave(hr);
            record.setJsyl(jsyl);
            record.setTired(tired);
            record.setKynl(kynl);
            record.setYlzs(ylzs);
            record.setStartTime(ts);
        }

        return record;
    }

    @Override
    public void onResponse(int state, Object data, int cmdId, int seq) {
        Logger.info(TAG, "state：" + state + ",connected = " + seq);
        try {
            if (cmdId == R.string.get_last_data) {
                if (state == 0) {
                    JSONArray jsonArray = (JSONArray) data;
                    // Sequence 0 is the "hr" reply. The "hrv" request is sent even when that reply
                    // was empty, so one fetch always reaches the second step.
                    if (seq == 0) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            hrRecord = parseRecord(jsonObj);
                        }
                        commandHandler.getLastData(deviceAddress, "hrv", 1);
                    } else if (seq == 1) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            hrvRecord = parseRecord(jsonObj);
                        }
                        // merged is null only when both replies were empty, and it is still
                        // reported as success.
                        MeasureRecord merged = mergeRecords(hrRecord, hrvRecord);
                        if (listener != null) {
                            listener.onResult(true, merged, null);
                        }
                    }
                } else if (listener != null) {
                    // A failure at either step ends the chain, so the sequence-1 request is never
                    // sent after a failed sequence-0 reply.
                    listener.onResult(false, null, ErrorMessages.getErrorMessage(state, null));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListener(LastDataListener listener) {
        this.listener = listener;
    }

    public void fetchLastData(String address) {
        this.deviceAddress = address;
        // A fetch starts clean, so an empty answer does not bring back the last fetch's record.
        hrRecord = null;
        hrvRecord = null;
        commandHandler.getLastData(address, "hr", 0);
    }


}
