/*
 * Shows heart-rate trend charts for day, week, month and year in a ViewAnimator whose children 0
 * to 3 follow that order. Tab taps ask TrendPresenter for a series, and replies come back through
 * the handler as messages 1000 to 1003. On open, the month query is sent and the month chart and
 * tab are shown.
 */
package com.draralor.brasphone.activity.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.brasphone.R;
import com.draralor.brasphone.activity.trend.TrendPresenter;
import com.draralor.brasphone.activity.trend.TrendsQuery;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.TrendCell;
import com.draralor.brasphone.model.TrendSeries;
import com.draralor.brasphone.util.UserPrefs;
import com.draralor.brasphone.views.TrendChartView;

import java.util.List;

public class HrTrendActivity extends BaseTitleActivity implements Handler.Callback,
		View.OnClickListener {

	private ViewAnimator animator;
	/**
	 * The chart order matches the animator's children: day 0, week 1, month 2, year 3.
	 */
	private TrendChartView dayChart, weekChart, monthChart, yearChart;
	private TextView yearTab, monthTab, weekTab, dayTab;

	/**
	 * These hold the last non-empty series per period, so an empty reply keeps the previous data
	 * on the chart.
	 */
	private List<TrendCell> dayData, weekData, monthData, yearData;

	private Handler handler;
	private TrendsQuery trendPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trend_hr);

		// The handler must exist before initViews, because the presenter is built there with it.
		initHandler();

		initViews();

	}

	private void initViews() {
		dayChart = (TrendChartView) findViewById(R.id.tcv_day);
		weekChart = (TrendChartView) findViewById(R.id.tcv_week);
		monthChart = (TrendChartView) findViewById(R.id.tcv_month);
		yearChart = (TrendChartView) findViewById(R.id.tcv_year);

		animator = (ViewAnimator) findViewById(R.id.animator_view_hr);
		yearTab = (TextView) findViewById(R.id.hr_year);
		monthTab = (TextView) findViewById(R.id.hr_month);
		weekTab = (TextView) findViewById(R.id.hr_week);
		dayTab = (TextView) findViewById(R.id.hr_day);

		yearTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		dayTab.setOnClickListener(this);

		trendPresenter = new TrendPresenter(handler, UserPrefs.getPid());
		// The initial month query leaves monthTab enabled, unlike a tab tap.
		trendPresenter.queryMonth();
		animator.setDisplayedChild(2);
		updateTabSelection(R.id.hr_month);
	}

	private void initHandler() {
		handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Replies 1000 to 1003 carry the day, week, month and year series in msg.obj; the chart
		// shows its heart-rate range cells.
		switch (msg.what) {
		case 1000:
			List<TrendCell> dayResult = msg.obj == null ? null : ((TrendSeries) msg.obj).cells1;
			// A null or empty reply leaves dayData as it was, which is null before any data. The
			// chart is then set to that older value.
			if (dayResult != null && dayResult.size() != 0)
				dayData = dayResult;
			dayChart.setDatas(dayData);
			animator.setDisplayedChild(0);
			// Re-enables the tab that onClick disabled for this query.
			dayTab.setEnabled(true);
			break;
		case 1001:
			List<TrendCell> weekResult = msg.obj == null ? null : ((TrendSeries) msg.obj).cells1;
			if (weekResult != null && weekResult.size() != 0)
				weekData = weekResult;
			weekChart.setDatas(weekData);
			animator.setDisplayedChild(1);
			weekTab.setEnabled(true);
			break;
		case 1002:
			List<TrendCell> monthResult = msg.obj == null ? null : ((TrendSeries) msg.obj).cells1;
			// Same rule as the day case: an empty result keeps the last monthData.
			if (monthResult != null && monthResult.size() != 0)
				monthData = monthResult;
			monthChart.setDatas(monthData);
			animator.setDisplayedChild(2);
			monthTab.setEnabled(true);
			break;
		case 1003:
			List<TrendCell> yearResult = msg.obj == null ? null : ((TrendSeries) msg.obj).cells1;
			if (yearResult != null && yearResult.size() != 0)
				yearData = yearResult;
			yearChart.setDatas(yearData);
			animator.setDisplayedChild(3);
			yearTab.setEnabled(true);
			break;

		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hr_day:
			// Each tab tap sends a fresh query, switches to its chart at once and marks the tab
			// selected. The chart then shows the old data until the reply arrives.
			trendPresenter.queryDay();
			animator.setDisplayedChild(0);
			// Disabled until reply 1000 arrives, so repeated taps do not queue more queries.
			dayTab.setEnabled(false);
			updateTabSelection(R.id.hr_day);
			break;
		case R.id.hr_week:
			trendPresenter.queryWeek();
			animator.setDisplayedChild(1);
			weekTab.setEnabled(false);
			updateTabSelection(R.id.hr_week);
			break;
		case R.id.hr_month:
			// The calls here run in a different order from the other cases, but the end state is
			// the same.
			trendPresenter.queryMonth();
			updateTabSelection(R.id.hr_month);
			animator.setDisplayedChild(2);
			monthTab.setEnabled(false);
			break;
		case R.id.hr_year:
			trendPresenter.queryYear();
			animator.setDisplayedChild(3);
			yearTab.setEnabled(false);
			updateTabSelection(R.id.hr_year);
			break;
		default:
			break;
		}
	}

	/**
	 * Every tab is reset first, so exactly one ends up selected for a known id, and none for an
	 * unknown id.
	 */
	private void updateTabSelection(int tabId) {
		dayTab.setSelected(false);
		weekTab.setSelected(false);
		monthTab.setSelected(false);
		yearTab.setSelected(false);

		// 0xB2000000 is black at alpha 0xB2 (178 of 255, about 70%). The selected tab gets opaque
		// white, 0xFFFFFFFF.
		dayTab.setTextColor(0xB2000000);
		weekTab.setTextColor(0xB2000000);
		monthTab.setTextColor(0xB2000000);
		yearTab.setTextColor(0xB2000000);

		switch (tabId) {
		case R.id.hr_day:
			dayTab.setSelected(true);
			dayTab.setTextColor(0xFFFFFFFF);
			break;
		case R.id.hr_week:
			weekTab.setSelected(true);
			weekTab.setTextColor(0xFFFFFFFF);
			break;
		case R.id.hr_month:
			monthTab.setSelected(true);
			monthTab.setTextColor(0xFFFFFFFF);
			break;
		case R.id.hr_year:
			yearTab.setSelected(true);
			yearTab.setTextColor(0xFFFFFFFF);
			break;
		default:
			break;
		}
	}

}
