/*
 * Runs on the recorder's Handler after HrvRecorder.stop and asks the native calculator for result
 * 0; a positive value means the results are ready. It then copies results 1 to 4 into the record,
 * notifies the listener, writes the record, gzips the wave file and, unless hrvType is 2, queues
 * it for upload.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.FileUploadRecord;
import com.draralor.brasphone.util.GzipUtils;
import com.framework.core.util.Logger;
import com.vitacourse.jni.HRVCalculate;

import java.io.File;

/**
 * 获取结果的轮询任务
 */
class HrvResultPoller implements Runnable {

	final HrvRecorder hrvRecorder;

	HrvResultPoller(HrvRecorder hrvRecorder) {
		this.hrvRecorder = hrvRecorder;
	}

	@Override
	public void run() {

		// 获取hrv数据结果
		int hrv_modulus = HRVCalculate.getHRVResult(0);
		Logger.log(hrvRecorder.TAG, "hrv系数：" + hrv_modulus);
		if (hrv_modulus > 0) {

			int hrv_anxiety = HRVCalculate.getHRVResult(1);
			int hrv_fatigue = HRVCalculate.getHRVResult(2);
			int hrv_age = HRVCalculate.getHRVResult(3);
			int hrv_emotion = HRVCalculate.getHRVResult(4);

			// Result 1 is inverted and capped: 30 gives 70, and -5 gives 105, which is stored as
			// 100.
			int hrv_aspects = 100 - hrv_anxiety;

			if (hrv_aspects > 100) {
				hrv_aspects = 100;
			}

			hrvRecorder.record.setJsyl(hrv_aspects);
			hrvRecorder.record.setTired(hrv_fatigue);
			hrvRecorder.record.setKynl(hrv_age);
			hrvRecorder.record.setYlzs(hrv_emotion);

			if (hrvRecorder.listener != null) {
				hrvRecorder.listener.onHrvRecordReady(hrvRecorder.record);
			}

			hrvRecorder.writer.writeMeasurement(hrvRecorder.record);

			// 文件压缩，hrvType不为2时加入上传
			String fileName = hrvRecorder.record.getFilename();
			String zipName = fileName + ".gz";
			if (!new File(zipName).exists()) {
				File file = new File(fileName);
				try {
					GzipUtils.gzipFile(file, false);
				} catch (Exception e) {
					return;// 压缩失败，不会执行上传
				}
			}

			hrvRecorder.record.setFilename(zipName);

			if (2 != hrvRecorder.hrvType) {
				// 添加到文件上传队列，准备上传
				FileUploadRecord uploadRecord = new FileUploadRecord(
						hrvRecorder.userId, "hrv", zipName, hrvRecorder.record.getStartTime(),
						0);

				FileUploadRecord.saveRecord(uploadRecord);

				new ReportUploader(uploadRecord, null).submit();
			}

		} else {
			// 如果此时还未拿到hrv系数,50ms后再次查询
			//最多重试11次
			if (hrvRecorder.pollCount <= 10) {
				hrvRecorder.handler.postDelayed(hrvRecorder.pollTask, 50);
				hrvRecorder.pollCount++;
			} else {
				// Once the retries run out, the listener and the file still get the record,
				// without the HRV fields, and nothing is gzipped or uploaded.
				if (hrvRecorder.listener != null) {
					hrvRecorder.listener.onHrvRecordReady(hrvRecorder.record);
				}
				hrvRecorder.writer.writeMeasurement(hrvRecorder.record);
			}

			
		}

	}

}
