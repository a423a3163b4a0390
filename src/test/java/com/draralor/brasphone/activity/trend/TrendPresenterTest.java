/*
 * Fills the heart-rate and HRV trend presenters from AppServer and checks which slot of each
 * period a record lands in. TrendPresenter replies with codes 1000 to 1003 and TrendsPresenter
 * with 100 to 103, for day, week, month and year. The handler keeps the latest TrendSeries per
 * code. The last test calls onResponse directly, with hand-made period rows and a clock moved to
 * March 2026 through ClockSync's offset.
 */
package com.draralor.brasphone.activity.trend;

import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.record;
import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.fragment.HistoryTestSupport;
import com.draralor.brasphone.model.TrendSeries;
import com.draralor.brasphone.util.ClockSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stub.server.AppServer;

/** The slots and series the presenters fill from the server's per-period trends. */
@RunWith(RobolectricTestRunner.class)
public class TrendPresenterTest {
    private long pid;
    /**
     * Keyed by msg.what, so a second reply with the same code replaces the first.
     */
    private final Map<Integer, TrendSeries> replies = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        replies.put(msg.what, (TrendSeries) msg.obj);
        return true;
    });
    private Calendar now, threeDaysAgo, elevenMonthsAgo;

    private void signIn() {
        pid = HistoryTestSupport.signIn();
        now = Calendar.getInstance();
        // Moving now a minute back puts the record in the past. The slots asserted below are read
        // from this same moved time.
        now.add(Calendar.MINUTE, -1);
        threeDaysAgo = (Calendar) now.clone();
        threeDaysAgo.add(Calendar.DATE, -3);
        elevenMonthsAgo = (Calendar) now.clone();
        // Day 1 at noon is set before going back eleven months. Subtracting months from, say, the
        // 31st would clamp to a shorter month's last day, and noon keeps the time clear of
        // midnight, so the result stays in the intended month.
        elevenMonthsAgo.set(Calendar.DAY_OF_MONTH, 1);
        elevenMonthsAgo.set(Calendar.HOUR_OF_DAY, 12);
        elevenMonthsAgo.add(Calendar.MONTH, -11);
    }

    private void query(TrendsQuery presenter, int firstReply) {
        presenter.queryDay();
        presenter.queryWeek();
        presenter.queryMonth();
        presenter.queryYear();
        // Waits for all four codes, including firstReply, the day code, so this presenter's
        // replies are the ones counted.
        waitFor(() -> replies.size() == 4 && replies.containsKey(firstReply));
    }

    /** The heart-rate range cell (max, min) of a slot. */
    private static void assertCell(TrendSeries series, int slot, Integer... values) {
        // cells1 holds each slot's range cell, compared as its list of values, max first.
        assertEquals(Arrays.asList(values), series.cells1.get(slot).getValues());
    }

    @Test
    public void heartRateRangesPutEachPeriodOnItsSlot() {
        signIn();
        AppServer.get().addRecord(pid, record(now.getTimeInMillis(), 70, 0, 0, 0, 0));
        AppServer.get().addRecord(pid, record(threeDaysAgo.getTimeInMillis(), 80, 0, 0, 0, 0));
        AppServer.get().addRecord(pid, record(elevenMonthsAgo.getTimeInMillis(), 90, 0, 0, 0, 0));
        query(new TrendPresenter(handler, "" + pid), 1000);

        TrendSeries day = replies.get(1000);
        // A record of rate r comes back as max r + 8 and min r - 6, so 70 gives 78 and 64 in the
        // hour slot of now. cells2 holds that min and cells3 that max.
        assertCell(day, now.get(Calendar.HOUR_OF_DAY), 78, 64);
        assertEquals(Arrays.asList(64), day.cells2.get(now.get(Calendar.HOUR_OF_DAY)).getValues());
        assertEquals(Arrays.asList(78), day.cells3.get(now.get(Calendar.HOUR_OF_DAY)).getValues());
        // The week puts today at slot 6 and three days ago at slot 3, where 80 gives 88 and 74.
        // The month puts the same days at slots 27 and 24.
        assertCell(replies.get(1001), 6, 78, 64);
        assertCell(replies.get(1001), 3, 88, 74);
        assertCell(replies.get(1002), 27, 78, 64);
        assertCell(replies.get(1002), 24, 88, 74);
        // the month eleven months back is the first of the twelve slots, also across a new year
        assertCell(replies.get(1003), 0, 98, 84);
        // The year reply has twelve slots.
        assertEquals(12, replies.get(1003).cells1.size());
    }

    @Test
    public void hrvRangesGiveEachIndexItsOwnSeries() {
        signIn();
        // Today's HRV indices are tired 11, jsyl 22, kynl 33 and ylzs 44; the record eleven months
        // back has 15, 25, 35 and 45.
        AppServer.get().addRecord(pid, record(now.getTimeInMillis(), 66, 11, 22, 33, 44));
        AppServer.get().addRecord(pid, record(elevenMonthsAgo.getTimeInMillis(), 66, 15, 25, 35, 45));
        query(new TrendsPresenter(handler, "" + pid), 100);

        TrendSeries day = replies.get(100);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // cells2 to cells5 are tired, jsyl, kynl and ylzs in that order, each kept as its own
        // series.
        assertEquals(Arrays.asList(11), day.cells2.get(hour).getValues());
        assertEquals(Arrays.asList(22), day.cells3.get(hour).getValues());
        assertEquals(Arrays.asList(33), day.cells4.get(hour).getValues());
        assertEquals(Arrays.asList(44), day.cells5.get(hour).getValues());
        // The month reply, code 102, has today at slot 27.
        assertEquals(Arrays.asList(44), replies.get(102).cells5.get(27).getValues());
        TrendSeries year = replies.get(103);
        assertEquals(Arrays.asList(15), year.cells2.get(0).getValues());
        assertEquals(Arrays.asList(45), year.cells5.get(0).getValues());
    }

    @Test
    public void yearSlotsCountTheMonthsBackAcrossTheNewYear() throws Exception {
        // the presenters' clock (ClockSync, moved by its offset) in March 2026: slot 11 is March,
        // 8 last December, 0 last April; December 2024, March 2025 and April 2026 get no slot
        Calendar march = Calendar.getInstance();
        march.set(2026, Calendar.MARCH, 15, 12, 0);
        Field offset = ClockSync.class.getDeclaredField("offset");
        offset.setAccessible(true);
        // The private static offset is set by reflection to the gap between that March time and
        // now, so the presenters' clock reads March 2026.
        offset.set(null, march.getTimeInMillis() - System.currentTimeMillis());
        JSONArray periods = new JSONArray();
        // Each row's period is yyyyMM, and minhr is 50 in every row, so each range cell reads its
        // max and then 50.
        String[][] rows = { { "202412", "60", "44" }, { "202603", "90", "11" }, { "202512", "80", "22" }, { "202504", "70", "33" },
                { "202503", "60", "44" }, { "202604", "60", "44" } };
        for (String[] row : rows) {
            periods.put(new JSONObject().put("period", row[0]).put("maxhr", row[1]).put("minhr", "50")
                    .put("tired", row[2]).put("jsyl", "0").put("kynl", "0").put("ylzs", "0"));
        }
        try {
            // Passing the year codes 1003 and 103 straight to onResponse skips the server query
            // and reuses the same rows for both presenters.
            new TrendPresenter(handler, "1").onResponse(0, periods, R.string.history_data_trends, 1003);
            new TrendsPresenter(handler, "1").onResponse(0, periods, R.string.history_data_trends, 103);
        } finally {
            // The offset goes back to 0 even when onResponse throws, so later tests see the real
            // clock.
            offset.set(null, 0L);
        }
        // The replies were posted to the main-looper handler; idling delivers them to the map.
        shadowOf(Looper.getMainLooper()).idle();

        assertCell(replies.get(1003), 11, 90, 50);
        assertCell(replies.get(1003), 8, 80, 50);
        assertCell(replies.get(1003), 0, 70, 50);
        // The HRV year series places tired the same way: 22 in slot 8, which is December 2025, and
        // 33 in slot 0, which is April 2025.
        assertEquals(Arrays.asList(22), replies.get(103).cells2.get(8).getValues());
        assertEquals(Arrays.asList(33), replies.get(103).cells2.get(0).getValues());
    }
}
