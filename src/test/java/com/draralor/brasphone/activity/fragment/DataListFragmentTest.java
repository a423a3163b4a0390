/*
 * Drives the history list of UserReportActivity against records placed on AppServer. It covers
 * paging by ten with a pull-up gesture, a guard against loading the same page twice, unregistering
 * the list broadcast on close, filtering by the chosen item, and opening a tapped record's result
 * page. Each test signs in, fills the server, opens the page and then waits on the adapter count.
 * The waiting is needed because records arrive through HTTP threads and reach the adapter only
 * when the main looper runs.
 */
package com.draralor.brasphone.activity.fragment;

import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.record;
import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.adapter.DataListAdapter;
import com.draralor.brasphone.activity.main.UserReportActivity;
import com.draralor.brasphone.activity.measure.HrMeasureResultActivity;
import com.draralor.brasphone.activity.measure.HrvMeasureResultActivity;
import com.draralor.brasphone.dialog.TipDialog;
import com.draralor.brasphone.levels.LevelLabels;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {
    /**
     * Server id of the signed-in user; every record is added under it.
     */
    private long pid;
    /**
     * Start time of the newest record, one hour before now, so records placed up to eight minutes
     * after it still lie in the past.
     */
    private long newest;
    private UserReportActivity activity;
    /**
     * list is the pull-to-refresh wrapper that receives the touches, and listView is the ListView
     * inside it that holds the rows.
     */
    private PullToRefreshListView list;
    private ListView listView;

    @Before
    public void setUp() {
        pid = HistoryTestSupport.signIn();
        newest = new Date().getTime() - 3600000L;
    }

    /**
     * Builds the page through its whole start-up, then polls until the adapter holds exactly the
     * expected number of rows; a page that loads too many rows never meets the condition and fails
     * inside waitFor.
     */
    private void open(int expected) {
        activity = Robolectric.buildActivity(UserReportActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_data);
        listView = list.getRefreshableView();
        waitFor(() -> adapter().getCount() == expected);
    }

    private DataListAdapter adapter() {
        // The pull-to-refresh list adds header and footer views, so the ListView hands back a
        // HeaderViewListAdapter with the data adapter wrapped inside it.
        return (DataListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private String text(int row, int id) {
        // Builds a fresh row view through the adapter instead of reading a laid-out child, so rows
        // scrolled off screen can still be checked.
        return ((TextView) adapter().getView(row, null, listView).findViewById(id)).getText().toString();
    }

    /** A finger drag upwards from the bottom of the list, once it shows its last row. */
    private void pullUp() {
        // The drag counts as a pull-up only once the last row is in view, so the list scrolls
        // there and is given 100 ms to lay out first.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Starts 5 px above the bottom edge and moves 300 px up within 100 ms.
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void listsTenNewestFirstAndAPullPastTheEndLoadsTheRest() {
        // Thirteen records on consecutive days: the newest carries HRV values, and the other
        // twelve have heart rates 61 to 72 with no HRV values.
        AppServer.get().addRecord(pid, record(newest, 70, 40, 55, 66, 30));
        for (int i = 1; i < 13; i++) {
            AppServer.get().addRecord(pid, record(newest - i * 86400000L, 60 + i, 0, 0, 0, 0));
        }
        // The first page holds ten rows, newest first; row 9 is nine days older, with heart rate
        // 60 + 9 = 69.
        open(10);
        assertEquals(DateUtils.formatDate(newest, "yyyy"), text(0, R.id.tv_year));
        assertEquals(DateUtils.formatDate(newest, "MM-dd"), text(0, R.id.tv_date));
        assertEquals(DateUtils.formatDate(newest, "HH:mm"), text(0, R.id.tv_time));
        assertEquals("70", text(0, R.id.tv_hr));
        assertEquals("40", text(0, R.id.tv_tired));
        assertEquals("55", text(0, R.id.tv_jsyl));
        assertEquals("66", text(0, R.id.tv_kynl));
        assertEquals("30", text(0, R.id.tv_ylzs));
        assertEquals("69", text(9, R.id.tv_hr));

        // The pull asks for the next page, which brings the three remaining records; row 12,
        // twelve days back, shows 60 + 12 = 72.
        pullUp();
        waitFor(() -> adapter().getCount() == 13);
        assertEquals("72", text(12, R.id.tv_hr));

        // The short page ended the list: another pull asks for nothing more, though the server has more now.
        for (int i = 1; i <= 8; i++) {
            // These eight records, a minute apart, are newer than anything listed, so a page
            // request would find them.
            AppServer.get().addRecord(pid, record(newest + i * 60000L, 80, 0, 0, 0, 0));
        }
        pullUp();
        // Gives any request the second pull might have sent time to finish before the count is
        // checked.
        HistoryTestSupport.settle();
        assertEquals(13, adapter().getCount());
    }

    @Test
    public void twoPullsBeforeTheReplyLoadTheNextPageOnce() throws InterruptedException {
        // Heart rates 60 to 72, one record a day back from the newest.
        for (int i = 0; i < 13; i++) {
            AppServer.get().addRecord(pid, record(newest - i * 86400000L, 60 + i, 0, 0, 0, 0));
        }
        open(10);
        DataListFragment fragment = (DataListFragment) activity.getSupportFragmentManager().findFragmentByTag("TAB0");
        // Calling the handler twice with no looper run in between starts a second pull while the
        // first page is still on its way.
        fragment.onPullUpToRefresh(list);
        fragment.onPullUpToRefresh(list);
        Thread.sleep(300); // both asked before the main thread takes the first reply
        waitFor(() -> adapter().getCount() >= 13);
        HistoryTestSupport.settle();
        // Thirteen rows means the second page was added once; adding it twice would show 16.
        assertEquals(13, adapter().getCount());
    }

    @Test
    public void aClosedPageStopsListeningAndALateListRefreshDoesNotCrash() {
        // Kept as a controller so the test can drive the page through pause, stop and destroy.
        ActivityController<UserReportActivity> page = Robolectric.buildActivity(UserReportActivity.class).setup();
        DataListFragment fragment = (DataListFragment) page.get().getSupportFragmentManager().findFragmentByTag("TAB0");
        // A receiver for action.list is registered while the page is open, and none is left after
        // destroy.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.list")).isEmpty());
        page.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.list")).isEmpty());
        // a broadcast taken just before the close runs its worker after the page has gone
        new ListRefreshTask(new ListActionReceiver(fragment)).run();
    }

    @Test
    public void chosenItemFiltersTheRowsAndShowsItsStateText() {
        // Two records carry HRV values (tired 80 and 30); between them sits a plain heart-rate
        // record with heart rate 75.
        AppServer.get().addRecord(pid, record(newest, 72, 80, 20, 90, 60));
        AppServer.get().addRecord(pid, record(newest - 60000000L, 75, 0, 0, 0, 0));
        AppServer.get().addRecord(pid, record(newest - 90000000L, 64, 30, 45, 10, 51));
        open(3);

        activity.findViewById(R.id.ll_choose).performClick();
        // Item 2 shows the tired value, so the plain record drops out: two rows remain, 80 then
        // 30, each with the fatigue label for its value.
        choose(2);
        assertEquals(activity.getResources().getStringArray(R.array.data_item)[2],
                ((TextView) activity.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(2, adapter().getCount());
        assertEquals("80", text(0, R.id.tv_hr));
        assertEquals(LevelLabels.fatigueLabel(activity, 80), text(0, R.id.tv_hr_state));
        assertEquals(LevelLabels.fatigueLabel(activity, 30), text(1, R.id.tv_hr_state));

        activity.findViewById(R.id.ll_choose).performClick();
        // Item 5 shows kynl: row 1, the older HRV record, shows 10 with the quality label for 10.
        choose(5);
        assertEquals("10", text(1, R.id.tv_hr));
        assertEquals(LevelLabels.qualityLabel(activity, 10), text(1, R.id.tv_hr_state));

        activity.findViewById(R.id.ll_choose).performClick();
        // Item 1 brings back all three rows, and the plain record in row 1 shows the normal text.
        choose(1);
        assertEquals(3, adapter().getCount());
        assertEquals(activity.getString(R.string.public_normal), text(1, R.id.tv_hr_state));
    }

    private void choose(int position) {
        // The item picker opened by ll_choose is the latest dialog, and its content is a ListView
        // of the items.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((TipDialog) dialog).getContentView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        // Once the main looper has run, a click on an item must have dismissed the picker.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappedRowOpensItsResultPageWithoutSavingAgain() {
        AppServer.get().addRecord(pid, record(newest, 72, 80, 20, 90, 60));
        AppServer.get().addRecord(pid, record(newest - 60000000L, 75, 0, 0, 0, 0));
        open(2);
        // Waiting 100 ms after the rows arrive lets the list lay them out before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        // Position 0 is the list header, so position 1 is the newest record (the HRV one) and
        // position 2 is the plain heart-rate record.
        shadowOf(listView).performItemClick(1);
        Intent hrv = shadowOf(activity).getNextStartedActivity();
        assertEquals(HrvMeasureResultActivity.class.getName(), hrv.getComponent().getClassName());
        // The whole record travels in the MeasureBean extra, and its fields must match the values
        // given to the server.
        MeasureRecord hrvRecord = (MeasureRecord) hrv.getSerializableExtra("MeasureBean");
        assertEquals(newest, hrvRecord.getStartTime());
        assertEquals(72, hrvRecord.getHrave());
        assertEquals(80, hrvRecord.getTired());
        assertEquals(20, hrvRecord.getJsyl());
        assertEquals(90, hrvRecord.getKynl());
        assertEquals(60, hrvRecord.getYlzs());

        shadowOf(listView).performItemClick(2);
        Intent hr = shadowOf(activity).getNextStartedActivity();
        assertEquals(HrMeasureResultActivity.class.getName(), hr.getComponent().getClassName());
        // Using true as the default makes a missing extra fail too, so the list must pass false
        // explicitly.
        assertFalse(hr.getBooleanExtra("isFromMeasurePage", true));

        // Opening the result page from a history row shows the value but stores nothing locally,
        // so the MeasureRecord table stays empty.
        HrMeasureResultActivity page = Robolectric.buildActivity(HrMeasureResultActivity.class, hr).setup().get();
        assertEquals("75", ((TextView) page.findViewById(R.id.tv_hr_value)).getText().toString());
        assertEquals(0, new Select().from(MeasureRecord.class).count());
    }
}
