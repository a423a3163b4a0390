/*
 * Stores one measurement session as a row of the MeasureBean table through ActiveAndroid and
 * carries its summary values in memory. insertIfAbsent saves a record only when no row has the
 * same pid, measure type, start time and stop time. delete removes rows by pid, measure type and
 * start time, and loadNotUploaded returns rows whose uploadState is 0 in id order. Only fields
 * with a Column annotation are stored, so fid and the two integer lists exist only in the object.
 */
package com.draralor.brasphone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "MeasureBean")
public class MeasureRecord extends Model implements Serializable {

    @Column(name = "pid")
    private String pid;
    
    @Column(name = "measureType")
    private String measureType;

    @Column(name = "filename")
    private String filename;

    @Column(name = "startTime")
    private long startTime;
    
    @Column(name = "stopTime")
    private long stopTime;

    @Column(name = "hrave")
    private int hrave; // 平均心率

    @Column(name = "hrmax")
    private int hrmax; // 最大心率

    @Column(name = "hrmin")
    private int hrmin; // 最小心率

    @Column(name = "isnormal")
    private int isnormal;
    
    @Column(name = "isDxxl")
    private int isDxxl;

    @Column(name = "isXlbq")
    private int isXlbq; // 是否心率不齐
    
    @Column(name = "isXdgs")
    private int isXdgs;
    
    @Column(name = "isXlgh")
    private int isXlgh;
   
    /**
     * The column is named tried while the field is tired, so raw queries must use tried.
     */
    @Column(name = "tried")
    private int tired; // 疲惫值

    @Column(name = "jsyl")
    private int jsyl; // 精神压力

    @Column(name = "ylzs")
    private int ylzs;

    @Column(name = "kynl")
    private int kynl;

    @Column(name = "uploadState")
    private int uploadState; // 上传状态 0：等待上传
    
    @Column(name = "status")
    private int status;
    /**
     * fid has no Column annotation, so it is not written to the table and is lost when a record is
     * reloaded from the database.
     */
    private long fid;
    /**
     * These lists start empty and are not persisted. ltHr is reachable only through getLtHr, while
     * ltHrv has no accessor and appears only in toString.
     */
    private List<Integer> ltHr = new ArrayList<Integer>();
    private List<Integer> ltHrv = new ArrayList<Integer>();

    public static void insertIfAbsent(MeasureRecord measureRecord) {
        if (measureRecord == null) {
            return;
        }

        // The duplicate test uses four columns, including stopTime; uploadState and the measured
        // values are ignored, so a session with identical times is skipped even if its values
        // differ.
        int count = new Select().from(MeasureRecord.class)
                .where("pid=?", measureRecord.getPid())
                .and("measureType=?", measureRecord.getMeasureType())
                .and("startTime=?", measureRecord.getStartTime())
                .and("stopTime=?", measureRecord.getStopTime())
                .count();

        if (count == 0) {
            // Nothing is returned, so callers cannot tell whether the row was inserted or skipped.
            measureRecord.save();
        }
    }

    public static void delete(MeasureRecord measureRecord) {
        if (measureRecord == null) {
            return;
        }
        // stopTime is left out of this key, so delete removes every row sharing pid, measure type
        // and start time, even rows that insertIfAbsent treated as distinct because their stop
        // times differ.
        new Delete().from(MeasureRecord.class).where("pid=?", measureRecord.getPid())
                .and("measureType=?", measureRecord.getMeasureType())
                .and("startTime = ?", measureRecord.getStartTime()).execute();
    }

    public static List<MeasureRecord> loadNotUploaded() {
        List<MeasureRecord> list = new Select().from(MeasureRecord.class)
                .where("uploadState = ?", 0).orderBy("id asc").execute();

        // Returns null instead of an empty list when nothing is waiting, so callers must check for
        // null.
        return (null == list || list.size() == 0) ? null : list;
    }

    public long getFid() {
        return fid;
    }

    public void setHrave(int hrave) {
        this.hrave = hrave;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setHrmax(int hrmax) {
        this.hrmax = hrmax;
    }

    public void setMeasureType(String measureType) {
        this.measureType = measureType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }
    
    public long getStopTime() {
        return stopTime;
    }

    public void setHrmin(int hrmin) {
        this.hrmin = hrmin;
    }

    /**
     * Returns the internal list itself, so a caller's additions or removals change this record.
     */
    public List<Integer> getLtHr() {
        return ltHr;
    }

    public void setJsyl(int jsyl) {
        this.jsyl = jsyl;
    }

    public int getHrave() {
        return hrave;
    }

    public int getHrmax() {
        return hrmax;
    }

    public int getHrmin() {
        return hrmin;
    }
    
    public void setIsnormal(int isnormal) {
        this.isnormal = isnormal;
    }
    
    
    public void setIsDxxl(int isDxxl) {
        this.isDxxl = isDxxl;
    }
    
    
    public void setIsXlbq(int isXlbq) {
        this.isXlbq = isXlbq;
    }
    
    
    public void setIsXdgs(int isXdgs) {
        this.isXdgs = isXdgs;
    }
    
    
    public void setIsXlgh(int isXlgh) {
        this.isXlgh = isXlgh;
    }

    public void setTired(int tired) {
        this.tired = tired;
    }

    public void setYlzs(int ylzs) {
        this.ylzs = ylzs;
    }

    public void setKynl(int kynl) {
        this.kynl = kynl;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMeasureType() {
        return measureType;
    }

    public String getFilename() {
        return filename;
    }

    public int getIsnormal() {
        return isnormal;
    }
    
    public int getIsDxxl() {
        return isDxxl;
    }
    
    public int getIsXlbq() {
        return isXlbq;
    }
    
    public int getIsXdgs() {
        return isXdgs;
    }
    
    public int getIsXlgh() {
        return isXlgh;
    }
    
    public int getTired() {
        return tired;
    }

    public int getJsyl() {
        return jsyl;
    }

    public int getYlzs() {
        return ylzs;
    }

    public int getKynl() {
        return kynl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is not printed, while the unpersisted fid and both lists are.
     */
    @Override
    public String toString() {
        return "MeasureBean{" + "pid='" + pid + '\'' + ", measureType='" + measureType + '\''
                + ", filename='" + filename + '\'' + ", startTime=" + startTime + ", stopTime="
                + stopTime + ", hrave=" + hrave + ", hrmax=" + hrmax + ", hrmin=" + hrmin
                + ", isnormal=" + isnormal + ", isDxxl=" + isDxxl + ", isXlbq=" + isXlbq
                + ", isXdgs=" + isXdgs + ", isXlgh=" + isXlgh + ", tired=" + tired + ", jsyl="
                + jsyl + ", ylzs=" + ylzs + ", kynl=" + kynl + ", uploadState=" + uploadState
                + ", fid=" + fid + ", ltHr=" + ltHr + ", ltHrv=" + ltHrv + '}';

    }
}
