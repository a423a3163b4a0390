package com.draralor.brasphone.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * gzip压缩
     *
     * @param file          要压缩的文件
     * @param deleteOrigion 是否删除原文件
     * @throws IOException 压缩文件生成错误时抛出异常
     */
    public static void gzipFile(File file, boolean deleteOrigion) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        FileOutputStream fos = new FileOutputStream(file.getPath() + ".gz");
        try {
            gzipStream(fis, fos);
        } catch (IOException e) {
            // A partial gz would later be taken as done.
            new File(file.getPath() + ".gz").delete();
            throw e;
        } finally {
            fis.close();
            fos.flush();
            fos.close();
        }
        if (deleteOrigion) {
            file.delete();
        }
    }

    /**
     * 使用gzip进行压缩
     *
     * @param is 要压缩数据的来源输入流file source
     * @param os 数据压缩之后的目的输出流 file destination
     * @throws IOException 压缩出错时抛出异常
     */
    public static void gzipStream(InputStream is, OutputStream os) throws IOException {
        GZIPOutputStream gos = new GZIPOutputStream(os);
        int count;
        byte data[] = new byte[1024];
        while ((count = is.read(data, 0, 1024)) != -1) {
            gos.write(data, 0, count);
        }
        gos.flush();
        gos.close();
    }

}
