/*
 * Runs the upload path over database rows waiting to be sent. The first test fills both pending
 * tables, runs one NetworkUploadTask, and polls until no row is left. The second test checks that
 * UploadManager calls its listener only after the server has stored the upload. Both tests sign in
 * through DeviceTestSupport and read the results back from AppServer.
 */
package com.draralor.brasphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draralor.brasphone.activity.device.DeviceTestSupport;
import com.draralor.brasphone.analysis.UploadManager;
import com.draralor.brasphone.model.FileUploadRecord;
import com.draralor.brasphone.model.MeasureRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerServiceTest {

    /**
     * Builds a one-minute record (stop = start + 60000) with hrave 70 and inserts it unless it is
     * already present.
     */
    private static MeasureRecord record(long pid, String type, long startTime) {
        MeasureRecord record = new MeasureRecord();
        record.setPid(pid + "");
        record.setMeasureType(type);
        record.setStartTime(startTime);
        record.setStopTime(startTime + 60000);
        record.setHrave(70);
        MeasureRecord.insertIfAbsent(record);
        return record;
    }

    @Test
    public void uploadTaskSendsPendingRowsAndDeletesThemOnSuccessOrDuplicate() throws Exception {
        long pid = DeviceTestSupport.signIn();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "403_hr_1000.txt.gz");
        FileOutputStream out = new FileOutputStream(file);
        out.write("ecgwave,hrwave\n2048,-1\n".getBytes("UTF-8"));
        out.close();
        // A pending file row pointing at the file just written, for the same pid and type hr.
        FileUploadRecord.saveRecord(new FileUploadRecord(pid + "", "hr", file.getPath(), 1000, 0));
        record(pid, "hr", 1000);
        // already on the server: answered 402
        Map<String, String> old = new HashMap<String, String>();
        old.put("sts", "2000");
        old.put("category", "hrv");
        AppServer.get().addRecord(pid, old);
        // This local row matches the server's existing sts 2000 hrv record, so its upload is
        // answered as a duplicate, and the row must still be deleted.
        record(pid, "hrv", 2000);

        TimerManagerService service = Robolectric.buildService(TimerManagerService.class).create().get();
        new NetworkUploadTask(service, service).run();
        // Polls for up to 1000 rounds of 10 ms, until both loadNotUploaded calls return null,
        // meaning no pending row is left.
        for (int i = 0; i < 1000 && (MeasureRecord.loadNotUploaded() != null || FileUploadRecord.loadNotUploaded() != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertNull(MeasureRecord.loadNotUploaded());
        assertNull(FileUploadRecord.loadNotUploaded());
        assertEquals(1, AppServer.get().fileCount(pid));
        // Two records: the one already on the server and the newly uploaded hr row, whose hr comes
        // from setHrave(70) as the string "70".
        assertEquals(2, AppServer.get().records(pid).size());
        assertEquals("70", AppServer.get().records(pid).get(1).get("hr"));
    }

    @Test
    public void theRunIsReportedFinishedOnlyOnceItsLastUploadIsAnswered() throws Exception {
        long pid = DeviceTestSupport.signIn();
        record(pid, "hr", 3000);
        final int[] recordsAtFinish = { -1 };
        UploadManager manager = new UploadManager();
        // The listener snapshots the server's record count when the run reports finished; -1 means
        // it has not fired yet.
        manager.setListener(() -> recordsAtFinish[0] = AppServer.get().records(pid).size());
        manager.start(1);
        for (int i = 0; i < 1000 && recordsAtFinish[0] < 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A count of 1 shows that the record's upload had been answered before the finish was
        // reported.
        assertEquals(1, recordsAtFinish[0]);
    }
}
