/*
 * Fetches a user's trend records for a day, week, month or year and turns them into chart series
 * that are posted to a Handler. Each query method asks ApiRequest for one period with an action
 * code from 1000 to 1003. onResponse parses the reply, and dispatch, keyed on that code, builds a
 * new TrendSeries of labelled slots and fills it from the records. The message's what is the
 * action code and its obj is the series, or null when the request failed or returned no records.
 * The week, month and year builds count their slots back from currentTime().
 */
package com.draralor.brasphone.activity.trend;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.HistoryRecord;
import com.draralor.brasphone.model.TrendCell;
import com.draralor.brasphone.model.TrendSeries;
import com.draralor.brasphone.util.ClockSync;
import com.draralor.brasphone.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class TrendPresenter implements ApiListener, TrendsQuery {
	private static final String TAG = TrendPresenter.class.getSimpleName();

	private ApiRequest requester;
	private Handler handler;
	private String userId;
	/**
	 * The last series built for each period; each fill replaces its field with a new TrendSeries,
	 * and that object is what the message carries.
	 */
	private TrendSeries dayData;
	private TrendSeries weekData;
	private TrendSeries monthData;
	private TrendSeries yearData;

	public TrendPresenter(Handler handler, String userId) {
		this.handler = handler;
		requester = new ApiRequest(this);
		this.userId = userId;
	}

	/**
	 * A null or empty record list sends null under the action code without building anything, and
	 * a code outside 1000 to 1003 sends no message at all. The slot counts are 24 hours, 7 days,
	 * 28 days and 12 months.
	 */
	private void dispatch(List<HistoryRecord> data, int action) {
		final List<HistoryRecord> trends = data;
		if (trends == null || trends.size() == 0) {
			sendMessage(action, null);
		} else {
			switch (action) {
			case 1000:
				fillDayData(trends, 24);
				sendMessage(action, dayData);
				break;
			case 1001:
				fillWeekData(trends, 7);
				sendMessage(action, weekData);
				break;
			case 1002:
				fillMonthData(trends, 28);
				sendMessage(action, monthData);
				break;
			case 1003:
				fillYearData(trends, 12);
				sendMessage(action, yearData);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds size slots in each of the five cell lists, one per hour, then places each record by
	 * the hour parsed from its yyyyMMddHH period. size must be at least 24, because any hour from
	 * 0 to 23 is used as an index.
	 */
	private void fillDayData(List<HistoryRecord> trends, int size) {
		dayData = new TrendSeries();

		for (int i = 0; i < size; i++) {
			TrendCell pulseTem = new TrendCell();
			TrendCell pulseMin = new TrendCell();
			TrendCell pulseMaxTem = new TrendCell();
			TrendCell pulseMaxTimeCell = new TrendCell();
			TrendCell pulseMinTimeCell = new TrendCell();
			// Only three slots get a label: slots 0 and 23 read 0:00 and slot 11 reads 12:00;
			// every other slot gets an empty string.
			if (i == 0) {
				pulseTem.setLabel("0:00");
				pulseMin.setLabel("0:00");
				pulseMaxTem.setLabel("0:00");
				pulseMaxTimeCell.setLabel("0:00");
				pulseMinTimeCell.setLabel("0:00");
			} else if (i == 11) {
				pulseTem.setLabel("12:00");
				pulseMin.setLabel("12:00");
				pulseMaxTem.setLabel("12:00");
				pulseMaxTimeCell.setLabel("12:00");
				pulseMinTimeCell.setLabel("12:00");
			} else if (i == 23) {
				pulseTem.setLabel("0:00");
				pulseMin.setLabel("0:00");
				pulseMaxTem.setLabel("0:00");
				pulseMaxTimeCell.setLabel("0:00");
				pulseMinTimeCell.setLabel("0:00");
			} else {
				pulseTem.setLabel("");
				pulseMin.setLabel("");
				pulseMaxTem.setLabel("");
				pulseMaxTimeCell.setLabel("");
				pulseMinTimeCell.setLabel("");

			}

			dayData.cells1.add(pulseTem);
			dayData.cells2.add(pulseMin);

			dayData.cells3.add(pulseMaxTem);
			dayData.cells4.add(pulseMaxTimeCell);
			dayData.cells5.add(pulseMinTimeCell);
		}

		// Records are walked from last to first, so when two share an hour, the one earlier in the
		// list is applied last.
		for (int i = trends.size() - 1; i >= 0; i--) {
			HistoryRecord trend = trends.get(i);
			String min = trend.getPeriod();
			if (TextUtils.isEmpty(min)) {
				continue;
			}
			long pulseTime = DateUtils.parseDate(min, "yyyyMMddHH");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(pulseTime);
			// Only the hour is read, so a period ending in 14 lands in slot 14 whatever its date;
			// records from different days share the same 24 slots.
			int hour = c.get(Calendar.HOUR_OF_DAY);

			List<Integer> pulseTem = new ArrayList<Integer>();
			List<Integer> pulseMinTem = new ArrayList<Integer>();
			List<Integer> pulseMaxTem = new ArrayList<Integer>();
			List<Integer> pulseMaxTimeCell = new ArrayList<Integer>();
			List<Integer> pulseMinTimeCell = new ArrayList<Integer>();
			// cells1 gets the pair max then min, cells2 only min and cells3 only max; cells4 and
			// cells5 get empty lists.
			pulseTem.add(trend.getMaxHr());
			pulseTem.add(trend.getMinHr());

			pulseMinTem.add(trend.getMinHr());
			pulseMaxTem.add(trend.getMaxHr());

			dayData.cells1.get(hour).setValues(pulseTem);

			dayData.cells3.get(hour).setValues(pulseMaxTem);
			dayData.cells4.get(hour).setValues(pulseMaxTimeCell);
			dayData.cells2.get(hour).setValues(pulseMinTem);
			dayData.cells5.get(hour).setValues(pulseMinTimeCell);
		}
	}

	/**
	 * Builds size day slots ending today, each labelled month/day, then places each record by how
	 * many days it lies before today's midnight.
	 */
	private void fillWeekData(List<HistoryRecord> trends, int size) {
		weekData = new TrendSeries();

		long current = currentTime();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		// Steps back size - 1 days so that slot 0 is the oldest day: with size 7 and today the
		// 10th of a month, slot 0 is the 4th, and the loop below moves one day per slot up to the
		// 10th.
		c.add(Calendar.DATE, -(size - 1));

		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;

		TrendCell pulseTem = new TrendCell();
		TrendCell pulseMinTemTemp = new TrendCell();
		TrendCell pulseMaxTem = new TrendCell();
		TrendCell pulseMaxTimeCell = new TrendCell();
		TrendCell pulseMinTimeCell = new TrendCell();
		pulseTem.setLabel(month + "/" + day);
		pulseMinTemTemp.setLabel(month + "/" + day);
		pulseMaxTem.setLabel(month + "/" + day);
		pulseMaxTimeCell.setLabel(month + "/" + day);
		pulseMinTimeCell.setLabel(month + "/" + day);

		weekData.cells1.add(pulseTem);
		weekData.cells2.add(pulseMinTemTemp);

		weekData.cells3.add(pulseMaxTem);
		weekData.cells4.add(pulseMaxTimeCell);
		weekData.cells5.add(pulseMinTimeCell);

		boolean first = false;
		for (int i = 1; i < size; i++) {
			TrendCell pulseTem1 = new TrendCell();
			TrendCell pulseMinTemTemp1 = new TrendCell();
			TrendCell pulseMaxTem1 = new TrendCell();
			TrendCell pulseMaxTimeCell1 = new TrendCell();
			TrendCell pulseMinTimeCell1 = new TrendCell();
			// Calendar.add carries the last day of a month over to day 1 of the next, and
			// DAY_OF_MONTH and MONTH are read after each step, so the labels follow the real
			// calendar across a month end.
			c.add(Calendar.DATE, 1);
			int d = c.get(Calendar.DAY_OF_MONTH);
			int m = c.get(Calendar.MONTH) + 1;
			if (m != month && !first) {
				first = true;

				pulseTem1.setLabel(m + "/" + d);
				pulseMinTemTemp1.setLabel(m + "/" + d);
				pulseMaxTem1.setLabel(m + "/" + d);
				pulseMaxTimeCell1.setLabel(m + "/" + d);
				pulseMinTimeCell1.setLabel(m + "/" + d);

			} else {

				pulseTem1.setLabel(m + "/" + d);
				pulseMinTemTemp1.setLabel(m+ "/" + d);
				pulseMaxTem1.setLabel(m +"/" + d);
				pulseMaxTimeCell1.setLabel(m + "/" + d);
				pulseMinTimeCell1.setLabel(m + "/" + d);

			}

			weekData.cells1.add(pulseTem1);
			weekData.cells2.add(pulseMinTemTemp1);

			weekData.cells3.add(pulseMaxTem1);
			weekData.cells4.add(pulseMaxTimeCell1);
			weekData.cells5.add(pulseMinTimeCell1);
		}
		
		// Today's midnight comes from currentTime(), the same clock as the labels above.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(currentTime());
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long today = calendar.getTimeInMillis();
		
		for (int i = trends.size() - 1; i >= 0; i--) {
			HistoryRecord trend = trends.get(i);
			String min = trend.getPeriod();
			if (TextUtils.isEmpty(min)) {
				continue;
			}
			long pulseTime = DateUtils.parseDate(min, "yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(pulseTime);
			// This is the number of whole days between the record and today's midnight, rounded, as
			// a day across a daylight-saving change is an hour shorter or longer. 0 is today
			// and maps to slot size - 1; 1 is yesterday and maps to slot size - 2. Future records
			// give a negative index and records size or more days old fall past the end; both are
			// skipped.
			int index = (int) Math.round((today - pulseTime) / (24 * 3600 * 1000.0));
			if (index < 0 || index >= size) {
				continue;
			}
			List<Integer> pulseTem1 = new ArrayList<Integer>();
			List<Integer> pulseMinTem1 = new ArrayList<Integer>();
			List<Integer> pulseMaxTem1 = new ArrayList<Integer>();
			List<Integer> pulseMaxTimeCell1 = new ArrayList<Integer>();
			List<Integer> pulseMinTimeCell1 = new ArrayList<Integer>();
			pulseTem1.add(trend.getMaxHr());
			pulseTem1.add(trend.getMinHr());
			
			pulseMinTem1.add(trend.getMinHr());
			pulseMaxTem1.add(trend.getMaxHr());

			// With size 7, a record six days old gets index 6 and lands in slot 0, the slot under
			// the oldest label.
			weekData.cells1.get(size - 1 - index).setValues(pulseTem1);
			weekData.cells5.get(size - 1 - index).setValues(pulseMinTimeCell1);
			weekData.cells2.get(size - 1 - index).setValues(pulseMinTem1);
			weekData.cells4.get(size - 1 - index).setValues(pulseMaxTimeCell1);
			weekData.cells3.get(size - 1 - index).setValues(pulseMaxTem1);
		}

	}

	/**
	 * Same layout as the week build, with 28 day slots: slot 0 is 27 days before today and slot 27
	 * is today. Records are placed by the same rounded day distance from today's midnight.
	 */
	private void fillMonthData(List<HistoryRecord> trends, int size) {
		monthData = new TrendSeries();

		long current = currentTime();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		c.add(Calendar.DATE, -(size - 1));

		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;

		TrendCell pulseTem = new TrendCell();
		TrendCell pulseMinTemTemp = new TrendCell();
		TrendCell pulseMaxTem = new TrendCell();
		TrendCell pulseMaxTimeCell = new TrendCell();
		TrendCell pulseMinTimeCell = new TrendCell();
		pulseTem.setLabel(month + "/" + day);
		pulseMinTemTemp.setLabel(month + "/" + day);
		pulseMaxTem.setLabel(month + "/" + day);
		pulseMaxTimeCell.setLabel(month + "/" + day);
		pulseMinTimeCell.setLabel(month + "/" + day);

		monthData.cells1.add(pulseTem);
		monthData.cells2.add(pulseMinTemTemp);

		monthData.cells3.add(pulseMaxTem);
		monthData.cells4.add(pulseMaxTimeCell);
		monthData.cells5.add(pulseMinTimeCell);

		boolean first = false;
		for (int i = 1; i < size; i++) {
			TrendCell pulseTemp = new TrendCell();
			TrendCell pulseMinTemp = new TrendCell();
			TrendCell pulseMaxTemp = new TrendCell();
			TrendCell pulseMaxTimeCellTemp = new TrendCell();
			TrendCell pulseMinTimeCellTemp = new TrendCell();
			// Every branch below sets the same month/day label, so all 28 slots carry one.
			c.add(Calendar.DATE, 1);
			int d = c.get(Calendar.DAY_OF_MONTH);
			int m = c.get(Calendar.MONTH) + 1;
			if (i % 4 == 3) {
				if (m != month && !first) {
					first = true;

					pulseTemp.setLabel(m + "/" + d);
					pulseMinTemp.setLabel(m + "/" + d);
					pulseMaxTemp.setLabel(m + "/" + d);
					pulseMaxTimeCellTemp.setLabel(m + "/" + d);
					pulseMinTimeCellTemp.setLabel(m + "/" + d);

				} else {

					pulseTemp.setLabel(m + "/" + d);
					pulseMinTemp.setLabel(m + "/" + d);
					pulseMaxTemp.setLabel(m + "/" + d);
					pulseMaxTimeCellTemp.setLabel(m + "/" + d);
					pulseMinTimeCellTemp.setLabel(m + "/" + d);
				}
			} else {
				pulseTemp.setLabel(m + "/" + d);
				pulseMinTemp.setLabel(m + "/" + d);
				pulseMaxTemp.setLabel(m + "/" + d);
				pulseMaxTimeCellTemp.setLabel(m + "/" + d);
				pulseMinTimeCellTemp.setLabel(m + "/" + d);
			}

			monthData.cells1.add(pulseTemp);
			monthData.cells2.add(pulseMinTemp);
			monthData.cells3.add(pulseMaxTemp);
			monthData.cells4.add(pulseMaxTimeCellTemp);
			monthData.cells5.add(pulseMinTimeCellTemp);
		}

		Calendar calendar = Calendar.getInstance();
		Date date = new Date(currentTime());
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long today = calendar.getTimeInMillis();

		for (int i = trends.size() - 1; i >= 0; i--) {
			HistoryRecord trend = trends.get(i);
			String min = trend.getPeriod();
			if (TextUtils.isEmpty(min)) {
				continue;
			}
			long pulseTime = DateUtils.parseDate(min, "yyyyMMdd");
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(pulseTime);
			// With size 28, a record 27 days old gives index 27 and slot 0, while a record 28 days
			// old fails the check below and is skipped.
			int index = (int) Math.round((today - pulseTime) / (24 * 3600 * 1000.0));
			if (index < 0 || index >= size) {
				continue;
			}
			List<Integer> pulseTemp = new ArrayList<Integer>();
			List<Integer> pulseMinTemp = new ArrayList<Integer>();
			List<Integer> pulseMaxTemp = new ArrayList<Integer>();
			List<Integer> pulseMaxTimeCellTemp = new ArrayList<Integer>();
			List<Integer> pulseMinTimeCellTemp = new ArrayList<Integer>();
			
			pulseTemp.add(trend.getMaxHr());
			pulseTemp.add(trend.getMinHr());
			
			pulseMinTemp.add(trend.getMinHr());
			pulseMaxTemp.add(trend.getMaxHr());

			monthData.cells1.get(size - 1 - index).setValues(pulseTemp);
			monthData.cells2.get(size - 1 - index).setValues(pulseMinTemp);

			monthData.cells5.get(size - 1 - index).setValues(pulseMinTimeCellTemp);
		
			monthData.cells3.get(size - 1 - index).setValues(pulseMaxTemp);
			monthData.cells4.get(size - 1 - index).setValues(pulseMaxTimeCellTemp);

		}
	}

	/**
	 * One source of the current time for the week, month and year builds; it returns
	 * ClockSync.now(), which is passed to Calendar.setTimeInMillis as milliseconds.
	 */
	public static long currentTime() {
		return ClockSync.now();
	}

	/**
	 * Builds size month slots ending with the current month, then places each yyyyMM record by its
	 * distance in months from now.
	 */
	private void fillYearData(List<HistoryRecord> trends, int size) {
		yearData = new TrendSeries();

		long current = currentTime();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		// Steps back size - 1 months so that slot 0 is the oldest: with size 12 and now in month 5
		// (0-based), slot 0 is month 6 of last year, labelled year/7.
		c.add(Calendar.MONTH, 1 - size);

		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		TrendCell pulseTem = new TrendCell();
		TrendCell pulseMinTemTemp = new TrendCell();
		TrendCell pulseMaxTem = new TrendCell();
		TrendCell pulseMaxTimeCell = new TrendCell();
		TrendCell pulseMinTimeCell = new TrendCell();

		pulseTem.setLabel(year + "/" + (month + 1));
		pulseMinTemTemp.setLabel(year + "/" + (month + 1));
		pulseMaxTem.setLabel(year + "/" + (month + 1));
		pulseMaxTimeCell.setLabel(year + "/" + (month + 1));
		pulseMinTimeCell.setLabel(year + "/" + (month + 1));
		yearData.cells1.add(pulseTem);
		yearData.cells2.add(pulseMinTemTemp);
		yearData.cells3.add(pulseMaxTem);
		yearData.cells4.add(pulseMaxTimeCell);
		yearData.cells5.add(pulseMinTimeCell);
		boolean first = false;
		for (int i = 1; i < size; i++) {
			TrendCell pulseTem1 = new TrendCell();
			TrendCell pulseMinTemTemp1 = new TrendCell();
			TrendCell pulseMaxTem1 = new TrendCell();
			TrendCell pulseMaxTimeCell1 = new TrendCell();
			TrendCell pulseMinTimeCell1 = new TrendCell();

			c.add(Calendar.MONTH, 1);
			int m = c.get(Calendar.MONTH);
			int y = c.get(Calendar.YEAR);
			// Only odd slots from 3 up get a label, which is slots 3, 5, 7, 9 and 11 for size 12.
			// The first of these that falls in a later year than slot 0 shows year/month; the
			// others show the bare 1-based month. Slots 1 and all even slots after 0 stay empty.
			if (i % 2 == 1 && i != 1) {
				if (y != year && !first) {
					first = true;
					pulseTem1.setLabel(y + "/" + (m + 1));
					pulseMinTemTemp1.setLabel(y + "/" + (m + 1));
					pulseMaxTem1.setLabel(y + "/" + (m + 1));
					pulseMaxTimeCell1.setLabel(y + "/" + (m + 1));
					pulseMinTimeCell1.setLabel(y + "/" + (m + 1));
				} else {

					pulseTem1.setLabel(m + 1 + "");
					pulseMinTemTemp1.setLabel(m + 1 + "");
					pulseMaxTem1.setLabel(m + 1 + "");
					pulseMaxTimeCell1.setLabel(m + 1 + "");
					pulseMinTimeCell1.setLabel(m + 1 + "");
				}
			} else {
				pulseTem1.setLabel("");
				pulseMinTemTemp1.setLabel("");
				pulseMaxTem1.setLabel("");
				pulseMaxTimeCell1.setLabel("");
				pulseMinTimeCell1.setLabel("");
			}

			yearData.cells1.add(pulseTem1);
			yearData.cells2.add(pulseMinTemTemp1);
			yearData.cells3.add(pulseMaxTem1);
			yearData.cells4.add(pulseMaxTimeCell1);
			yearData.cells5.add(pulseMinTimeCell1);
		}
		int l = trends.size();

		// c was advanced by the label loop, so it is reset to now to read the base month and year,
		// then reused for each record's parsed time.
		c.setTimeInMillis(current);
		int monthBase = c.get(Calendar.MONTH);
		int yearBase = c.get(Calendar.YEAR);
		for (int j = l - 1; j >= 0; j--) {
			HistoryRecord trend = trends.get(j);
			String yearMonth = trend.getPeriod();
			if (TextUtils.isEmpty(yearMonth)) {
				continue;
			}
			long months = DateUtils.parseDate(yearMonth, "yyyyMM");
			c.setTimeInMillis(months);
			int y = c.get(Calendar.YEAR);
			int ml = c.get(Calendar.MONTH);

			// For a record in the current year with size 12, the slot is 11 - monthBase + ml,
			// using 0-based months. With monthBase 5, a record from month 0 lands in slot 6 and
			// one from month 5 in slot 11; last year's month 11 lands in slot 5.
			if (y == yearBase) {
				ml += 12;
			}
			// A record outside the twelve months has no slot and is skipped.
			if (y < yearBase - 1 || y > yearBase
					|| monthBase + 12 - ml < 0 || monthBase + 12 - ml >= size) {
				continue;
			}

			List<Integer> pulseTem2 = new ArrayList<Integer>();
			List<Integer> pulseMinTemTemp2 = new ArrayList<Integer>();
			List<Integer> pulseMaxTem2 = new ArrayList<Integer>();
			List<Integer> pulseMaxTimeCell2 = new ArrayList<Integer>();
			List<Integer> pulseMinTimeCell2 = new ArrayList<Integer>();
			pulseTem2.add(trend.getMaxHr());
			pulseTem2.add(trend.getMinHr());
			
			pulseMinTemTemp2.add(trend.getMinHr());
			pulseMaxTem2.add(trend.getMaxHr());

			// monthBase + 12 - ml is the record's age in months: 0 for the current month and 11
			// for the oldest slot, which is slot 0 when size is 12.
			yearData.cells1.get(size - 1 - (monthBase + 12 - ml)).setValues(pulseTem2);
			yearData.cells2.get(size - 1 - (monthBase + 12 - ml)).setValues(pulseMinTemTemp2);

			yearData.cells3.get(size - 1 - (monthBase + 12 - ml)).setValues(pulseMaxTem2);
			yearData.cells4.get(size - 1 - (monthBase + 12 - ml)).setValues(pulseMaxTimeCell2);
			yearData.cells5.get(size - 1 - (monthBase + 12 - ml)).setValues(pulseMinTimeCell2);

		}
	}

	/**
	 * The query methods differ only in period name and action code: year 1003, month 1002, week
	 * 1001 and day 1000, and these are the codes dispatch switches on.
	 */
	@Override
	public void queryYear() {
		requester.getHrData(userId, "year", 1003);

	}

	/**
	 * Posting through the Handler makes the receiver run on that Handler's thread, not on the
	 * thread that delivered the reply.
	 */
	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * Replies for any other apiId are ignored. On a nonzero code, null is sent under actionId, so
	 * the receiver sees the same message for a failed request as for an empty result.
	 */
	@Override
	public void onResponse(int code, Object o, int apiId, int actionId) {
		if (apiId == R.string.history_data_trends) {
			if (code == 0) {
				dispatch(HistoryRecord.parseList((JSONArray) o), actionId);
			} else {
				sendMessage(actionId, null);
			}
		}
	}

	@Override
	public void queryMonth() {
		requester.getHrData(userId, "month", 1002);

	}

	@Override
	public void queryWeek() {
		requester.getHrData(userId, "week", 1001);
	}

	/**
	 * Its records carry hourly yyyyMMddHH periods, which fillDayData lays out in 24 slots.
	 */
	@Override
	public void queryDay() {
		requester.getHrData(userId, "day", 1000);

	}

}
