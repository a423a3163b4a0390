/*
 * Asks ApiRequest for one user's history records for a period and turns each successful reply into
 * a TrendSeries of five parallel cell lists, then posts it to the Handler. Each query method
 * passes a period code (100 day, 101 week, 102 month, 103 year) as the request code; onResponse
 * gets that code back, and fillData uses it both to choose the builder and as the message what.
 * Every builder first lays out a fixed number of labelled empty slots, then walks the records from
 * last to first and writes each record's values into the slot its period string maps to. Week,
 * month and year slots are anchored on getNow, so the newest slot is the current day or month,
 * while the day series uses only the hour of each record.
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
import com.draralor.brasphone.util.DateUtils;
import com.draralor.brasphone.util.ClockSync;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Fetches trend data for one user through getHrvData and turns it into fixed-size series: 24
 * hourly, 7 daily, 28 daily or 12 monthly slots. Each result reaches the Handler as a message
 * whose what is the period code and whose obj is the series, or null.
 */
public class TrendsPresenter implements ApiListener, TrendsQuery {
    private static final String TAG = TrendsPresenter.class.getSimpleName();
    /**
     * Latest series for each period; every fill call assigns a fresh TrendSeries, so a series
     * already posted to the handler is not altered by a later query.
     */
    private TrendSeries yearData;
    private TrendSeries dayData;
    private TrendSeries weekData;
    private TrendSeries monthData;
    /**
     * Receives every result, including the null obj sent for a failed or empty reply.
     */
    private Handler handler;
    /**
     * Built with this presenter as its ApiListener, so replies to getHrvData come back through
     * onResponse.
     */
    private ApiRequest requester;
    private String userId;

    /**
     * sendResult calls the handler with no null check, so a non-null handler is required before
     * any reply arrives.
     */
    public TrendsPresenter(Handler handler,String userId) {
        this.handler = handler;
        requester = new ApiRequest(this);
        this.userId = userId;
    }

    @Override
    public void queryDay() {
        // fillData maps code 100 to the day series; the codes passed here must stay in step with
        // that switch.
        requester.getHrvData(userId,"day",100);
    }

    @Override
    public void queryWeek() {
        // Code 101 makes fillData build the 7-slot week series.
        requester.getHrvData(userId,"week",101);
    }

    @Override
    public void queryMonth() {
        // Code 102 makes fillData build the 28-slot month series.
        requester.getHrvData(userId,"month",102);
    }

    @Override
    public void queryYear() {
      // Code 103 makes fillData build the 12-slot year series.
      requester.getHrvData(userId,"year",103);
    }

    /**
     * Takes a Message from the handler's pool and queues it, so the receiver handles it later on
     * the handler's looper thread rather than inside this call.
     */
    public void sendResult(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void onResponse(final int errorCode, final Object response, final int urlId, final int requestCode) {
        // Replies for any other urlId are ignored.
        if (urlId == R.string.history_data_trends) {
            // A non-zero errorCode gives a message with the same what and a null obj, the same
            // outcome as an empty record list in fillData.
            if (errorCode == 0) {
                // The response is cast to JSONArray without a check, so a successful reply must
                // carry one.
                fillData(HistoryRecord.parseList((JSONArray) response), requestCode);
            } else {
                sendResult(requestCode, null);
            }
        }
    }

    private void fillData(final List<HistoryRecord> records, final int state) {
        // No slots are built for a null or empty list; the receiver gets null rather than a series
        // of empty cells.
        if (records == null || records.size() == 0) {
            sendResult(state, null);
            return;
        }
        // Each case rebuilds its field and then posts that same object; an unknown code falls
        // through to default and sends no message at all.
        switch (state) {
            case 100:
                fillDayData(records, 24);
                sendResult(state, dayData);
                break;
            case 101:
                fillWeekData(records, 7);
                sendResult(state, weekData);
                break;
            case 102:
                fillMonthData(records, 28);
                sendResult(state, monthData);
                break;
            case 103:
                fillYearData(records, 12);
                sendResult(state, yearData);
                break;
            default:
                break;
        }
    }

    /**
     * 日报数据，共24条，按小时填入
     */
    private void fillDayData(List<HistoryRecord> records, int count) {
        // Slot i stands for hour i of the day; only slots 0, 11 and 23 carry a label, and all the
        // others get an empty one.
        dayData = new TrendSeries();
        for (int i = 0; i < count; i++) {

            // One cell per series for this slot; the five lists grow in step so that an index
            // means the same hour in each.
            TrendCell data1 = new TrendCell();
            TrendCell data2 = new TrendCell();
            TrendCell data3 = new TrendCell();
            TrendCell data4 = new TrendCell();
            TrendCell data5 = new TrendCell();
            if (i == 0) {
                data1.setLabel("0:00");
                data2.setLabel("0:00");
                data3.setLabel("0:00");
                data4.setLabel("0:00");
                data5.setLabel("0:00");

            } else if (i == 11) {
                data1.setLabel("12:00");
                data2.setLabel("12:00");
                data3.setLabel("12:00");
                data4.setLabel("12:00");
                data5.setLabel("12:00");


            } else if (i == 23) {
                data1.setLabel("0:00");
                data2.setLabel("0:00");
                data3.setLabel("0:00");
                data4.setLabel("0:00");
                data5.setLabel("0:00");

            } else {
                data1.setLabel("");
                data2.setLabel("");
                data3.setLabel("");
                data4.setLabel("");
                data5.setLabel("");
            }
            dayData.cells1.add(data1);
            dayData.cells2.add(data2);
            dayData.cells3.add(data3);
            dayData.cells4.add(data4);
            dayData.cells5.add(data5);
        }

        // Walking from the end means that when two records map to the same hour, the one earlier
        // in the list is written last and wins.
        for (int i = records.size() - 1; i >= 0; i--) {
            HistoryRecord record = records.get(i);
            String time = record.getPeriod();
            if (!TextUtils.isEmpty(time)) {
                // Only the hour is used, so records from different days with the same hour fall
                // into the same slot; HOUR_OF_DAY is 0 to 23, always inside the 24 slots built
                // above.
                long ts = DateUtils.parseDate(time, "yyyyMMddHH");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(ts);
                int index = c.get(Calendar.HOUR_OF_DAY);
                List<Integer> hrRange = new ArrayList<>();
                List<Integer> kynlValues = new ArrayList<>();
                List<Integer> tiredValues = new ArrayList<>();
                List<Integer> ylzsValues = new ArrayList<>();
                List<Integer> jsylValues = new ArrayList<>();
                // cells1 gets two values, maximum then minimum, while each other cell gets a
                // single value.
                hrRange.add(record.getMaxHr());
                hrRange.add(record.getMinHr());
                kynlValues.add(record.getKynl());
                tiredValues.add(record.getTired());
                jsylValues.add(record.getJsyl());
                ylzsValues.add(record.getYlzs());
                // Series mapping used by all four builders: cells1 the max/min pair, cells2 tired,
                // cells3 jsyl, cells4 kynl, cells5 ylzs.
                dayData.cells1.get(index).setValues(hrRange);
                dayData.cells2.get(index).setValues(tiredValues);
                dayData.cells5.get(index).setValues(ylzsValues);
                dayData.cells4.get(index).setValues(kynlValues);
                dayData.cells3.get(index).setValues(jsylValues);
            }
        }

    }

    /**
     * 周报数据，共7天，当天为标准，前推六天
     */
    private void fillWeekData(List<HistoryRecord> records, int count) {
        weekData = new TrendSeries();

        // Slot 0 is count - 1 days before now; with now on the 3rd of a month that follows a
        // 28-day month, the seven labels run 2/25, 2/26, 2/27, 2/28, 3/1, 3/2, 3/3.
        long firstday = getNow();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstday);
        calendar.add(Calendar.DATE, -(count - 1));
        int firstDay = calendar.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, hence the + 1 for the label.
        int firstMonth = calendar.get(Calendar.MONTH) + 1;
        TrendCell data1 = new TrendCell();
        TrendCell data2 = new TrendCell();
        TrendCell data3 = new TrendCell();
        TrendCell data4 = new TrendCell();
        TrendCell data5 = new TrendCell();
        data1.setLabel(firstMonth + "/" + firstDay);
        data2.setLabel(firstMonth + "/" + firstDay);
        data3.setLabel(firstMonth + "/" + firstDay);
        data4.setLabel(firstMonth + "/" + firstDay);
        data5.setLabel(firstMonth + "/" + firstDay);
        weekData.cells1.add(data1);
        weekData.cells2.add(data2);
        weekData.cells3.add(data3);
        weekData.cells4.add(data4);
        weekData.cells5.add(data5);
        // Both branches below set the same month/day label, so every slot is labelled.
        boolean showMonth = false;
        for (int i = 1; i < count; i++) {
            TrendCell data6 = new TrendCell();
            TrendCell data7 = new TrendCell();
            TrendCell data8 = new TrendCell();
            TrendCell data9 = new TrendCell();
            TrendCell data10 = new TrendCell();
            // The same calendar keeps advancing from slot 0, so adding one day per step keeps the
            // labels right across month ends.
            calendar.add(Calendar.DATE, 1);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            if (month != firstMonth && !showMonth) {
                showMonth = true;
                data6.setLabel(month + "/" + day);
                data7.setLabel(month + "/" + day);
                data8.setLabel(month + "/" + day);
                data9.setLabel(month + "/" + day);
                data10.setLabel(month + "/" + day);
            } else {
                data6.setLabel(month + "/" + day);
                data7.setLabel(month + "/" + day);
                data8.setLabel(month + "/" + day);
                data9.setLabel(month + "/" + day);
                data10.setLabel(month + "/" + day);
            }
            weekData.cells1.add(data6);
            weekData.cells2.add(data7);
            weekData.cells3.add(data8);
            weekData.cells4.add(data9);
            weekData.cells5.add(data10);
        }

        Calendar calendar1 = Calendar.getInstance();
        // Midnight today is the reference, so the distance below counts whole days; the label
        // calendar above kept the current time of day.
        calendar1.setTime(new Date(getNow()));
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        long now = calendar1.getTimeInMillis();
        // As in the day series, an earlier record in the list wins when two map to the same slot.
        for (int i = records.size() - 1; i >= 0; i--) {
            HistoryRecord record = records.get(i);
            String time = record.getPeriod();
            if (!TextUtils.isEmpty(time)) {
                long ts = DateUtils.parseDate(time, "yyyyMMdd");
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(ts);
                // days before today pick the slot, counted from the end; rounded, as a day across a
                // daylight-saving change is an hour shorter or longer
                int distance =(int) Math.round((now - ts) / (24d * 3600000));
                // A record dated after today gives a negative distance and one older than count -
                // 1 days gives count or more; skipping both keeps count - 1 - distance inside
                // 0..count - 1.
                if (distance < 0 || distance >= count) {
                    continue;
                }
                List<Integer> hrRange = new ArrayList<>();
                List<Integer> kynlValues = new ArrayList<>();
                List<Integer> tiredValues = new ArrayList<>();
                List<Integer> ylzsValues = new ArrayList<>();
                List<Integer> jsylValues = new ArrayList<>();
                hrRange.add(record.getMaxHr());
                hrRange.add(record.getMinHr());
                kynlValues.add(record.getKynl());
                tiredValues.add(record.getTired());
                jsylValues.add(record.getJsyl());
                ylzsValues.add(record.getYlzs());
                // Distance 0 (today) lands in the last slot, 6; yesterday lands in slot 5.
                weekData.cells1.get(count - 1 - distance).setValues(hrRange);
                weekData.cells3.get(count - 1 - distance).setValues(jsylValues);
                weekData.cells4.get(count - 1 - distance).setValues(kynlValues);
                weekData.cells5.get(count - 1 - distance).setValues(ylzsValues);
                weekData.cells2.get(count - 1 - distance).setValues(tiredValues);
            }
        }
    }

    /**
     * 月数据，共28天，当天为标准，前推27天
     */
    private void fillMonthData(List<HistoryRecord> records, int count) {
        // Same layout as the week series over 28 days: slot 0 is 27 days before now and slot 27 is
        // today.
        monthData = new TrendSeries();
        long firstday = getNow();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstday);
        calendar.add(Calendar.DATE, -(count - 1));
        int firstDay = calendar.get(Calendar.DAY_OF_MONTH);
        int firstMonth = calendar.get(Calendar.MONTH) + 1;
        TrendCell data1 = new TrendCell();
        TrendCell data2 = new TrendCell();
        TrendCell data3 = new TrendCell();
        TrendCell data4 = new TrendCell();
        TrendCell data5 = new TrendCell();
        data1.setLabel(firstMonth + "/" + firstDay);
        data2.setLabel(firstMonth + "/" + firstDay);
        data3.setLabel(firstMonth + "/" + firstDay);
        data4.setLabel(firstMonth + "/" + firstDay);
        data5.setLabel(firstMonth + "/" + firstDay);
        monthData.cells1.add(data1);
        monthData.cells2.add(data2);
        monthData.cells3.add(data3);
        monthData.cells4.add(data4);
        monthData.cells5.add(data5);
        boolean showMonth = false;
        for (int i = 1; i < count; i++) {
            TrendCell data6 = new TrendCell();
            TrendCell data7 = new TrendCell();
            TrendCell data8 = new TrendCell();
            TrendCell data9 = new TrendCell();
            TrendCell data10 = new TrendCell();
            calendar.add(Calendar.DATE, 1);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            // Every branch here sets the same month/day label, so all 28 slots carry one.
            if (i % 4 == 3) {
                if (month != firstMonth && !showMonth) {
                    showMonth = true;
                    data6.setLabel(month + "/" + day);
                    data7.setLabel(month + "/" + day);
                    data8.setLabel(month + "/" + day);
                    data9.setLabel(month + "/" + day);
                    data10.setLabel(month + "/" + day);
                } else {
                    data6.setLabel(month + "/" + day);
                    data7.setLabel(month + "/" + day);
                    data8.setLabel(month + "/" + day);
                    data9.setLabel(month + "/" + day);
                    data10.setLabel(month + "/" + day);
                }
            } else {
                data6.setLabel(month + "/" + day);
                data7.setLabel(month + "/" + day);
                data8.setLabel(month + "/" + day);
                data9.setLabel(month + "/" + day);
                data10.setLabel(month + "/" + day);
            }
            monthData.cells1.add(data6);
            monthData.cells2.add(data7);
            monthData.cells3.add(data8);
            monthData.cells4.add(data9);
            monthData.cells5.add(data10);
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(getNow()));
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        // Midnight today, as in fillWeekData, so distances are whole days.
        long now = calendar1.getTimeInMillis();
        for (int i = records.size() - 1; i >= 0; i--) {
            HistoryRecord record = records.get(i);
            String time = record.getPeriod();
            if (!TextUtils.isEmpty(time)) {
                long ts = DateUtils.parseDate(time, "yyyyMMdd");
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(ts);
                // days before today pick the slot, counted from the end; rounded, as a day across a
                // daylight-saving change is an hour shorter or longer
                int distance =(int) Math.round((now - ts) / (24d * 3600000));
                // Keeps distances 0 to 27 only; a record 27 days old goes to slot 0, and one 28
                // days old is dropped.
                if (distance < 0 || distance >= count) {
                    continue;
                }
                List<Integer> hrRange = new ArrayList<>();
                List<Integer> kynlValues = new ArrayList<>();
                List<Integer> tiredValues = new ArrayList<>();
                List<Integer> ylzsValues = new ArrayList<>();
                List<Integer> jsylValues = new ArrayList<>();
                hrRange.add(record.getMaxHr());
                hrRange.add(record.getMinHr());
                kynlValues.add(record.getKynl());
                tiredValues.add(record.getTired());
                jsylValues.add(record.getJsyl());
                ylzsValues.add(record.getYlzs());
                // Indexed from the end, with the same series mapping as the other builders.
                monthData.cells1.get(count - 1 - distance).setValues(hrRange);
                monthData.cells4.get(count - 1 - distance).setValues(kynlValues);
                monthData.cells2.get(count - 1 - distance).setValues(tiredValues);
                monthData.cells5.get(count - 1 - distance).setValues(ylzsValues);
                monthData.cells3.get(count - 1 - distance).setValues(jsylValues);
            }
        }
    }

    /**
     * Reference time for the label windows, the week and month slot distances and the year series.
     */
    public static long getNow() {
        // Read afresh on each call, so the week and month builders take two readings, one for the
        // labels and one for the midnight reference.
        return ClockSync.now();
    }

    /**
     * 年数据，共12个月，以当月为标准往前推11个月
     */
    private void fillYearData(List<HistoryRecord> records, int count) {
        yearData = new TrendSeries();
        // Slot 0 is the month count - 1 months before now, and slot 11 is the current month.
        long now = getNow();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // With now in March, this moves back to April of the previous year.
        calendar.add(Calendar.MONTH, 1 - count);
        int firstMonth = calendar.get(Calendar.MONTH);
        int firstYear = calendar.get(Calendar.YEAR);
        firstMonth = firstMonth + 1;
        TrendCell data1 = new TrendCell();
        TrendCell data2 = new TrendCell();
        TrendCell data3 = new TrendCell();
        TrendCell data4 = new TrendCell();
        TrendCell data5 = new TrendCell();
        // Slot 0 always shows year/month.
        data1.setLabel(firstYear + "/" + firstMonth);
        data2.setLabel(firstYear + "/" + firstMonth);
        data3.setLabel(firstYear + "/" + firstMonth);
        data4.setLabel(firstYear + "/" + firstMonth);
        data5.setLabel(firstYear + "/" + firstMonth);
        yearData.cells1.add(data1);
        yearData.cells2.add(data2);
        yearData.cells3.add(data3);
        yearData.cells4.add(data4);
        yearData.cells5.add(data5);
        boolean showYear = false;
        for (int i = 1; i < count; i++) {
            TrendCell data6 = new TrendCell();
            TrendCell data7 = new TrendCell();
            TrendCell data8 = new TrendCell();
            TrendCell data9 = new TrendCell();
            TrendCell data10 = new TrendCell();
            calendar.add(Calendar.MONTH, 1);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // Only slots 3, 5, 7, 9 and 11 get a label; the first of them in a later year than
            // slot 0 shows year/month, the rest the month alone. With now in March, slot 3 shows 7
            // and slot 9, January, shows year/1.
            if (i % 2 == 1 && i != 1) {


                if (year != firstYear && !showYear) {
                    showYear = true;
                    data6.setLabel(year + "/" + month);
                    data7.setLabel(year + "/" + month);
                    data8.setLabel(year + "/" + month);
                    data9.setLabel(year + "/" + month);
                    data10.setLabel(year + "/" + month);
                } else {
                    data6.setLabel("" + month);
                    data7.setLabel("" + month);
                    data8.setLabel("" + month);
                    data9.setLabel("" + month);
                    data10.setLabel("" + month);
                }
            } else {
                data6.setLabel("");
                data7.setLabel("");
                data8.setLabel("");
                data9.setLabel("");
                data10.setLabel("");
            }
            yearData.cells1.add(data6);
            yearData.cells2.add(data7);
            yearData.cells3.add(data8);
            yearData.cells4.add(data9);
            yearData.cells5.add(data10);
        }
        int size = records.size();
        // The calendar is reset to now because the label loop moved it eleven months ahead of slot
        // 0.
        calendar.setTimeInMillis(now);
        // Zero-based, like month1 below, so the offset toMonth + 12 - month1 needs no adjustment.
        int toMonth = calendar.get(Calendar.MONTH);
        int toYear = calendar.get(Calendar.YEAR);

        for (int i = size - 1; i >= 0; i--) {
            HistoryRecord record = records.get(i);
            String time = record.getPeriod();
            if (!TextUtils.isEmpty(time)) {
                long ts = DateUtils.parseDate(time, "yyyyMM");
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(ts);
                // Only the year and month of the parsed period are read; any day or time in ts is
                // ignored.
                int month1 = c1.get(Calendar.MONTH);
                int year1 = c1.get(Calendar.YEAR);
                // Months of the current year are shifted by 12 before the slot is worked out
                // below.
                if (year1 == toYear) {
                    month1 += 12;
                }
                // A record outside the twelve months has no slot and is skipped.
                if (year1 < toYear - 1 || year1 > toYear
                        || toMonth + 12 - month1 < 0 || toMonth + 12 - month1 >= count) {
                    continue;
                }

                // For the previous year with toMonth 2, an April record keeps month1 3, offset 11
                // and takes slot 0, while a March record gives offset 12 and was skipped above.
                List<Integer> hrRange = new ArrayList<>();
                List<Integer> kynlValues = new ArrayList<>();
                List<Integer> tiredValues = new ArrayList<>();
                List<Integer> ylzsValues = new ArrayList<>();
                List<Integer> jsylValues = new ArrayList<>();
                hrRange.add(record.getMaxHr());
                hrRange.add(record.getMinHr());
                kynlValues.add(record.getKynl());
                tiredValues.add(record.getTired());
                jsylValues.add(record.getJsyl());
                ylzsValues.add(record.getYlzs());
                // With toMonth 2 (March), a current-year March record lands in slot 11 and January
                // in slot 9.
                yearData.cells1.get(count - 1 - (toMonth + 12 - month1)).setValues(hrRange);
                yearData.cells4.get(count - 1 - (toMonth + 12 - month1)).setValues(kynlValues);
                yearData.cells2.get(count - 1 - (toMonth + 12 - month1)).setValues(tiredValues);
                yearData.cells5.get(count - 1 - (toMonth + 12 - month1)).setValues(ylzsValues);
                yearData.cells3.get(count - 1 - (toMonth + 12 - month1)).setValues(jsylValues);
            }
        }
    }

}
