/*
 * Opens three pages that are reached only by intent and checks what they show. The heart-rate
 * trend page switches its ViewAnimator per tab once each reply arrives, and the two detail pages
 * print the fields of a HistoryMeasurement. That record is fetched through HistoryPager from
 * AppServer, so it has the shape the history list gets. The last two tests draw TempStatusView on
 * a Canvas that records text and rect calls instead of painting.
 */
package com.draralor.brasphone.activity.report;

import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.record;
import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.fragment.HistoryTestSupport;
import com.draralor.brasphone.activity.trend.HistoryPager;
import com.draralor.brasphone.model.HistoryMeasurement;
import com.draralor.brasphone.views.TempStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.server.AppServer;

/** HrTrendActivity, HrDetailActivity and HrvDetailActivity: nothing starts them, they open by intent. */
@RunWith(RobolectricTestRunner.class)
public class OrphanPagesTest {

    @Test
    public void heartRateTrendPageFillsEachTabFromItsReply() {
        // One record a minute old gives each tab's query some data.
        long pid = HistoryTestSupport.signIn();
        AppServer.get().addRecord(pid, record(new Date().getTime() - 60000L, 70, 0, 0, 0, 0));
        HrTrendActivity page = Robolectric.buildActivity(HrTrendActivity.class).setup().get();
        ViewAnimator animator = page.findViewById(R.id.animator_view_hr);
        HistoryTestSupport.settle();
        // Each pair is a tab's button and the animator child it must show. Month is clicked last,
        // after year, and must still land on child 2, so the index follows the tab rather than the
        // click order.
        for (int[] tab : new int[][] { { R.id.hr_day, 0 }, { R.id.hr_week, 1 }, { R.id.hr_year, 3 }, { R.id.hr_month, 2 } }) {
            TextView button = page.findViewById(tab[0]);
            button.performClick();
            // The button is disabled while its query runs and enabled again by the reply, so
            // waiting for isEnabled waits for that tab's data.
            assertFalse(button.isEnabled());
            waitFor(button::isEnabled);
            assertEquals(tab[1], animator.getDisplayedChild());
        }
    }

    /** A record as the history list gets it from the server. */
    private static HistoryMeasurement historyRecord(long sts, int hr, int tired, int jsyl, int kynl, int ylzs) {
        long pid = HistoryTestSupport.signIn();
        AppServer.get().addRecord(pid, record(sts, hr, tired, jsyl, kynl, ylzs));
        final HistoryMeasurement[] got = { null };
        new HistoryPager("" + pid, 10, new Handler(Looper.getMainLooper(), msg -> {
            got[0] = ((List<HistoryMeasurement>) msg.obj).get(0);
            return true;
        })).refresh();
        // The list arrives from another thread; waitFor idles the main looper until the handler
        // has run.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void heartRateDetailShowsTheRecordsDateAndRate() {
        HistoryMeasurement bean = historyRecord(1700000000000L, 77, 0, 0, 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HrDetailActivity.class).putExtra("BEAN", bean);
        HrDetailActivity page = Robolectric.buildActivity(HrDetailActivity.class, intent).setup().get();
        // The expected date is the record's sts, 1700000000000 ms, formatted with the same pattern
        // as the page.
        assertEquals(com.draralor.brasphone.util.DateUtils.formatDate(1700000000000L, "yyyy-MM-dd HH:mm"),
                ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("77", ((TextView) page.findViewById(R.id.tv_hr)).getText().toString());
    }

    @Test
    public void hrvDetailShowsTheRecordsFourIndices() {
        HistoryMeasurement bean = historyRecord(new Date().getTime() - 60000L, 68, 12, 34, 56, 78);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HrvDetailActivity.class).putExtra("BEAN", bean);
        HrvDetailActivity page = Robolectric.buildActivity(HrvDetailActivity.class, intent).setup().get();
        // Each index goes to its own view: tired 12, jsyl 34, kynl 56 and ylzs 78.
        assertEquals("12", ((TextView) page.findViewById(R.id.tv_tired_value)).getText().toString());
        assertEquals("34", ((TextView) page.findViewById(R.id.tv_jsyl_value)).getText().toString());
        assertEquals("78", ((TextView) page.findViewById(R.id.tv_ylzs_value)).getText().toString());
        assertEquals("56", ((TextView) page.findViewById(R.id.tv_kynl_value)).getText().toString());
    }

    /** The texts and the left edges of the rects that the bar draws. */
    private static List<String> drawn(TempStatusView view) {
        // Only drawText and drawRect are overridden, so the list holds texts and "rect <left>"
        // entries in drawing order. Other draw calls are not recorded.
        List<String> drawn = new ArrayList<>();
        // The 600 x 100 bitmap gives the canvas a size; nothing drawn on it is inspected.
        view.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add("rect " + left);
            }
        });
        return drawn;
    }

    @Test
    public void aStatusBarWithoutUnitLabelsItsThresholdsInDegrees() {
        // Thresholds are given in tenths of a degree, 350 and 375, with no unit or minimum
        // attribute.
        TempStatusView view = new TempStatusView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.thresholds, "350,375").build());
        // The threshold of 350 tenths must appear as "35°C".
        assertTrue(drawn(view).contains("35°C"));
    }

    @Test
    public void aStatusBarWithAMinimumPlacesThePointerFromThatMinimum() {
        TempStatusView view = new TempStatusView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.thresholds, "350,375").addAttribute(R.attr.minValue, "30").build());
        // With minValue 30 the first segment runs from 30 to 35, and 32.5 lies halfway along it.
        view.setTempValue(32.5f);
        // The pointer is drawn last, so its rect is the final entry of the list.
        List<String> drawn = drawn(view);
        // halfway through the first 100 px segment (30 to 35), the 4 px pointer's left edge at 48
        assertEquals("rect 48.0", drawn.get(drawn.size() - 1));
    }
}
