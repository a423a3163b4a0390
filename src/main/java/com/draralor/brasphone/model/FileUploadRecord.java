/*
 * Persists one pending file upload as a row of the WaitUploadFileTables table through
 * ActiveAndroid, with the column annotations mapping each field. saveRecord inserts a row only
 * when no row shares its account, measure type and file name. delete removes rows by that same
 * three-column key, and loadNotUploaded fetches rows whose uploadState is 0 in id order.
 * saveRecord and delete share the key, so changing which columns identify a record means changing
 * both together.
 */
package com.draralor.brasphone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.framework.core.util.Logger;

import java.util.List;

/**
 * 等待上传的文件表
 * 
 */
@Table(name = "WaitUploadFileTables")
public class FileUploadRecord extends Model {
    /**
     * Log tag used by saveRecord.
     */
    private static final String TAG = FileUploadRecord.class.getSimpleName();
    /**
     * 用户名
     */
    @Column(name = "Account")
    private String account;

    /**
     * 测量类型
     */
    @Column(name = "MeasureType")
    private String measureType;

    /**
     * 文件名
     */
    @Column(name = "FileName")
    private String fileName;

    /**
     * 时间
     */
    @Column(name = "sts")
    private long sts;

    /**
     * 上传状态，0:等待上传
     */
    @Column(name = "uploadState")
    private int uploadState;

    /**
     * 构造函数
     */
    public FileUploadRecord() {
    }

    /**
     * 构造函数
     * 
     * @param account
     *            用户名
     * @param measureType
     *            测量类型
     * @param fileName
     *            文件名
     * @param sts
     *            时间
     * @param uploadState
     *            上传状态，0:等待上传
     */
    public FileUploadRecord(String account, String measureType, String fileName, long sts,
            int uploadState) {
        this.account = account;
        this.measureType = measureType;
        this.fileName = fileName;
        this.sts = sts;
        this.uploadState = uploadState;
    }

    /**
     * 保存记录
     * 
     * @param record
     *            记录
     * @return 插入的id，记录已存在时为0，记录为空时为-1
     */
    public static long saveRecord(FileUploadRecord record) {
        if ( record == null) {
            return -1;
        }

        // Starting at 0 lets the duplicate case return without any database write beyond the count
        // query.
        long k = 0;
        // Only account, measure type and file name form the duplicate test; sts and uploadState
        // are ignored, so the same file offered again at a later time is still skipped. The where
        // strings spell the column names in a different case from the annotations, which SQLite
        // column matching tolerates.
        int count = new Select().from(FileUploadRecord.class)
                .where("Account=?", record.getAccount()).and("measureType=?", record.getMeasureType())
                .and("fileName=?", record.getFileName()).count();
        if (count == 0) {
            // On a fresh insert, the value returned by save becomes the result.
            k = record.save();
        }

        // Logs both inserts and skipped duplicates, with the outcome shown in result.
        Logger.log(TAG, "table:" + record.toString() + ",result:" + k);
        return k;
    }

    /**
     * 删除表
     * 
     * @param record
     *            实体
     */
    public static void delete(FileUploadRecord record) {
        if (record == null) {
            return;
        }
        // Matches on the three key columns rather than the row id, so it removes every row with
        // that key, including one saved from a different object.
        new Delete().from(FileUploadRecord.class).where("Account=?", record.getAccount())
                .and("measureType=?", record.getMeasureType()).and("fileName=?", record.getFileName())
                .execute();
    }

    /**
     * 得到未上传的文件行
     * 
     * @return 列表
     */
    public static List<FileUploadRecord> loadNotUploaded() {
        List<FileUploadRecord> list = new Select().from(FileUploadRecord.class)
                .where("uploadState = ?", 0).orderBy("id asc").execute();

        // An empty result becomes null, so callers must check for null instead of iterating an
        // empty list.
        return (null == list || list.size() == 0) ? null : list;
    }

    /**
     * 得到时间
     * 
     * @return 时间
     */
    public long getSts() {
        return sts;
    }

    public String getAccount() {
        return account;
    }

    public String getMeasureType() {
        return measureType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "WaitUploadFileTable{" + "account='" + account + '\'' + ", measureType='"
                + measureType + '\'' + ", fileName='" + fileName + '\'' + ", sts=" + sts
                + ", uploadState=" + uploadState + '}';
    }
}
