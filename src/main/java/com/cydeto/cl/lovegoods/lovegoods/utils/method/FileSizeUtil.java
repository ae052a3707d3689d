/*
 * Computes the size of a file or a whole directory tree and formats it with two decimals as B, KB,
 * MB or GB.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

    /** 文件或文件夹（含子目录）的大小，自动换算成 B/KB/MB/GB */
    public static String getAutoFileOrFilesSize(String filePath) {
        if (filePath == null) {
            return "0B";
        }
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        // A missing path is neither a directory nor a file, and its length() is 0, so it reports
        // 0B.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read, and that directory then
            // counts as 0.
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.50KB; below 1024 bytes no decimals are shown.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
