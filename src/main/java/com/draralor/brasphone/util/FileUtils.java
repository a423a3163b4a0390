/*
 * File helpers to open a read-write file (creating its folder), insert text at the start of a
 * file, delete a file and copy one. Errors are printed and swallowed, so callers see null, false
 * or no effect instead of exceptions.
 */
package com.draralor.brasphone.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    public static RandomAccessFile openFile(String dirPath, String fileName) {
        RandomAccessFile waveRecord = null;
        // An empty dirPath returns null without touching the disk.
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            try {
                // Mode "rw" creates the file if it is missing and keeps any existing content; the
                // pointer starts at 0.
                waveRecord = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return waveRecord;
    }


    /**
     * Inserts the line and a "\n" at the start of the file. It copies the whole content to a temp
     * file, writes the line at offset 0, then copies the content back after the line. The file
     * only grows, and the pointer ends at the end of the file.
     */
    public static void prependLine(RandomAccessFile file, String line) {

        if (file != null) {
            try {
                // The temp file goes in the system temp folder and is deleted in the finally block
                // whether the copying worked or not.
                File tempFile = File.createTempFile("tmp", null);
                try (FileOutputStream tempFos = new FileOutputStream(tempFile)) {
                    file.seek(0);
                    int r = 0;
                    byte[] buffer = new byte[2048];
                    // read file and save to temp
                    while ((r = file.read(buffer)) > 0) {
                        tempFos.write(buffer, 0, r);

                    }
                    file.seek(0);
                    // write the new line at the beginning
                    file.write((line + "\n").getBytes("UTF-8"));
                    // copy others
                    try (FileInputStream tempFis = new FileInputStream(tempFile)) {

                        while ((r = tempFis.read(buffer)) > 0) {
                            file.write(buffer, 0, r);
                        }
                    }
                } finally {
                    tempFile.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static boolean deleteFile(String dirPath, String fileName) {
        // The path is plain string concatenation: "/a/b" and "c.csv" give "/a/bc.csv". A missing
        // path or a directory returns false.
        File file = new File(dirPath + fileName);
        if (file == null || !file.exists() || file.isDirectory())
            return false;
        return file.delete();
    }


    /**
     * 复制单个文件
     *
     * @param oldPath$Name String 原文件路径+文件名   如：data/user/0/com.test/files/abc.txt
     * @param newPath$Name String 复制后路径+文件名      如：data/user/0/com.test/cache/abc.txt
     */
    public static void copyFile(String oldPath$Name, String newPath$Name) {
        // Returns quietly when the source does not exist; any other error deletes the destination.
        try {
            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                return;
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath$Name);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name)) {
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // No partial copy is left, so a caller's check that the copy exists holds.
            new File(newPath$Name).delete();

        }

    }
}
