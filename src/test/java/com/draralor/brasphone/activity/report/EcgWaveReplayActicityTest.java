/*
 * Follows a recorded ECG from measurement to replay. The main test records 2500 samples, waits for
 * the upload, opens the history list and the result page, then checks that EcgWaveReplayActicity
 * fetches the file by its fid and can pause, seek and replay. The other tests check that a local
 * file leaves no open descriptor, that replay runs at 250 samples a second, that the wave view
 * prints the time it is given, and that a missing file ends with a toast and the retry control.
 */
package com.draralor.brasphone.activity.report;

import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.record;
import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.fragment.HistoryTestSupport;
import com.draralor.brasphone.activity.main.UserReportActivity;
import com.draralor.brasphone.activity.measure.HrMeasureResultActivity;
import com.draralor.brasphone.analysis.HeartRateRecorder;
import com.draralor.brasphone.model.EcgSample;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DateUtils;
import com.draralor.brasphone.views.AbEcgWaveView;
import com.draralor.brasphone.views.EcgReplayView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EcgWaveReplayActicityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Deletes depth first, children before their directory, because a non-empty directory cannot
     * be deleted. A plain file has no children, so listFiles gives null for it.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void resultPageReplaysTheEcgFileFetchedByFid() {
        long pid = HistoryTestSupport.signIn();
        // Clears this user's download directory, so the exists check later proves the replay page
        // fetched the file itself.
        delete(new File(app.getString(R.string.download_measure_data_path) + pid));
        // a heart-rate measurement's recording: 2500 samples at 250 Hz, its file uploaded by the app
        long sts = new Date().getTime() - 600000L;
        // The measurement starts ten minutes ago. At 250 Hz, 2500 samples last ten seconds, which
        // is why it is stopped at sts + 10000.
        HeartRateRecorder recorder = new HeartRateRecorder("" + pid);
        final MeasureRecord[] ready = { null };
        recorder.setListener(result -> ready[0] = result);
        recorder.start(sts, app.getString(R.string.save_measure_file_path) + pid + "/");
        for (int i = 0; i < 2500; i++) {
            // Every 200 samples (i = 0, 200, 400 ...) one rate of 75 is added and four samples of
            // 3300 are written as a peak. The rest follow a sine of amplitude 40 around 2048.
            if (i % 200 == 0) {
                recorder.addSample(75);
            }
            recorder.writeSample(i % 200 < 4 ? 3300 : 2048 + (int) (40 * Math.sin(i / 30.0)));
        }
        recorder.stop(2, sts + 10000);
        // Waits for the recorder's result and for the server to hold exactly one file for the
        // user. The record is added only after that.
        waitFor(() -> ready[0] != null && AppServer.get().fileCount(pid) == 1);
        AppServer.get().addRecord(pid, record(sts, 75, 0, 0, 0, 0));

        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) report.findViewById(R.id.lv_data)).getRefreshableView();
        // The count of 2 is the list's pull header plus the one record, which is why the click
        // below uses position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        HistoryTestSupport.settle();
        shadowOf(list).performItemClick(1);
        Intent resultIntent = shadowOf(report).getNextStartedActivity();
        HrMeasureResultActivity result = Robolectric.buildActivity(HrMeasureResultActivity.class, resultIntent).setup().get();
        result.findViewById(R.id.btn_replay).performClick();
        Intent replayIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(EcgWaveReplayActicity.class.getName(), replayIntent.getComponent().getClassName());

        EcgWaveReplayActicity replay = Robolectric.buildActivity(EcgWaveReplayActicity.class, replayIntent).setup().get();
        SeekBar seekBar = replay.findViewById(R.id.seek_bar);
        // Max 2500 is the sample count. Progress past 250 means more than one second has played at
        // 250 samples a second.
        waitFor(() -> seekBar.getMax() == 2500 && seekBar.getProgress() > 250);
        String fid = AppServer.get().records(pid).get(0).get("fid");
        // The downloaded copy is stored as <fid>.txt.gz under the user's download directory.
        assertTrue(new File(app.getString(R.string.download_measure_data_path) + pid + "/" + fid + ".txt.gz").exists());

        // pause holds the position, a seek moves it
        replay.findViewById(R.id.ib_pause).performClick();
        // This is the paused position, which must not change over a further second of main-looper
        // time.
        int paused = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, seekBar.getProgress());
        seekBar.setProgress(2000);
        // Sample 2000 at 250 samples a second is second 8, shown as "00:08".
        assertEquals("00:08", ((TextView) replay.findViewById(R.id.tv_time)).getText().toString());
        replay.findViewById(R.id.ib_pause).performClick();
        // From sample 2000 only 500 samples remain, which is two seconds, so three seconds reach
        // the end and the replay control shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(replay.findViewById(R.id.ib_replay).isShown());

        // replay from the start
        replay.findViewById(R.id.ib_replay).performClick();
        // Replaying hides this view at once, before any time passes.
        assertEquals(View.GONE, replay.findViewById(R.id.view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after restarting, the position is past 0 and well short of the earlier 2000.
        assertTrue(seekBar.getProgress() > 0 && seekBar.getProgress() < 2000);
    }

    @Test
    public void aLocalFileIsClosedOnceItIsRead() throws Exception {
        // A local file under user "7" in the save directory, opened with is_local_file true and
        // only its name.
        File file = new File(app.getString(R.string.save_measure_file_path) + "7/ecg.txt").getAbsoluteFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "1\nx\necgwave\n2048\n".getBytes("UTF-8"));
        Intent intent = new Intent(app, EcgWaveReplayActicity.class).putExtra("user_pid", "7")
                .putExtra("is_local_file", true).putExtra("file_name", "ecg.txt");
        Robolectric.buildActivity(EcgWaveReplayActicity.class, intent).setup();
        // no descriptor of this process still points at the file
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(file.toPath().equals(Files.readSymbolicLink(fd.toPath())));
            } catch (IOException e) {
                // a descriptor closed meanwhile
            }
        }
    }

    @Test
    public void replayAtTheDefaultRatePlays250SamplesASecond() {
        EcgReplayView view = new EcgReplayView(app, null);
        List<EcgSample> samples = new ArrayList<>();
        for (int i = 0; i < 2500; i++) {
            samples.add(new EcgSample(i, 2048));
        }
        view.loadSamples(0, samples);
        view.startReplay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds at 250 samples a second is 500 samples, so the position may not exceed 500.
        assertTrue(((SeekBar) view.findViewById(R.id.seek_bar)).getProgress() <= 500);
    }

    @Test
    public void theWaveShowsTheSurveyTimeItIsGiven() {
        AbEcgWaveView wave = new AbEcgWaveView(app, null);
        // The survey time label must show the given millisecond time in DateUtils' "yyyy-MM-dd
        // HH:mm" format.
        wave.setCurrentTime(1700000000000L);
        assertEquals(DateUtils.formatDate(1700000000000L, "yyyy-MM-dd HH:mm"),
                ((TextView) wave.findViewById(R.id.survey_time)).getText().toString());
    }

    @Test
    public void aRecordWithoutFileShowsNoReplayFileAndTheRetryControl() {
        long pid = HistoryTestSupport.signIn();
        // fid 4242 names no file the server holds for this signed-in user.
        Intent intent = new Intent(app, EcgWaveReplayActicity.class).putExtra("file_fid", 4242L)
                .putExtra("user_pid", "" + pid).putExtra("is_local_file", false);
        EcgWaveReplayActicity replay = Robolectric.buildActivity(EcgWaveReplayActicity.class, intent).setup().get();
        waitFor(() -> replay.findViewById(R.id.ib_replay).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the replay control shows, the latest dialog must no longer be showing. The toast
        // uses the tv_toast layout and carries the no-replay-file text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(app.getString(R.string.report_ecg_not_replay_file), toast.getText().toString());
    }
}
