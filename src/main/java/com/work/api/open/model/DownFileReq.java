/*
 * Describes a file download as a source URL, a target directory and a file name. Each has both a
 * getter and a setter, so code holding the request can read back what was set.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class DownFileReq extends RequestWork {
    private String downloadUrl;
    private String dirFile;
    private String fileName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDirFile() {
        return dirFile;
    }

    public void setDirFile(String dirFile) {
        this.dirFile = dirFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
