package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.MeasureRecord;

/**
 * 心率数据统计总结结果回调
 *
 */
public interface HeartRateResultListener {

    /**
     * 文件生成完毕，上传队列添加前回调
     * @param result 心率数据统计结果记录，此记录还未存入数据库
     */
    void onHrRecordReady(MeasureRecord result);

}
