package com.draralor.brasphone.model;

/**
 * Pairs an index with a file record and a measure record; unset records stay null and the index
 * defaults to 0.
 */
public class UploadItem {
    private int index;
    private FileUploadRecord fileRecord;
    private MeasureRecord measureRecord;

    public FileUploadRecord getFileRecord() {
        return fileRecord;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileRecord(FileUploadRecord fileRecord) {
        this.fileRecord = fileRecord;
    }

    public void setMeasureRecord(MeasureRecord measureRecord) {
        this.measureRecord = measureRecord;
    }

    public MeasureRecord getMeasureRecord() {
        return measureRecord;
    }

    public int getIndex() {
        return index;
    }
}
