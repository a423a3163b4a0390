/*
 * Writes a comma-separated record of ECG, heart-rate and HRV marks under the column line
 * "ecgwave,hrwave,hrvwave", with one line per mark. Heart-rate marks fill only the middle column,
 * and range marks fill the first and last. Any value of zero or below is written as -1.
 * writeMeasurement puts six summary lines with category "hrv" in front of the marks, including
 * four extra HRV fields, and then closes the file; reset closes and deletes it instead.
 */
package com.draralor.brasphone.analysis.record;

import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.FileUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class HrvWaveWriter extends WaveWriter {

    /**
     * This is null after closeFile, or when FileUtils.openFile returned null.
     */
    private RandomAccessFile file;
    private String dirPath;
    private String fileName;

    public HrvWaveWriter(String dirPath, String fileName) {
        this.file = FileUtils.openFile(dirPath, fileName);
        this.dirPath = dirPath;
        this.fileName = fileName;
        StringBuilder stringBuilder = new StringBuilder();
        // There are three column names, and every mark line below has exactly three
        // comma-separated fields to match.
        stringBuilder.append("ecgwave,").append("hrwave,").append("hrvwave");
        writeLine(file, stringBuilder.toString());
    }


    /**
     * 关闭文件
     */
    public void closeFile() {

        // Because of the null check, calls after the first do nothing.
        if (this.file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field lets writeMeasurement and reset both close the file without
            // closing it twice.
            this.file = null;
        }
    }

    public void writeHrMark(int xHr) {
        // Example: 75 gives "-1,75,-1", and 0 gives "-1,-1,-1".
        xHr = xHr <= 0 ? -1 : xHr;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(-1).append(",").append(xHr + ",").append(-1);
        writeLine(file, stringBuilder.toString());
    }


    /**
     * Puts the raw value first and the HRV value in the last column. Each value of zero or below
     * becomes -1, so (2, 0) gives "2,-1,-1".
     */
    public void writeHrvRangeMark(int xEcg, int xHrv) {
        xEcg = xEcg <= 0 ? -1 : xEcg;
        xHrv = xHrv <= 0 ? -1 : xHrv;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(xEcg + ",").append(-1).append(",").append(xHrv);
        writeLine(file, stringBuilder.toString());
    }


    public void writeMeasurement(MeasureRecord measureRecord) {

        if (measureRecord != null) {

            // The values for ets, sts, category, process and device are the stop time, the start
            // time, "hrv", "end" and the fixed value 403.
            StringBuffer endHeaderValues = new StringBuffer();
            endHeaderValues.append(measureRecord.getStopTime() + ",")
                    .append(measureRecord.getStartTime() + ",")
                    .append("hrv,")
                    .append("end,")
                    .append("403");


            // The key names for the line above; in the output they follow their values.
            StringBuffer endHeaderKeys = new StringBuffer();
            endHeaderKeys.append("ets,")
                    .append("sts,")
                    .append("category,")
                    .append("process,")
                    .append("device");


            // There are twelve summary keys, the eight used by the ECG writer plus four HRV fields
            // at the end.
            StringBuffer summaryKeys = new StringBuffer();
            summaryKeys.append("hr")
                    .append(",minhr")
                    .append(",maxhr")
                    .append(",isnormal")
                    .append(",dxxl")
                    .append(",xlbq")
                    .append(",xdgs")
                    .append(",xdgh")
                    .append(",tired")
                    .append(",jsyl")
                    .append(",kynl")
                    .append(",ylzs");

            // 1 = normal, as the record holds it and the server gets it.
            int isnormal = measureRecord.getIsnormal();
            // These fields are read into locals only so they can be appended below; xdgh takes its
            // value from getIsXlgh.
            int dxxl = measureRecord.getIsDxxl();
            int xlbq = measureRecord.getIsXlbq();
            int xdgh = measureRecord.getIsXlgh();
            int xdgs = measureRecord.getIsXdgs();


            StringBuffer summaryValues = new StringBuffer();
            // The values must follow the names in summaryKeys one for one, including the four
            // trailing tired/jsyl/kynl/ylzs columns.
            summaryValues.append(measureRecord.getHrave())
                    .append("," + measureRecord.getHrmin())
                    .append("," + measureRecord.getHrmax())
                    .append("," + isnormal)
                    .append("," + dxxl)
                    .append("," + xlbq)
                    .append("," + xdgs)
                    .append("," + xdgh)
                    .append("," + measureRecord.getTired()) //疲劳
                    .append("," + measureRecord.getJsyl()) //焦虑
                    .append("," + measureRecord.getKynl()) //抗压
                    .append("," + measureRecord.getYlzs());  //愉悦度

            // Same fields as the end header, but process is "ing"; this pair ends the six-line
            // block.
            StringBuffer ingHeaderValues = new StringBuffer();
            ingHeaderValues.append(measureRecord.getStopTime() + ",")
                    .append(measureRecord.getStartTime() + ",")
                    .append("hrv,")
                    .append("ing,")
                    .append("403");

            StringBuffer ingHeaderKeys = new StringBuffer();
            ingHeaderKeys.append("ets,")
                    .append("sts,")
                    .append("category,")
                    .append("process,")
                    .append("device");


            // Six lines joined by "\n"; prependLine adds the final newline, so the block sits
            // right above the column line.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(endHeaderValues)
                    .append("\n" + endHeaderKeys)
                    .append("\n" + summaryKeys)
                    .append("\n" + summaryValues)
                    .append("\n" + ingHeaderValues)
                    .append("\n" + ingHeaderKeys);

            // The whole file is rewritten by prependLine, and closing right after stops any more
            // marks from being written.
            FileUtils.prependLine(file, stringBuffer.toString());
            closeFile();
        }
    }


    /**
     * deleteFile joins dirPath and fileName with no separator, so dirPath must already end in one
     * to reach the file opened here.
     */
    public void reset() {
        closeFile();
        FileUtils.deleteFile(dirPath, fileName);
    }
}
