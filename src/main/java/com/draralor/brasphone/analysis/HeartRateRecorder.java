/*
 * Collects heart-rate values and raw ECG points for one measurement. start names the wave file and
 * creates the writer, addSample and writeSample append to it until stop, and stop either discards
 * the run or posts HeartRateFinishTask. Heart-rate values above zero also go into the record's
 * list, which summarize turns into average, maximum, minimum and flags.
 */
package com.draralor.brasphone.analysis;

import android.os.Handler;

import com.draralor.brasphone.analysis.record.EcgWaveWriter;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.model.MeasureRecord;

import java.util.List;

/**
 * 心率波形记录器
 *
 */
public class HeartRateRecorder {

    String ownerId;
    private MeasureRecord record;

    EcgWaveWriter writer;

    private Handler handler;

    /**
     * One task exists per recorder; the Handler created in the constructor runs it on the looper
     * of the constructing thread.
     */
    private Runnable finishTask = new HeartRateFinishTask(this);

    HeartRateResultListener listener;

    private volatile boolean stopped;

    public HeartRateRecorder(String userId) {
        this.ownerId = userId;
        stopped = false;
        record = new MeasureRecord();
        handler = new Handler();
        record.setMeasureType("hr");
        record.setPid(userId);
    }

    /**
     * 数据统计
     */
    final MeasureRecord summarize() {

        List<Integer> dataList = record.getLtHr();

        if (dataList == null || dataList.size() == 0) {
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
        // Integer division: samples 60, 80 and 75 give sum 215, average 71, maximum 80 and minimum
        // 60.
        hrAvg /= dataList.size();
        record.setHrave((int) hrAvg);
        record.setHrmax(maxRate);
        record.setHrmin(minRate);

        int level = ScoreLevels.levelOf((int) hrAvg);

        // Each level band writes exactly one set of flags: below 3 only isXlgh is 1, at 3 isnormal
        // and isDxxl are 1, and above 3 only isXdgs is 1.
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
     * 添加心率采样值
     */
    public void addSample(int sample) {
        if (stopped)
            return;
        // 对于是注释类型的标识，不计算
        if (sample > 0) {
            // Zero and negative values are still written to the file as marks, but they are left
            // out of the statistics.
            record.getLtHr().add(sample);
        }

        writer.writeHrMark(sample);
    }

    public void start(long startTime, String recordPath) {
        record.setStartTime(startTime);
        // For startTime 1000 the file is recordPath + 403_hr_1000.txt, so recordPath must end with
        // a separator; the writer exists only after this call, so start must come before any
        // sample or stop.
        String name = "403_hr_" + startTime + ".txt";
        record.setFilename(recordPath + name);
        writer = new EcgWaveWriter(recordPath, name);
    }

    public void setListener(HeartRateResultListener listener) {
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
     * @param status
     *            测量结束状态，为0或1时不生成记录
     * @param endTime
     */
    public boolean stop(int status, long endTime) {
        stopped = true;

        if (status == 0
                || status == 1) {
            writer.reset();
            return false;
        }

        record.setStopTime(endTime);

        handler.post(finishTask);
        return true;
    }

    /**
     * 写入采样数据
     */
    public void writeSample(int data) {
        if (stopped) {
            return;
        }
        writer.writeEcgMark(data);
    }
}
