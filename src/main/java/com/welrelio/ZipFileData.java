package com.welrelio;

import java.io.File;

import model.FileInfo;

import zip.FileType;

/**
 * Holds the archive, the edited entry's header and the file. Each getter returns null until its
 * setter is called.
 */
public class ZipFileData {
    File file;
    FileType zipfile;
    FileInfo fileHeader;
    public File getFile() {
        return file;
    }

    public FileInfo getFileHeader() {
        return fileHeader;
    }

    public FileType getZipfile() {
        return zipfile;
    }

    public void setFile(File file) {
		this.file = file;
    }

    public void setFileHeader(FileInfo fileHeader1) {
		this.fileHeader = fileHeader1;
    }

    public void setZipfile(FileType zipfile2) {
		this.zipfile = zipfile2;
	}
}
