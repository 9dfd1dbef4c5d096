/*
 * File helpers built on Commons IO: read and write whole text files, copy and delete files, and
 * extract a zip bundled in assets. Reading, writing and copying report failure as null or false
 * instead of throwing; only the zip extraction throws IOException.
 */
package com.alderen.ubtechedu.base.cache;

import android.content.Context;
import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文本文件读写、复制、删除与 assets 中 zip 的解压
 */
public class FileHelper {

    private static String charset(String charset) {
        // A null or empty charset falls back to UTF-8.
        return TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    /**
     * @return 文件内容，文件不存在或读取失败时为 null
     */
    public static String readFileString(String path, String charset) {
        try {
            return FileUtils.readFileToString(new File(path), charset(charset));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeTxtFile(String path, String text, String charset) {
        try {
            // writeStringToFile creates missing parent folders and replaces any existing content.
            FileUtils.writeStringToFile(new File(path), text, charset(charset));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把 assets 中的 zip 解压到 outDir
     *
     * @param isReWrite 已存在的文件是否覆盖
     */
    public static void unAssertsZip(Context context, String assetName, String outDir, boolean isReWrite) throws IOException {
        File out = new File(outDir);
        ZipInputStream zis = new ZipInputStream(context.getAssets().open(assetName));
        try {
            ZipEntry entry;
            // getNextEntry positions the stream at the start of that entry's data, so copying from
            // zis reads just this entry.
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are joined to outDir as given, so a name like "a/b.txt" lands in an
                // "a" subfolder.
                File file = new File(out, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (isReWrite || !file.exists()) {
                    // Parent folders are created here because a zip may list a file before its
                    // folder, or have no folder entries at all.
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        IOUtils.copy(zis, fos);
                    } finally {
                        // Only the output file is closed here; zis stays open for the next entry.
                        fos.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        // deleteQuietly does not throw and accepts a null or missing file.
        FileUtils.deleteQuietly(file);
    }

    public static boolean copy(File src, String dest) {
        try {
            // copyFile creates the destination's missing parent folders and overwrites an existing
            // file.
            FileUtils.copyFile(src, new File(dest));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
