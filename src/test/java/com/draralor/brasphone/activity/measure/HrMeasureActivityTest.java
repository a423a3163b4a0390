/*
 * Follows a heart-rate measurement from the connected home page to the upload. The device reports
 * 84, and the timed measurement runs down to 0:00. The result page then gets the record and its
 * gzipped data file. The record is saved locally, uploaded with its file, and deleted locally once
 * the server accepts it.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.draralor.brasphone.R;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import stub.device.VitaB1;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HrMeasureActivityTest {

    @Test
    public void heartRateMeasurementShowsTheRateAndUploadsRecordAndFile() throws Exception {
        VitaB1 device = new VitaB1();
        // The rate the device reports; the result page and the stored server record must both show
        // 84.
        device.setHeartRate(84);
        Intent intent = MeasureTestSupport.clickOnConnectedHomePage(device, R.id.tv_hr_measure);
        assertEquals(HrMeasureActivity.class.getName(), intent.getComponent().getClassName());

        HrMeasureActivity measure = Robolectric.buildActivity(HrMeasureActivity.class, intent).setup().get();
        // 61 s carries the measurement past its end: the device stays connected but stops
        // measuring, and the timer reads 0:00.
        VitaB1.runFor(61000);
        assertTrue(device.isConnected() && !device.isMeasuring());
        assertEquals("0:00", ((TextView) measure.findViewById(R.id.tv_time)).getText().toString());

        Intent result = MeasureTestSupport.nextStarted(measure);
        assertEquals(HrMeasureResultActivity.class.getName(), result.getComponent().getClassName());
        MeasureRecord record = (MeasureRecord) result.getSerializableExtra("MeasureBean");
        // The raw data is written to a local .gz file, and its path travels in the record.
        assertTrue(new File(record.getFilename()).exists());
        assertTrue(record.getFilename().endsWith(".gz"));

        ActivityController<HrMeasureResultActivity> controller =
                Robolectric.buildActivity(HrMeasureResultActivity.class, result).create();
        // saved locally before the upload answers
        final long pid = Long.parseLong(record.getPid());
        // One row for this pid exists straight after create.
        assertEquals(1, new Select().from(MeasureRecord.class).where("pid=?", pid).count());
        HrMeasureResultActivity page = controller.start().resume().visible().get();
        assertEquals("84", ((TextView) page.findViewById(R.id.tv_hr_value)).getText().toString());
        // 84 is shown as normal, and the server's stored record carries isnormal 1 to match.
        assertEquals(page.getString(R.string.public_normal), ((TextView) page.findViewById(R.id.tv_hr_result)).getText().toString());

        // The upload is done once the server holds one file and a record that links it through
        // fid.
        MeasureTestSupport.waitFor(() -> AppServer.get().fileCount(pid) == 1
                && !AppServer.get().records(pid).isEmpty() && AppServer.get().records(pid).get(0).containsKey("fid"));
        Map<String, String> stored = AppServer.get().records(pid).get(0);
        assertEquals("84", stored.get("hr"));
        assertEquals("hr", stored.get("category"));
        assertEquals("1", stored.get("isnormal"));
        // The server record keeps the start time as sts, the same field HistoryTestSupport.record
        // fills.
        assertEquals(String.valueOf(record.getStartTime()), stored.get("sts"));
        // uploaded with code 0: the local rows are gone
        MeasureTestSupport.waitFor(() -> new Select().from(MeasureRecord.class).where("pid=?", pid).count() == 0);
    }
}
