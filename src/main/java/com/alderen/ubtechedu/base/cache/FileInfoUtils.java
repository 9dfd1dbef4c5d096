/*
 * Counts files under a directory recursively.
 */
package com.alderen.ubtechedu.base.cache;

import java.io.File;

public class FileInfoUtils {

    /**
     * 目录下（含子目录）的文件个数
     */
    public static long getlist(File dir) {
        long count = 0;
        // listFiles returns null for a non-directory or unreadable folder, which counts as 0;
        // folders add their contents, not themselves.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                count += f.isDirectory() ? getlist(f) : 1;
            }
        }
        return count;
    }
}
