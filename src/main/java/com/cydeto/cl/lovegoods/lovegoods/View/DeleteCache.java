/*
 * Adds up the bytes in a file or directory tree, and removes a directory tree; both walk it
 * recursively with listFiles. getFolderSize is static and only reads, while deleteFile needs an
 * instance and removes each directory's children before the directory itself.
 */
package com.cydeto.cl.lovegoods.lovegoods.View;

import java.io.File;

/**
 * 压缩图片缓存：计算大小、删除
 */
public class DeleteCache {

    /** 文件夹（含子目录）中所有文件的字节数；不存在时为 0 */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory that can't be read, so such a directory counts as
        // 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 删除 dirPath 文件夹及其中的一切 */
    public void deleteFile(String dirPath) {
        if (dirPath != null) {
            delete(new File(dirPath));
        }
    }

    private void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Runs after the children are gone, because a directory that still has entries is not
        // deleted.
        file.delete();
    }
}
