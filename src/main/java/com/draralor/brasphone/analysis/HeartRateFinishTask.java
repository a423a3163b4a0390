/*
 * Runs on the recorder's Handler after stop. It summarizes the heart-rate values, writes the
 * result to the wave file, gzips that file if no .gz copy exists yet, then tells the listener and
 * queues the .gz for upload through a saved FileUploadRecord and a ReportUploader.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.FileUploadRecord;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.GzipUtils;

import java.io.File;

/**
 * 停止写入存储，开始统计并上报
 *
 */
class HeartRateFinishTask implements Runnable {

    final HeartRateRecorder recorder;

    HeartRateFinishTask(HeartRateRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {

        // 数据统计总结
        MeasureRecord result = recorder.summarize();
        recorder.writer.writeMeasurement(result);
        // 文件压缩
        String fileName = result.getFilename();
        String zipName = fileName + ".gz";
        if (!new File(zipName).exists()) {
            File file = new File(fileName);
            try {
                GzipUtils.gzipFile(file, false);
            } catch (Exception e) {
                // The filename and type are then left as they were, and neither the listener nor
                // the upload queue is told.
                return;// 压缩失败，不会执行上传
            }
        }

        result.setFilename(zipName);
        result.setMeasureType("hr");

        // 通知回调
        if (recorder.listener != null) {
            recorder.listener.onHrRecordReady(result);
        }

        // 添加到文件上传队列，准备上传
        FileUploadRecord uploadRecord = new FileUploadRecord(recorder.ownerId,
                "hr", zipName, result.getStartTime(), 0);

        FileUploadRecord.saveRecord(uploadRecord);

         new ReportUploader(uploadRecord, null).submit();

    }

}
