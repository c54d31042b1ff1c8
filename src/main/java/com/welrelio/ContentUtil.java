/*
 * Reads a file chosen by path into a RwmodEditor and writes edited text back along the same
 * storage route. setContent must run first: it resolves the path through FileUtil.get, keeps that
 * result in fileData, and returns what it opened (a File, a DocumentFile, or a File naming an
 * archive entry), the limit message for content over 1 MiB, or null after a toasted error. save
 * then branches on the type held in fileData. Toasts and the editor lock-out are posted to the
 * main looper, and textMd5 records the hash of the placeholder text that locks an oversized file.
 */
package com.welrelio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.lingala.zip4j.io.inputstream.ZipInputStream;

import net.lingala.zip4j.model.AbstractFileHeader;
import net.lingala.zip4j.model.FileHeader;

import net.lingala.zip4j.ZipFile;

import androidx.documentfile.provider.DocumentFile;

/**
 * Loads one path into an editor and writes edits back to it. The object returned by FileUtil.get
 * decides how: a File, a DocumentFile, or a ZipFileData entry inside an archive. A String result
 * carries an error message instead.
 */
public class ContentUtil {
    Context mContext;
    String filePath;//路径
    Object fileData;//数据
    /**
     * Stays empty until ProhibitEditing hashes the placeholder text or a caller uses setTextMd5.
     */
    String textMd5 = "";
    /**
     * The "set" preferences supply the header comment read in setContent and receive the refresh
     * flag written after an archive save.
     */
    SharedPreferences sp;

    /**
     * A String counts only if it names an existing path; otherwise, and for null or unknown types,
     * the fallback name is returned. For an archive entry "a/b/c.ini" the result is "c.ini".
     */
    public String getFileName(Object obj) {
        if (obj == null) return "RWMOD";
        else if (obj instanceof String) {
            File info = new File(obj.toString());
            if (info.exists()) {
                return info.getName();
            }
        } else if (obj instanceof File) {
            File file = (File) obj;
            return file.getName();
        } else if (obj instanceof DocumentFile) {
            DocumentFile entry = (DocumentFile) obj;
            return entry.getName();
        } else if (obj instanceof ZipFileData) {
            ZipFileData zipFileData = (ZipFileData) obj;
            AbstractFileHeader info = zipFileData.getFileHeader();
            if (info == null) return "RWMOD";
            File file = new File(info.getFileName());
            return file.getName();
        }
        return "RWMOD";
    }

    public ContentUtil(Context mContext, String filePath) {
        this.mContext = mContext;
        this.filePath = filePath;
        sp = mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    /**
     * setContent must have run first so fileData is set. A String left there is the earlier
     * load error and is rethrown as the message.
     */
    public void save(String text) throws Exception {
        if (fileData == null) throw new Exception("路径错误");
        else if (fileData instanceof String) {
            throw new Exception((String) fileData);
        }
        // If fileData is none of the three handled types, save returns without writing and without
        // throwing.
        if (fileData instanceof File) {
            File file = (File) fileData;
            if (!file.exists()) {
                throw new Exception("文件已丢失 无法保存");
            } else if (file.isDirectory()) {
                throw new Exception("该类型不属于文件 无法保存");
            } else {
                // Existence and directory checks come first, so only a present regular file
                // reaches saveTxt.
                FileUtil.saveTxt(file.getPath(), text);
            }
        }
        if (fileData instanceof DocumentFile) {
            DocumentFile entry = (DocumentFile) fileData;
            String filename = entry.getName();
                Uri parentUri = FileUtil.getUri(filePath);
                if (filename != null && parentUri != null) {
                    // The text goes to a temp file first; the old document is then deleted and
                    // recreated from it. A failed or throwing delete raises an exception, so the
                    // save is reported as failed.
                    File temp = FileUtil.createTemp(mContext, text, filename);
                    // The temp copy already exists here, so a refused delete leaves the original
                    // document and the new text both in place.
                    if (!DocumentsContract.deleteDocument(mContext.getContentResolver(), entry.getUri())) {
                        throw new Exception("无法删除原文件 保存失败");
                    }
                    FileUtil.fileToDocumentFile(mContext, temp, filename, parentUri);
                } else throw new Exception("uri null");
        }
        if (fileData instanceof ZipFileData) {
            ZipFileData zipFileData = (ZipFileData) fileData;
            if (zipFileData == null) {
                throw new Exception("文件不存在");
            }
            AbstractFileHeader fileHeader = zipFileData.getFileHeader();
            if (fileHeader == null) {
                throw new Exception("压缩文件丢失");
            }
            ZipFile zipfile = zipFileData.getZipfile();
            if (zipfile == null) {
                throw new Exception("压缩包数据丢失");
            }
            File archive = zipFileData.getFile();
            if (archive == null) {
                throw new Exception("压缩包目录丢失");
            }
            // Example: entry "a/b/c.ini" gives filename "c.ini" for the temp file and parent "a/b"
            // as the folder inside the archive; a top-level entry has a null parent.
            File file = new File(fileHeader.getFileName());
            String filename = file.getName();
            File temp = FileUtil.createTemp(mContext, text, filename);
            FileUtil.modifyFileInZip(archive, file.getParent(), temp);
            // commit writes synchronously, so the flag is stored before save returns.
            sp.edit().putBoolean("文件刷新", true).commit();
        }
    }

    public Object setContent(RwmodEditor codeedit) {
        Object data = null;
        if (filePath == null) {
            Toast("路径错误");
            return null;
        }
        // The result is kept even when it is an error String, so a later save rethrows that
        // message.
        fileData = FileUtil.get(mContext, filePath);
        if (fileData == null) {
            Toast("文件错误");
            return null;
        }
        // After this toast none of the later type checks match, so the method ends by returning
        // null.
        if (fileData instanceof String) {
            Toast((String) fileData);
        }
        if (fileData instanceof File) {
            File file = (File) fileData;
            if (file == null) {
                return null;
            }
            // 1024 * 1024 = 1,048,576 bytes; a 1,048,577-byte file is locked. File.length() is 0
            // for a missing file, so missing files pass this check and are caught by the exists
            // check below.
            if (file.length() > (1024 * 1024)) {
                ProhibitEditing(codeedit);
                return "超出编辑限制";
            }
            data = file;
            if (!file.exists()) {
                Toast("文件不存在");
                return null;
            } else if (file.isFile()) {
                String text = FileUtil.read(file.getPath());
                // The header comment is added only when it is non-empty and the text does not
                // already start with it plus a newline: comment "#x" and text "a" give "#x\na",
                // while "#x\na" stays unchanged.
                String comment = sp.getString("头部注释", "");
                if (!text.startsWith(comment + "\n") && !comment.isEmpty()) {
                    text = comment + "\n" + text;
                }
                codeedit.setText(text);
            } else {
                Toast("文件类型不正确");
                return null;
            }
            return data;
        }
        if (fileData instanceof DocumentFile) {
            try {
                DocumentFile entry = (DocumentFile) fileData;
                if (entry == null) {
                    Toast("文件不存在");
                    return null;
                }
                if (entry.length() > (1024 * 1024)) {
                    ProhibitEditing(codeedit);
                    return "超出编辑限制";
                }
                InputStream inputStream = mContext.getContentResolver().openInputStream(entry.getUri());
                if (inputStream == null) {
                    Toast("数据null");
                    return null;
                }
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine strips line terminators and "\n" is re-added to each line, so CRLF
                // becomes LF and the text always ends with a newline. The reader closes the stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                }
                codeedit.setText(stringBuilder.toString());
                return entry;
            } catch (Exception e) {
                // The cast requires mContext to be an Activity; it runs inside the catch block, so
                // a failing cast is not caught here.
                if (e instanceof SecurityException) {
                    FileUtil.AndroidData((Activity) mContext);
                } else {
                    Toast(e.getMessage());
                }
                return null;
            }
        }
        if (fileData instanceof ZipFileData) {
            try {
                ZipFileData entry = (ZipFileData) fileData;
                if (entry == null) {
                    Toast("文件不存在");
                    return null;
                }
                FileHeader fileHeader = entry.getFileHeader();
                if (fileHeader == null) {
                    Toast("文件不存在");
                    return null;
                }
                // The limit is checked against the entry's uncompressed size from its header,
                // before any data is read.
                if (fileHeader.getUncompressedSize() > (1024 * 1024)) {
                    ProhibitEditing(codeedit);
                    return "超出编辑限制";
                }
                ZipFile zipfile = entry.getZipfile();
                if (zipfile == null) {
                    Toast("文件不存在");
                    return null;
                }
                // InputStreamReader uses the platform default charset, UTF-8 on Android, and the
                // same per-line newline rebuilding as the document branch applies.
                ZipInputStream inputStream = zipfile.getInputStream(fileHeader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                }
                codeedit.setText(stringBuilder.toString());
                // The caller gets a File built from the entry name inside the archive, not the
                // ZipFileData kept in fileData.
                return new File(fileHeader.getFileName());
            } catch (Exception e) {
                Toast(e.getMessage());
            }
            return null;
        }
        return null;
    }

    /**
     * Posted, so it runs after setContent has already returned the limit message; the placeholder
     * is hashed before the editor is disabled so the stored hash matches the shown text.
     */
    private void ProhibitEditing(RwmodEditor codeedit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                codeedit.setText("#文件已超出1mb指定范围，不支持编译\n#考虑到单位代码基本不超过1mb上限");
                textMd5 = MD5Util.md5(codeedit.getText().toString());
                codeedit.setEnabled(false);
            }
        });
    }

    /**
     * Posting to the main looper lets this be called from any thread; the message appears on the
     * next main-loop pass.
     */
    private void Toast(String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public Object getFile() {
        return fileData;
    }

    public String getTextMd5() {
        return textMd5;
    }

    public void setTextMd5(String textMd5) {
        this.textMd5 = textMd5;
    }
}
