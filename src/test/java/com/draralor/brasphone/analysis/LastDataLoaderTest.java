/*
 * Checks that LastDataLoader combines a user's latest records into one MeasureRecord and reports a
 * refused request to its listener. The listener's callback writes success and last, and fetch()
 * polls the main looper until that callback has arrived.
 */
package com.draralor.brasphone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draralor.brasphone.activity.device.DeviceTestSupport;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LastDataLoaderTest {
    private Boolean success;
    private MeasureRecord last;

    /**
     * success is cleared so the poll waits for this call's callback; last is not cleared, so the
     * failure check relies on the listener receiving null. The poll gives up after 400 rounds of
     * 10 ms, about 4 s.
     */
    private void fetch(String userId) throws InterruptedException {
        success = null;
        LastDataLoader loader = new LastDataLoader();
        loader.setListener(new LastDataListener() {
            @Override
            public void onResult(boolean ok, MeasureRecord homeData, String err) {
                success = ok;
                last = homeData;
            }
        });
        loader.fetchLastData(userId);
        for (int i = 0; i < 400 && success == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void lastDataMergesTheNewerHeartRateAndReportsAFailedRequest() throws Exception {
        long pid = DeviceTestSupport.signIn();
        Map<String, String> hrv = new HashMap<String, String>();
        hrv.put("sts", "1000");
        hrv.put("category", "hrv");
        hrv.put("hr", "70");
        hrv.put("jsyl", "40");
        AppServer.get().addRecord(pid, hrv);
        Map<String, String> hr = new HashMap<String, String>();
        hr.put("sts", "2000");
        hr.put("category", "hr");
        hr.put("hr", "90");
        AppServer.get().addRecord(pid, hr);

        fetch(pid + "");
        assertEquals(true, success);
        // The hr record (sts 2000) is newer than the hrv record (sts 1000), so its 90 replaces 70,
        // while jsyl, present only in the hrv record, stays 40.
        assertEquals(90, last.getHrave());
        assertEquals(40, last.getJsyl());

        // another user's data is refused: the listener hears of it
        fetch((pid + 1) + "");
        assertEquals(false, success);
        assertNull(last);
    }
}
