/*
 * Download response carrying the saved file path, exposed by a getter only.
 */
package com.work.api.open.model;

public class DownFileResp extends BaseResp {
    private String saveFilePath;

    public String getSaveFilePath() {
        return saveFilePath;
    }
}
