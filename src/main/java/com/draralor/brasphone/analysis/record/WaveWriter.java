/*
 * Base class for record writers; it gives subclasses writeLine, which adds one UTF-8 text line to
 * a file they opened themselves.
 */
package com.draralor.brasphone.analysis.record;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 波形记录文件写入基类
 */
public class WaveWriter extends RecordBase {

    /**
     * Appends the line plus "\n" at the end of the file. A null file (not opened, or already
     * closed) writes nothing.
     */
    protected void writeLine(RandomAccessFile file, String line) {
        if (file == null) {
            return;
        }
        try {
            // Seeking to the length first makes every write an append, even after earlier reads or
            // seeks moved the file pointer.
            file.seek(file.length());
            file.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
