/*
 * Shows heart-rate and HRV trend charts for one of four periods: day, week, month or year.
 * onCreate builds a Handler with this fragment as callback, wires tabs and charts, creates both
 * presenters with that handler and the stored pid, starts the month queries, then registers
 * TrendActionReceiver for "action.trend". A tab click or that broadcast runs the matching period
 * query on both presenters. handleMessage then fills the charts, or swaps them for "no data"
 * texts, and enables the tab of that period. The tab selection state is shared with the receiver,
 * which reads it to choose what to reload.
 */
package com.draralor.brasphone.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.trend.TrendPresenter;
import com.draralor.brasphone.activity.trend.TrendsPresenter;
import com.draralor.brasphone.base.BaseFragment;
import com.draralor.brasphone.model.TrendSeries;
import com.draralor.brasphone.util.UserPrefs;
import com.draralor.brasphone.views.TrendChartView;

public class TrendFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Created in onCreate with this fragment as its callback, so messages sent to it are
     * dispatched to handleMessage on the thread that created it, the UI thread.
     */
    private Handler handler;
    private TrendChartView hrChart, tiredChart, jsylChart, kynlChart, ylzsChart;
    /**
     * Each chart has a matching "no data" text; handleMessage toggles the two so that one of the
     * pair is visible.
     */
    private TextView noHrDataText;
    private TextView noTiredDataText;
    private TextView noJsylDataText;
    private TextView noYlzsDataText;
    private TextView noKynlDataText;
    private TextView hrValueText;
    private TextView tiredValueText;
    private TextView jsylValueText;
    private TextView ylzsValueText;
    private TextView kynlValueText;
    private TextView hrTimeText;
    private TextView tiredTimeText;
    private TextView jsylTimeText;
    private TextView ylzsTimeText;
    private TextView kynlTimeText;

    /**
     * Package-private so TrendActionReceiver can run the same period queries as the tab clicks;
     * both are built in initViews with the shared handler.
     */
    TrendsPresenter hrvLoader;
    TrendPresenter hrLoader;

    /**
     * Built at field initialisation with this fragment; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver trendReceiver = new TrendActionReceiver(this);

    private void initHandler() {
        handler = new Handler(this);
    }

    /**
     * Package-private because TrendActionReceiver checks isSelected on these three to pick a
     * period; yearTab needs no outside access since the year is the receiver's fallback.
     */
    TextView dayTab, weekTab, monthTab;
    private TextView yearTab;

    /**
     * Looks up the four tabs, five charts and their texts, gives every chart the trend_line
     * drawable, marks the month tab as selected and starts the month queries on both new
     * presenters.
     */
    private void initViews() {
        yearTab = (TextView) findContentView(R.id.hr_year);
        monthTab = (TextView) findContentView(R.id.hr_month);
        weekTab = (TextView) findContentView(R.id.hr_week);
        dayTab = (TextView) findContentView(R.id.hr_day);

        yearTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);

        hrChart = (TrendChartView) findContentView(R.id.tcv_hr);
        tiredChart = (TrendChartView) findContentView(R.id.tcv_hrv_tired);
        jsylChart = (TrendChartView) findContentView(R.id.tcv_hrv_jsyl);
        kynlChart = (TrendChartView) findContentView(R.id.tcv_hrv_kynl);
        ylzsChart = (TrendChartView) findContentView(R.id.tcv_hrv_ylzs);
        hrChart.setDataLineDrawableResId(R.drawable.trend_line);
        tiredChart.setDataLineDrawableResId(R.drawable.trend_line);
        jsylChart.setDataLineDrawableResId(R.drawable.trend_line);
        kynlChart.setDataLineDrawableResId(R.drawable.trend_line);
        ylzsChart.setDataLineDrawableResId(R.drawable.trend_line);

        noHrDataText = (TextView) findContentView(R.id.tv_no_hr_data);
        noTiredDataText = (TextView) findContentView(R.id.tv_no_tired_data);
        noYlzsDataText = (TextView) findContentView(R.id.tv_no_ylzs_data);
        noJsylDataText = (TextView) findContentView(R.id.tv_no_jsyl_data);
        noKynlDataText = (TextView) findContentView(R.id.tv_no_kynl_data);

        hrValueText = (TextView) findContentView(R.id.tv_hr_value);
        tiredValueText = (TextView) findContentView(R.id.tv_tired_value);
        jsylValueText = (TextView) findContentView(R.id.tv_jsyl_value);
        ylzsValueText = (TextView) findContentView(R.id.tv_ylzs_value);
        kynlValueText = (TextView) findContentView(R.id.tv_kynl_value);

        hrTimeText = (TextView) findContentView(R.id.tv_hr_time);
        tiredTimeText = (TextView) findContentView(R.id.tv_tired_time);
        jsylTimeText = (TextView) findContentView(R.id.tv_jsyl_time);
        ylzsTimeText = (TextView) findContentView(R.id.tv_ylzs_time);
        kynlTimeText = (TextView) findContentView(R.id.tv_kanl_time);

        // Month is the starting period: it gets the same selected look that selectPeriodTab gives,
        // and the queries below match it.
        monthTab.setSelected(true);
        monthTab.setTextColor(Color.WHITE);
        monthTab.setBackgroundColor(getResources().getColor(R.color.text_color_18));

        // Both presenters get the same handler and the pid from UserPrefs, so their results can
        // reach handleMessage.
        hrvLoader = new TrendsPresenter(handler, UserPrefs.getPid());
        hrLoader = new TrendPresenter(handler, UserPrefs.getPid());

        hrvLoader.queryMonth();
        hrLoader.queryMonth();
    }


    /**
     * Called only for non-null HRV results; the null branch in handleMessage does the reverse for
     * the same eight views.
     */
    private void showHrvCharts() {
        tiredChart.setVisibility(View.VISIBLE);
        jsylChart.setVisibility(View.VISIBLE);
        kynlChart.setVisibility(View.VISIBLE);
        ylzsChart.setVisibility(View.VISIBLE);
        noTiredDataText.setVisibility(View.GONE);
        noJsylDataText.setVisibility(View.GONE);
        noYlzsDataText.setVisibility(View.GONE);
        noKynlDataText.setVisibility(View.GONE);
    }


    private void showHrChart() {
        hrChart.setVisibility(View.VISIBLE);
        noHrDataText.setVisibility(View.GONE);
    }


    /**
     * Registered on the hosting activity, which is attached during onCreate, the only caller.
     */
    private void registerTrendReceiver() {
        IntentFilter i = new IntentFilter();
        i.addAction("action.trend");
        getActivity().registerReceiver(trendReceiver, i);
    }


    @Override
    public void onDestroy() {
        // Registered in onCreate, so it is released here.
        getActivity().unregisterReceiver(trendReceiver);
        super.onDestroy();
    }


    /**
     * Clears the selected state, text colour and background of all four tabs, then highlights only
     * the one whose id matches. An id outside the four leaves none selected, which
     * TrendActionReceiver then treats as the year. Example: R.id.hr_week makes weekTab selected
     * with white text on text_color_18, and the other three unselected with 0xb2000000 text (black
     * at alpha 0xb2) on white.
     */
    private void selectPeriodTab(int id) {
        dayTab.setSelected(false);
        weekTab.setSelected(false);
        monthTab.setSelected(false);
        yearTab.setSelected(false);
        dayTab.setTextColor(0xb2000000);
        weekTab.setTextColor(0xb2000000);
        monthTab.setTextColor(0xb2000000);
        yearTab.setTextColor(0xb2000000);
        dayTab.setBackgroundColor(getResources().getColor(R.color.white));
        weekTab.setBackgroundColor(getResources().getColor(R.color.white));
        monthTab.setBackgroundColor(getResources().getColor(R.color.white));
        yearTab.setBackgroundColor(getResources().getColor(R.color.white));
        switch (id) {
            case R.id.hr_day:
                dayTab.setSelected(true);
                dayTab.setTextColor(Color.WHITE);
                dayTab.setBackgroundColor(getResources().getColor(R.color.text_color_18));
                break;
            case R.id.hr_week:
                weekTab.setSelected(true);
                weekTab.setTextColor(Color.WHITE);
                weekTab.setBackgroundColor(getResources().getColor(R.color.text_color_18));
                break;
            case R.id.hr_month:
                monthTab.setSelected(true);
                monthTab.setTextColor(Color.WHITE);
                monthTab.setBackgroundColor(getResources().getColor(R.color.text_color_18));
                break;
            case R.id.hr_year:
                yearTab.setSelected(true);
                yearTab.setTextColor(Color.WHITE);
                yearTab.setBackgroundColor(getResources().getColor(R.color.text_color_18));
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_qushi);
        // Order matters: the handler must exist before initViews hands it to the presenters, and
        // the receiver is registered only after initViews has set the tabs and loaders it reads.
        initHandler();
        initViews();
        registerTrendReceiver();
    }


    // 100..103: HRV trend results for day, week, month, year
    // 1000..1003: heart rate trend results for day, week, month, year
    @Override
    public boolean handleMessage(Message msg) {
        TrendSeries ts;
        // Each code casts msg.obj to TrendSeries; a null object means no data for that period, so
        // the charts are hidden and their texts shown. Every case ends by enabling the tab of its
        // period, whether or not data arrived.
        switch (msg.what) {
            case 100:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    Logger.log("Trend", "1");
                    // An HRV result carries four series: cells2 to cells5 go to tiredChart,
                    // jsylChart, kynlChart and ylzsChart in that order.
                    tiredChart.setDatas(ts.cells2);
                    jsylChart.setDatas(ts.cells3);
                    kynlChart.setDatas(ts.cells4);
                    ylzsChart.setDatas(ts.cells5);
                    showHrvCharts();
                } else {
                    Logger.log("Trend", "2");
                    tiredChart.setVisibility(View.GONE);
                    jsylChart.setVisibility(View.GONE);
                    kynlChart.setVisibility(View.GONE);
                    ylzsChart.setVisibility(View.GONE);
                    noTiredDataText.setVisibility(View.VISIBLE);
                    noJsylDataText.setVisibility(View.VISIBLE);
                    noYlzsDataText.setVisibility(View.VISIBLE);
                    noKynlDataText.setVisibility(View.VISIBLE);
                }
                // Runs after both branches, so the day tab is enabled even when the result was
                // empty.
                dayTab.setEnabled(true);
                break;
            // Cases 101 to 103 repeat 100 for week, month and year, only without the log lines.
            case 101:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    tiredChart.setDatas(ts.cells2);
                    jsylChart.setDatas(ts.cells3);
                    kynlChart.setDatas(ts.cells4);
                    ylzsChart.setDatas(ts.cells5);
                    showHrvCharts();
                } else {
                    tiredChart.setVisibility(View.GONE);
                    jsylChart.setVisibility(View.GONE);
                    kynlChart.setVisibility(View.GONE);
                    ylzsChart.setVisibility(View.GONE);
                    noTiredDataText.setVisibility(View.VISIBLE);
                    noJsylDataText.setVisibility(View.VISIBLE);
                    noYlzsDataText.setVisibility(View.VISIBLE);
                    noKynlDataText.setVisibility(View.VISIBLE);
                }
                weekTab.setEnabled(true);
                break;
            case 102:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    tiredChart.setDatas(ts.cells2);
                    jsylChart.setDatas(ts.cells3);
                    kynlChart.setDatas(ts.cells4);
                    ylzsChart.setDatas(ts.cells5);
                    showHrvCharts();
                } else {
                    tiredChart.setVisibility(View.GONE);
                    jsylChart.setVisibility(View.GONE);
                    kynlChart.setVisibility(View.GONE);
                    ylzsChart.setVisibility(View.GONE);
                    noTiredDataText.setVisibility(View.VISIBLE);
                    noJsylDataText.setVisibility(View.VISIBLE);
                    noYlzsDataText.setVisibility(View.VISIBLE);
                    noKynlDataText.setVisibility(View.VISIBLE);
                }
                monthTab.setEnabled(true);
                break;
            case 103:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    tiredChart.setDatas(ts.cells2);
                    jsylChart.setDatas(ts.cells3);
                    kynlChart.setDatas(ts.cells4);
                    ylzsChart.setDatas(ts.cells5);
                    showHrvCharts();
                } else {
                    tiredChart.setVisibility(View.GONE);
                    jsylChart.setVisibility(View.GONE);
                    kynlChart.setVisibility(View.GONE);
                    ylzsChart.setVisibility(View.GONE);
                    noTiredDataText.setVisibility(View.VISIBLE);
                    noJsylDataText.setVisibility(View.VISIBLE);
                    noYlzsDataText.setVisibility(View.VISIBLE);
                    noKynlDataText.setVisibility(View.VISIBLE);
                }
                yearTab.setEnabled(true);
                break;
            // Heart-rate results use only cells1 and touch only hrChart and its text, so they
            // leave the HRV charts filled by 100 to 103 alone.
            case 1000:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    Logger.log("Trend", "3");
                    hrChart.setDatas(ts.cells1);
                    showHrChart();
                } else {
                    Logger.log("Trend", "4");
                    hrChart.setVisibility(View.GONE);
                    noHrDataText.setVisibility(View.VISIBLE);
                }
                dayTab.setEnabled(true);
                break;
            // Cases 1001 to 1003 repeat 1000 for week, month and year without logging.
            case 1001:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    hrChart.setDatas(ts.cells1);
                    showHrChart();
                } else {
                    hrChart.setVisibility(View.GONE);
                    noHrDataText.setVisibility(View.VISIBLE);
                }
                weekTab.setEnabled(true);
                break;
            case 1002:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    hrChart.setDatas(ts.cells1);
                    showHrChart();
                } else {
                    hrChart.setVisibility(View.GONE);
                    noHrDataText.setVisibility(View.VISIBLE);
                }
                monthTab.setEnabled(true);
                break;
            case 1003:
                ts = (TrendSeries) msg.obj;
                if (ts != null) {
                    hrChart.setDatas(ts.cells1);
                    showHrChart();
                } else {
                    hrChart.setVisibility(View.GONE);
                    noHrDataText.setVisibility(View.VISIBLE);
                }
                yearTab.setEnabled(true);
                break;
            default:
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }


    /**
     * Each tab runs its period query on both presenters first, then updates the highlight; a click
     * from any other view does nothing. The selection set here is what TrendActionReceiver later
     * reads to reload.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hr_day) {
            hrvLoader.queryDay();
            hrLoader.queryDay();
            selectPeriodTab(R.id.hr_day);
        } else if (v.getId() == R.id.hr_week) {
            hrvLoader.queryWeek();
            hrLoader.queryWeek();
            selectPeriodTab(R.id.hr_week);
        } else if (v.getId() == R.id.hr_month) {
            hrvLoader.queryMonth();
            hrLoader.queryMonth();
            selectPeriodTab(R.id.hr_month);
        } else if (v.getId() == R.id.hr_year) {
            hrvLoader.queryYear();
            hrLoader.queryYear();
            selectPeriodTab(R.id.hr_year);
        }
    }

}
