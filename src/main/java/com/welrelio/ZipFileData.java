/*
 * Holds the three values that locate an archive entry being edited: the archive's File, its opened
 * ZipFile and the entry's FileHeader. RwmodEditorFileUtil reads them to resolve references
 * relative to that entry.
 */
package com.welrelio;

import java.io.File;

import net.lingala.zip4j.model.FileHeader;

import net.lingala.zip4j.ZipFile;

public class ZipFileData {
    File file;
    ZipFile zipfile;
    FileHeader fileHeader;
    public File getFile() {
        return file;
    }

    public FileHeader getFileHeader() {
        return fileHeader;
    }

    public ZipFile getZipfile() {
        return zipfile;
    }

    public void setFile(File file) {
		this.file = file;
    }

    public void setFileHeader(FileHeader fileHeader) {
		this.fileHeader = fileHeader;
    }

    public void setZipfile(ZipFile zipfile) {
		this.zipfile = zipfile;
	}
}
