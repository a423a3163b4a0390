/*
 * Runs the HRV and breathing measurements from the connected home page against a device beating at
 * a set rate. The HRV result page shows the heart rate and four indices, each from 1 to 100 and
 * matching the record, and both the record and its file reach the server. A breathing measurement
 * carries type 2, shows the visitor title, and keeps its record and file on the device only.
 */
package com.draralor.brasphone.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import stub.device.VitaB1;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HrvMeasureActivityTest {

    private static String index(HrvMeasureResultActivity page, int rowId) {
        // Each index row has its own tv_hrv_value, so the value is looked up within the row rather
        // than across the whole page.
        return ((TextView) page.findViewById(rowId).findViewById(R.id.tv_hrv_value)).getText().toString();
    }

    @Test
    public void hrvMeasurementShowsFourIndicesFromTheBeatsAndUploadsThem() throws Exception {
        VitaB1 device = new VitaB1();
        device.setHeartRate(66);
        Intent intent = MeasureTestSupport.clickOnConnectedHomePage(device, R.id.tv_hrv_measure);
        HrvMeasureActivity measure = Robolectric.buildActivity(HrvMeasureActivity.class, intent).setup().get();
        // 121 s carries the HRV measurement past its end, about twice the time the heart-rate test
        // allows.
        VitaB1.runFor(121000);

        Intent result = MeasureTestSupport.nextStarted(measure);
        assertEquals(HrvMeasureResultActivity.class.getName(), result.getComponent().getClassName());
        MeasureRecord record = (MeasureRecord) result.getSerializableExtra("MeasureBean");
        HrvMeasureResultActivity page = Robolectric.buildActivity(HrvMeasureResultActivity.class, result).setup().get();

        assertEquals("66", ((TextView) page.findViewById(R.id.tv_hr_value)).getText().toString());
        // values and rows are in the same order, so entry i of each belongs to the same index;
        // each value must lie in 1..100 and appear as text in its row.
        int[] values = { record.getTired(), record.getJsyl(), record.getYlzs(), record.getKynl() };
        int[] rows = { R.id.hrv_tired, R.id.hrv_jsyl, R.id.hrv_ylzs, R.id.hrv_kynl };
        for (int i = 0; i < 4; i++) {
            assertTrue("index " + i + " = " + values[i], values[i] > 0 && values[i] <= 100);
            assertEquals(String.valueOf(values[i]), index(page, rows[i]));
        }

        final long pid = Long.parseLong(record.getPid());
        // Waits until the server holds the one file and at least one record for this pid.
        MeasureTestSupport.waitFor(() -> AppServer.get().fileCount(pid) == 1 && !AppServer.get().records(pid).isEmpty());
        Map<String, String> stored = AppServer.get().records(pid).get(0);
        assertEquals("hrv", stored.get("category"));
        // The uploaded record must carry the same jsyl and tired values as the local one.
        assertEquals(String.valueOf(record.getJsyl()), stored.get("jsyl"));
        assertEquals(String.valueOf(record.getTired()), stored.get("tired"));
        // The data file stays on the device after the upload.
        assertTrue(new File(record.getFilename()).exists());
    }

    @Test
    public void breathingUsesTheVisitorTitleAndItsRecordStaysLocal() throws Exception {
        VitaB1 device = new VitaB1();
        Intent intent = MeasureTestSupport.clickOnConnectedHomePage(device, R.id.tv_breathe);
        // The breathing button starts the same HrvMeasureActivity with type 2; using 0 as the
        // default makes a missing extra fail.
        assertEquals(2, intent.getIntExtra("type", 0));
        HrvMeasureActivity measure = Robolectric.buildActivity(HrvMeasureActivity.class, intent).setup().get();
        assertEquals(measure.getString(R.string.type_visitor),
                ((TextView) measure.findViewById(R.id.tv_title)).getText().toString());
        VitaB1.runFor(121000);

        Intent result = MeasureTestSupport.nextStarted(measure);
        // The type is passed on to the result page.
        assertEquals(2, result.getIntExtra("type", 0));
        MeasureRecord record = (MeasureRecord) result.getSerializableExtra("MeasureBean");
        Robolectric.buildActivity(HrvMeasureResultActivity.class, result).setup();
        // Runs the device, real time and the looper again, so any upload the result page might
        // start would reach the server before the counts are checked.
        VitaB1.runFor(1000);
        Thread.sleep(300);
        VitaB1.runFor(100);

        assertTrue(new File(record.getFilename()).exists());
        long pid = Long.parseLong(record.getPid());
        // A visitor record leaves neither a record nor a file on the server, while its data file
        // stays on the device.
        assertEquals(0, AppServer.get().records(pid).size());
        assertEquals(0, AppServer.get().fileCount(pid));
    }
}
