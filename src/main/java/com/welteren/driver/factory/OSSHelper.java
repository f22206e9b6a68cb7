/*
 * Sends one photo file per call to the API host on a new thread and hands the result back on the
 * main thread through a Handler. asyncPut streams the file, reads the whole reply as JSON and
 * keeps data only when code is 0; any exception leaves no URL. The callback reports success only
 * for a URL that starts with http, and error otherwise.
 */
package com.welteren.driver.factory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.work.api.open.ApiClient;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

// Uploads a local photo to the server's photo store (POST <host>upload?name=<file name> with the
// file bytes), which answers the http URL of the stored photo.
public class OSSHelper {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnOSSUploadFileListener mListener;

    public OSSHelper(Context context) {
    }

    public void setOnOSSUploadFileListener(OnOSSUploadFileListener listener) {
        mListener = listener;
    }

    // Uploads off the main thread; the listener set now hears the outcome on the main thread.
    public void asyncPut(final String localPath) {
        final OnOSSUploadFileListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    File file = new File(localPath);
                    HttpURLConnection conn = (HttpURLConnection) new URL(ApiClient.getApiConfig().getHost()
                            + "upload?name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8KB chunks until read returns -1 at the end of the file.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
                        // The \A delimiter makes next return the whole reply as one token; an
                        // empty body throws and ends in onError.
                        JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
                        // A reply whose code is 0 and whose data is a string gives the URL; any
                        // other code, or a missing one (read as -1), leaves url null.
                        if (answer.optInt("code", -1) == 0) url = answer.optString("data", null);
                    }
                } catch (Exception ignored) {
                }
                // Copied into a final local so the inner Runnable can use it.
                final String httpUrl = url;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When there was no listener at call time, the result is dropped.
                        if (listener == null) return;
                        // A data value that does not start with http also counts as failure.
                        if (httpUrl != null && httpUrl.startsWith("http")) {
                            listener.onSuccess(httpUrl, localPath);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnOSSUploadFileListener {

        // url: the http URL of the stored photo.
        void onSuccess(String url, String localPath);

        void onError();
    }
}
