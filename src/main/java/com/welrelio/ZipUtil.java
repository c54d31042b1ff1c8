package com.welrelio;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import stream.FileContent;

import model.FileInfo;

import zip.FileType;

public class ZipUtil {


    /**
     * Opens the archive from path when none is passed, then extracts the entry into the
     * app-private "temp" folder. Only the entry's base name is used, so "a/x.png" and "b/x.png"
     * share one target file.
     */
    public static File createTemp(Context context, FileType zip_file, String path, FileInfo fh) throws IOException {


        if (zip_file == null) {
            zip_file = new FileType(path);
        }
        if (fh == null) {
            return null;
        }
        FileContent fi = zip_file.getInputStream(fh);
        File temp = context.getDir("temp", 0);

        File w = new File(fh.fileName);
        String parent = w.getParent();
        return FileUtil.createFile(temp.getPath() + "/" + w.getName(), fi);
    }

    public static File createTemp(Context context, FileType zip_file, String path, String p) throws IOException {


        if (zip_file == null) {
            zip_file = new FileType(path);
        }

        // Returns null for a null name or an entry the archive does not contain.
        if (p == null) {
            return null;
        }

        FileInfo fh = zip_file.getFileHeader(p);
        if (fh == null) {
            return null;
        }

        FileContent fi = zip_file.getInputStream(fh);
        File temp = context.getDir("temp", 0);

        File w = new File(fh.fileName);
        String parent = w.getParent();

        return FileUtil.createFile(temp.getPath() + "/" + w.getName(), fi);
    }

}
