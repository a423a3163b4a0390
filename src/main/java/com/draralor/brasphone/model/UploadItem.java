package com.draralor.brasphone.model;

/**
 * Pairs a type with a file record and a measure record; unset records stay null and the type
 * defaults to 0.
 */
public class UploadItem {
    private int type;
    private FileUploadRecord fileRecord;
    private MeasureRecord measureRecord;

    public FileUploadRecord getFileRecord() {
        return fileRecord;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getType() {
        return type;
    }
}
