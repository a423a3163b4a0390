/*
 * Records one HRV measurement. Each ECG point from writeSample is fed to the native HRVCalculate
 * routine and written together with the value it returns, and heart-rate values from addSample go
 * to the record and the file. stop sends a -1 point, summarizes the heart-rate list the same way
 * HeartRateRecorder does, and schedules HrvResultPoller, which reads the HRV results, writes them
 * and may queue the file for upload. start must run before any sample or stop, because it creates
 * the writer.
 */
package com.draralor.brasphone.analysis;

import android.os.Handler;

import com.draralor.brasphone.analysis.record.HrvWaveWriter;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.model.MeasureRecord;
import com.vitacourse.jni.HRVCalculate;

import java.util.List;

/**
 * HRV数据记录器
 *
 */
public class HrvRecorder {

    String userId;
    MeasureRecord record;
    HrvWaveWriter writer;

    /**
     * Counts the retries done by HrvResultPoller, starting from the default 0.
     */
    int pollCount;
    Handler handler;

    HrvResultListener listener;

    Runnable pollTask;

    final String TAG = HrvRecorder.class.getSimpleName();

    /**
     * With type 2 the result stays local: the poller skips the upload.
     */
    int hrvType = 0;

    private volatile boolean stopped;

    public HrvRecorder(String userId, int hrvType) {
        stopped = false;
        pollTask = new HrvResultPoller(this);
        this.userId = userId;
        this.hrvType = hrvType;
        record = new MeasureRecord();
        record.setMeasureType("hrv");
        record.setPid(userId);
        handler = new Handler();
        // The native calculator is initialised once per recorder, before any point is fed to it.
        HRVCalculate.hrvInitArthm();
    }

    /**
     * 数据统计
     */
    private MeasureRecord summarize() {

        List<Integer> dataList = record.getLtHr();

        if (dataList == null || dataList.size() <= 0) {
            return record;
        }

        int maxRate = 0;
        int minRate = 0;
        long hrAvg = 0;
        for (int i = 0; i < dataList.size(); i++) {
            hrAvg += dataList.get(i);

            if (i == 0) {
                minRate = dataList.get(i);
                maxRate = minRate;
            } else {
                if (dataList.get(i) > maxRate) {
                    maxRate = dataList.get(i);
                }
                if (dataList.get(i) < minRate) {
                    minRate = dataList.get(i);
                }
            }
        }
        hrAvg /= dataList.size();
        record.setHrave((int) hrAvg);
        record.setHrmax(maxRate);
        record.setHrmin(minRate);

        int level = ScoreLevels.levelOf((int) hrAvg);

        if (level < 3) {
            record.setIsnormal(0);
            record.setIsDxxl(0);
            record.setIsXlbq(0);
            record.setIsXdgs(0);
            record.setIsXlgh(1);

        } else if (level == 3) {
            record.setIsnormal(1);
            record.setIsDxxl(1);
            record.setIsXlbq(0);
            record.setIsXdgs(0);
            record.setIsXlgh(0);
        } else {
            record.setIsnormal(0);
            record.setIsDxxl(0);
            record.setIsXlbq(0);
            record.setIsXdgs(1);
            record.setIsXlgh(0);
        }

        return record;
    }

    /**
     * 添加HRV采样值
     */
    public void addSample(int sample) {
        if (stopped)
            return;

        if (sample > 0) {
            record.getLtHr().add(sample);
        }
        writer.writeHrMark(sample);
    }

    public void start(long startTime, String recordPath) {
        record.setStartTime(startTime);
        // For startTime 1000 the file is recordPath + 403_hrv_1000.txt, so recordPath must end
        // with a separator.
        String name = "403_hrv_" + startTime + ".txt";
        record.setFilename(recordPath + name);
        writer = new HrvWaveWriter(recordPath, name);
    }

    public void setListener(HrvResultListener listener) {
        this.listener = listener;
    }

    /**
     * 批量添加采样点
     */
    public void addSamples(int[] samples) {
        if (samples == null) {
            return;
        }
        for (int i = 0; i < samples.length; i++) {
            writeSample(samples[i]);
        }
    }

    /**
     * 停止采样
     *
     * @param status  测量结束状态，为0或1时不生成记录
     * @param endTime
     */
    public boolean stop(int status, long endTime) {
        stopped = true;
        // The -1 point is sent even when the run is then discarded, because it comes before the
        // status check.
        HRVCalculate.hrvProcForECG(-1);

        if (status == 0
                || status == 1) {
            writer.reset();
            return false;
        }

        MeasureRecord result = summarize();
        result.setStopTime(endTime);

        // With no positive heart-rate values, no poll is scheduled and stop returns false, so the
        // listener is not called for that run.
        if (result.getLtHr().size() > 0) {
            // The first poll comes 200 ms after stop, and later retries follow at 50 ms.
            handler.postDelayed(pollTask, 200);
        } else {
            return false;
        }

        return true;
    }

    /**
     * 写入采样数据
     */
    public void writeSample(int data) {
        if (stopped)
            return;
        int rangeValue = HRVCalculate.hrvProcForECG(data);

        writer.writeHrvRangeMark(data, rangeValue);
    }
}
