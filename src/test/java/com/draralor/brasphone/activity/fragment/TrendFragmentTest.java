/*
 * Checks the trend tab of UserReportActivity. For each chosen range, the heart-rate and HRV charts
 * show when the server holds records in that range, and the no-data texts show otherwise. An
 * action.trend broadcast reloads the selected range, and the page's receiver for it is gone once
 * the page is destroyed. Charts load through HTTP threads, so every check waits through waitFor.
 */
package com.draralor.brasphone.activity.fragment;

import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.record;
import static com.draralor.brasphone.activity.fragment.HistoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.main.UserReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TrendFragmentTest {

    @Test
    public void eachRangeDrawsItsChartsFromTheStoredRecordsAndAnUploadRefreshesThem() {
        long pid = HistoryTestSupport.signIn();
        long now = new Date().getTime();
        // A single plain heart-rate record from 20 days ago falls inside a month or a year but
        // outside a week or a day.
        AppServer.get().addRecord(pid, record(now - 20 * 86400000L, 70, 0, 0, 0, 0));
        UserReportActivity activity = Robolectric.buildActivity(UserReportActivity.class).setup().get();
        // The list tab shows first, and tv_trend switches to the trend tab.
        activity.findViewById(R.id.tv_trend).performClick();

        // month (the default) holds the record of 20 days ago, the week and the day don't, the year does
        waitFor(() -> shown(activity, R.id.tcv_hr) && shown(activity, R.id.tv_no_tired_data));
        activity.findViewById(R.id.hr_week).performClick();
        waitFor(() -> shown(activity, R.id.tv_no_hr_data));
        activity.findViewById(R.id.hr_year).performClick();
        waitFor(() -> shown(activity, R.id.tcv_hr));
        activity.findViewById(R.id.hr_day).performClick();
        waitFor(() -> shown(activity, R.id.tv_no_hr_data));
        // With the day range chosen and no records in it, no HRV chart is drawn either.
        assertEquals(View.GONE, activity.findViewById(R.id.tcv_hrv_kynl).getVisibility());

        // an HRV upload broadcasts action.trend: the selected range (day) reloads
        AppServer.get().addRecord(pid, record(now - 60000L, 66, 40, 50, 60, 70));
        activity.sendBroadcast(new Intent("action.trend"));
        waitFor(() -> shown(activity, R.id.tcv_hrv_tired) && shown(activity, R.id.tcv_hrv_jsyl)
                && shown(activity, R.id.tcv_hrv_kynl) && shown(activity, R.id.tcv_hrv_ylzs));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_ylzs_data).getVisibility());
    }

    @Test
    public void aClosedPageStopsListeningForTrendUpdates() {
        HistoryTestSupport.signIn();
        ActivityController<UserReportActivity> page = Robolectric.buildActivity(UserReportActivity.class).setup();
        page.get().findViewById(R.id.tv_trend).performClick();
        // Runs the main-thread work started by the tab switch before checking for the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.trend")).isEmpty());
        // Destroying the page must unregister the action.trend receiver.
        page.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.trend")).isEmpty());
    }

    /**
     * A view counts as shown only if it exists and is VISIBLE; INVISIBLE and GONE both count as
     * hidden.
     */
    private static boolean shown(UserReportActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
