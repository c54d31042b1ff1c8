package com.welrelio;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.io.inputstream.ZipInputStream;

import net.lingala.zip4j.model.FileHeader;

import net.lingala.zip4j.ZipFile;

public class ZipUtil {


    /**
     * Opens the archive from path when none is passed, then extracts the entry into the app's
     * temp folder under Android/data. Only the entry's base name is used, so "a/x.png" and "b/x.png"
     * share one target file.
     */
    public static File createTemp(Context context, ZipFile zipFile, String path, FileHeader header) throws IOException {


        if (zipFile == null) {
            zipFile = new ZipFile(path);
        }
        if (header == null) {
            return null;
        }
        ZipInputStream in = zipFile.getInputStream(header);
        File temp = new File("/storage/emulated/0/Android/data/com.galnero/temp");

        File entry = new File(header.getFileName());
        return FileUtil.createFile(temp.getPath() + "/" + entry.getName(), in);
    }

    public static File createTemp(Context context, ZipFile zipFile, String path, String entryName) throws IOException {


        if (zipFile == null) {
            zipFile = new ZipFile(path);
        }

        // Returns null for a null name or an entry the archive does not contain.
        if (entryName == null) {
            return null;
        }

        FileHeader header = zipFile.getFileHeader(entryName);
        if (header == null) {
            return null;
        }

        ZipInputStream in = zipFile.getInputStream(header);
        File temp = new File("/storage/emulated/0/Android/data/com.galnero/temp");

        File entry = new File(header.getFileName());

        return FileUtil.createFile(temp.getPath() + "/" + entry.getName(), in);
    }

}
