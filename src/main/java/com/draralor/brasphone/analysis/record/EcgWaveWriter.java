/*
 * Writes a comma-separated record of ECG and heart-rate marks to a file that is opened when the
 * writer is built. The first line written is the column line "ecgwave,hrwave", and each mark after
 * it is one line. In each mark line one column holds the position and the other holds -1, and a
 * position of zero or below is also written as -1. writeMeasurement puts six summary lines in
 * front of everything already written and then closes the file, so it has to run after the last
 * mark. reset closes the file and deletes it instead.
 */
package com.draralor.brasphone.analysis.record;

import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.FileUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Ecg波形 mark 记录
 */
public class EcgWaveWriter extends WaveWriter {

    /**
     * This is null once closeFile has run, or when FileUtils.openFile could not open the file (for
     * example, with an empty dirPath).
     */
    private RandomAccessFile file;
    private String dirPath;
    private String fileName;

    public EcgWaveWriter(String dirPath, String fileName) {
        // The file is opened before the fields are set and the column line is written; a null
        // result from openFile is not checked here.
        this.file = FileUtils.openFile(dirPath, fileName);
        this.dirPath = dirPath;
        this.fileName = fileName;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ecgwave,").append("hrwave");
        writeLine(file, stringBuilder.toString());
    }

    /**
     * 关闭文件
     */
    public void closeFile() {

        // Because of the null check, repeated calls do nothing after the first one.
        if (this.file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field marks the writer as closed, so writeMeasurement and reset can
            // both call closeFile without closing the file twice.
            this.file = null;
        }
    }

    public void writeHrMark(int xHr) {

        // Example: 0 or -5 gives "-1,-1", and 87 gives "-1,87".
        xHr = xHr <= 0 ? -1 : xHr;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(-1).append(",").append(xHr + "");
        writeLine(file, stringBuilder.toString());
    }


    public void writeMeasurement(MeasureRecord measureRecord) {

        if (measureRecord != null) {

            // These are the values for ets, sts, category, process and device, in that order: the
            // stop time, the start time, "hr", "end" and the fixed device value 403.
            StringBuffer endHeaderValues = new StringBuffer();
            endHeaderValues.append(measureRecord.getStopTime() + ",")
                    .append(measureRecord.getStartTime() + ",")
                    .append("hr,")
                    .append("end,")
                    .append("403");


            // These are the key names for the line above. In the output the values line comes
            // before its keys line, the opposite of the summary pair below.
            StringBuffer endHeaderKeys = new StringBuffer();
            endHeaderKeys.append("ets,")
                    .append("sts,")
                    .append("category,")
                    .append("process,")
                    .append("device");


            StringBuffer summaryKeys = new StringBuffer();
            summaryKeys.append("hr")
                    .append(",minhr")
                    .append(",maxhr")
                    .append(",isnormal")
                    .append(",dxxl")
                    .append(",xlbq")
                    .append(",xdgs")
                    .append(",xdgh");



            // 1 = normal, as the record holds it and the server gets it.
            int isnormal = measureRecord.getIsnormal();
            int dxxl = measureRecord.getIsDxxl();
            int xlbq = measureRecord.getIsXlbq();
            int xdgh = measureRecord.getIsXlgh();
            int xdgs = measureRecord.getIsXdgs();


            StringBuffer summaryValues = new StringBuffer();
            // The values must stay in the same order as the names in summaryKeys. Note that xdgs
            // comes before xdgh.
            summaryValues.append(measureRecord.getHrave())
                    .append("," + measureRecord.getHrmin())
                    .append("," + measureRecord.getHrmax())
                    .append("," + isnormal)
                    .append("," + dxxl)
                    .append("," + xlbq)
                    .append("," + xdgs)
                    .append("," + xdgh);


            // Same fields as the end header, but process is "ing"; this pair goes last among the
            // six lines.
            StringBuffer ingHeaderValues = new StringBuffer();
            ingHeaderValues.append(measureRecord.getStopTime() + ",")
                    .append(measureRecord.getStartTime() + ",")
                    .append("hr,")
                    .append("ing,")
                    .append("403");


            StringBuffer ingHeaderKeys = new StringBuffer();
            ingHeaderKeys.append("ets,")
                    .append("sts,")
                    .append("category,")
                    .append("process,")
                    .append("device");


            // The six lines are joined by "\n" with no newline at the end; prependLine adds that
            // last one, so the block sits directly above the "ecgwave,hrwave" column line.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(endHeaderValues)
                    .append("\n" + endHeaderKeys)
                    .append("\n" + summaryKeys)
                    .append("\n" + summaryValues)
                    .append("\n" + ingHeaderValues)
                    .append("\n" + ingHeaderKeys);


            // prependLine copies the whole file aside and writes it back, so the cost grows with
            // the number of marks already written; closing right after means no further marks can
            // be written.
            FileUtils.prependLine(file, stringBuffer.toString());
            closeFile();
        }
    }

    /**
     * deleteFile joins dirPath and fileName with no separator, so dirPath must end in one for this
     * call to delete the file the constructor opened.
     */
    public void reset() {
        closeFile();
        FileUtils.deleteFile(dirPath, fileName);
    }


    /**
     * Mirrors writeHrMark with the columns swapped. For example, 120 gives "120,-1".
     */
    public void writeEcgMark(int xEcg) {
        // Zero or below becomes -1 here too, so 0 gives "-1,-1".
        xEcg = xEcg <= 0 ? -1 : xEcg;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(xEcg + ",").append(-1);
        writeLine(file, stringBuilder.toString());
    }
}
