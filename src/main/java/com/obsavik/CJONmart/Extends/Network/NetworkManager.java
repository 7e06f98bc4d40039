/*
 * Process-wide singleton that runs form POSTs one at a time on a single worker thread. Each result
 * is posted back through a main-looper Handler, so callbacks such as PluginHandlerManager's can
 * touch web views directly. Requests finish in submission order. Any failure is logged and
 * reported as an empty string, so to the callback an error looks like an empty body. release shuts
 * the worker down and drops the instance so the next getInstance starts fresh.
 */
package com.obsavik.CJONmart.Extends.Network;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.obsavik.CJONmart.Config.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the pages' network requests on a worker thread and answers on the main thread.
 */
public class NetworkManager {
    private static NetworkManager mInstance;
    /**
     * One thread, so a slow request delays every later one.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads asking at once can't each build a manager.
     */
    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    /**
     * Posts params as a form body to url. The response text, or "" on failure, goes to the
     * callback on the main thread.
     */
    public void request(final String url, final String params, final ValueCallback<String> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty unless the whole body is read, so a failure midway through reading
                // also reports an empty string.
                String result = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        // A null params sends an empty body.
                        out.write((params == null ? "" : params).getBytes("UTF-8"));
                    }
                    // getInputStream throws on HTTP error statuses such as 404 or 500, so those
                    // end in the catch with an empty result.
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                        }
                        result = body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    AppLog.e("request failed : " + url + " : " + e);
                }

                // Copied into a final local because result is reassigned and the inner Runnable
                // can only capture effectively final values.
                final String response = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback must be non-null; it runs on the main thread for success and
                        // failure alike.
                        callback.onReceiveValue(response);
                    }
                });
            }
        });
    }

    // Stops the worker; the next getInstance makes a new manager
    public void release() {
        // shutdownNow tries to interrupt the running request and discards queued ones, whose
        // callbacks never run.
        mExecutor.shutdownNow();
        mInstance = null;
    }
}
