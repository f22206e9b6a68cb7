package com.work.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The camera folder of the shared storage (created if missing), where saved photos go.
     */
    public static String getCameraFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
