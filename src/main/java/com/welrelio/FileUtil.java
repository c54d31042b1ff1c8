package com.welrelio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File access the editors and the file browser share: plain files, documents under Android/data
 * (reached through the external storage documents provider) and entries of zip archives.
 */
public class FileUtil {

    /** Where Android/data lies on the device storage. */
    public static final String ANDROID_DATA = "/storage/emulated/0/Android/data";
    /** The documents provider serving the device storage. */
    public static final String DOCUMENTS_AUTHORITY = "com.android.externalstorage.documents";
    /** Document id of Android/data; the zero-width space lets the provider grant the folder. */
    public static final String ANDROID_DATA_ID = "primary:A\u200bndroid/data";

    /**
     * Returns what path names: an existing file or folder as a File; a path under Android/data the
     * app cannot reach directly as a DocumentFile; "archive/entry" (a path through a zip file)
     * as a ZipFileData; a message String when the archive has no such entry; otherwise the File
     * of the missing path.
     */
    public static Object get(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        if (path.startsWith(ANDROID_DATA + "/")) {
            return DocumentFile.fromSingleUri(context, getDocumentUri(path));
        }
        // The longest leading part of the path that is a file is the archive; the rest is the
        // entry's name inside it.
        File archive = file.getParentFile();
        while (archive != null && !archive.exists()) {
            archive = archive.getParentFile();
        }
        if (archive != null && archive.isFile()) {
            String entry = path.substring(archive.getPath().length());
            while (entry.startsWith("/")) {
                entry = entry.substring(1);
            }
            try {
                ZipFile zipFile = new ZipFile(archive);
                if (!zipFile.isValidZipFile()) {
                    return "不是有效的压缩包: " + archive.getName();
                }
                FileHeader header = zipFile.getFileHeader(entry);
                if (header == null || header.isDirectory()) {
                    return "压缩包中没有此文件: " + entry;
                }
                ZipFileData data = new ZipFileData();
                data.setFile(archive);
                data.setZipfile(zipFile);
                data.setFileHeader(header);
                return data;
            } catch (IOException e) {
                return e.getMessage();
            }
        }
        return file;
    }

    /** The tree Android/data is granted as (see AndroidData). */
    public static Uri getTreeUri() {
        return DocumentsContract.buildTreeDocumentUri(DOCUMENTS_AUTHORITY, ANDROID_DATA_ID);
    }

    /** The document standing for a path under Android/data, inside the granted tree. */
    public static Uri getDocumentUri(String path) {
        String rest = path.startsWith(ANDROID_DATA) ? path.substring(ANDROID_DATA.length()) : path;
        return DocumentsContract.buildDocumentUriUsingTree(getTreeUri(), ANDROID_DATA_ID + rest);
    }

    /**
     * The document of the folder holding path, for a path under Android/data; null for any other
     * path.
     */
    public static Uri getUri(String path) {
        if (path == null || !path.startsWith(ANDROID_DATA + "/")) {
            return null;
        }
        return getDocumentUri(new File(path).getParent());
    }

    /**
     * Asks the user for access to Android/data. The activity gets the granted tree in
     * onActivityResult with request code 1.
     */
    public static void AndroidData(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(DOCUMENTS_AUTHORITY, ANDROID_DATA_ID));
        activity.startActivityForResult(intent, 1);
    }

    /** The whole text of a file, read as UTF-8. */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes text as UTF-8 to path, replacing the file's content. */
    public static void saveTxt(String path, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Writes text to the file name in the app's private temp folder and returns that file. */
    public static File createTemp(Context context, String text, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "temp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建临时目录 " + dir.getPath());
        }
        File file = new File(dir, name);
        saveTxt(file.getPath(), text);
        return file;
    }

    /** Extracts a zip entry into the app's private temp folder (see ZipUtil) and returns the file. */
    public static File createTemp(Context context, ZipFile zipFile, FileHeader header) throws IOException {
        return ZipUtil.createTemp(context, zipFile, null, header);
    }

    /**
     * Copies file into a new document called name inside the folder document parent (see getUri).
     */
    public static void fileToDocumentFile(Context context, File file, String name, Uri parent) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri document = DocumentsContract.createDocument(resolver, parent, "application/octet-stream", name);
        if (document == null) {
            throw new IOException("无法创建文件 " + name);
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = resolver.openOutputStream(document)) {
            if (out == null) {
                throw new IOException("无法写入文件 " + name);
            }
            copy(in, out);
        }
    }

    /**
     * Puts file into the zip at zip as entry dir + file's name, replacing an entry of that name.
     * dir is the folder inside the archive, with or without a trailing "/"; null or "" is the
     * archive's root.
     */
    public static void modifyFileInZip(File zip, String dir, File file) throws IOException {
        String entry = file.getName();
        if (dir != null && !dir.isEmpty()) {
            entry = (dir.endsWith("/") ? dir : dir + "/") + entry;
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setFileNameInZip(entry);
        parameters.setOverrideExistingFilesInZip(true);
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.addFile(file, parameters);
        }
    }

    public static void modifyFileInZip(String zip, String dir, File file) throws IOException {
        modifyFileInZip(new File(zip), dir, file);
    }

    /** Writes the stream to path (creating its folders), closes the stream and returns the file. */
    public static File createFile(String path, InputStream in) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
        }
        return file;
    }

    /** Deletes a folder with everything in it. */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * The kind of file a (lower-case) name stands for: "图像" (picture), "音乐" (music), "视频"
     * (video), "压缩包" (zip archive), otherwise "文本" (text and anything else).
     */
    public static String getDefaultOpenMode(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
            case "webp":
                return "图像";
            case "ogg":
            case "mp3":
            case "wav":
            case "flac":
            case "aac":
            case "m4a":
                return "音乐";
            case "mp4":
            case "3gp":
            case "mkv":
            case "webm":
            case "avi":
                return "视频";
            case "zip":
            case "rwmod":
                return "压缩包";
            default:
                return "文本";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
