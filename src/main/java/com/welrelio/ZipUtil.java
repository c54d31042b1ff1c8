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
    public static File createTemp(Context context, ZipFile zip_file, String path, FileHeader fh) throws IOException {


        if (zip_file == null) {
            zip_file = new ZipFile(path);
        }
        if (fh == null) {
            return null;
        }
        ZipInputStream fi = zip_file.getInputStream(fh);
        File temp = new File("/storage/emulated/0/Android/data/com.galnero/temp");

        File w = new File(fh.getFileName());
        String parent = w.getParent();
        return FileUtil.createFile(temp.getPath() + "/" + w.getName(), fi);
    }

    public static File createTemp(Context context, ZipFile zip_file, String path, String p) throws IOException {


        if (zip_file == null) {
            zip_file = new ZipFile(path);
        }

        // Returns null for a null name or an entry the archive does not contain.
        if (p == null) {
            return null;
        }

        FileHeader fh = zip_file.getFileHeader(p);
        if (fh == null) {
            return null;
        }

        ZipInputStream fi = zip_file.getInputStream(fh);
        File temp = new File("/storage/emulated/0/Android/data/com.galnero/temp");

        File w = new File(fh.getFileName());
        String parent = w.getParent();

        return FileUtil.createFile(temp.getPath() + "/" + w.getName(), fi);
    }

}
