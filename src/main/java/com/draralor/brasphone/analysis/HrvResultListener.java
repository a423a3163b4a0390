package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.MeasureRecord;

/**
 * hrv数据统计总结结果回调
 *
 */
public interface HrvResultListener {

    /**
     * 取得hrv结果或查询结束后回调
     * @param result hrv数据统计结果记录，此记录还未存入数据库
     */
    void onHrvRecordReady(MeasureRecord result);
}
