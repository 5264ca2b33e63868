/*
 * Builds a GET request fluently: url starts it, and param adds query pairs in insertion order. get
 * or download then starts a new thread per call, which opens the connection, copies the body and
 * posts the outcome to the main looper. Failures never reach the caller as exceptions: get turns
 * them into a failed Result carrying the exception text, and download into a null file.
 */
package net.duohuo.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP GET with the params on a background thread; the result is handed to the task on the main
 * thread.
 */
public class Net {
    /**
     * Bound to the main looper, so every Task runs on the UI thread whichever worker posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private Net(String url) {
        this.url = url;
    }

    public static Net url(String url) {
        return new Net(url);
    }

    /**
     * A repeated key replaces the earlier value but keeps its first position, as LinkedHashMap
     * does.
     */
    public Net param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Net has no page to show a progress dialog on, so it never shows one.
     */
    public Net showProgress(boolean show) {
        return this;
    }

    public void get(final Task<Result> task) {
        new Thread(() -> {
            Result result;
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(open(), body);
                result = Result.parse(body.toString("UTF-8"));
            } catch (Exception e) {
                result = Result.failed(e.toString());
            }
            deliver(task, result);
        }).start();
    }

    /**
     * Writes the body to path and hands over that file, or null when the request fails.
     */
    public void download(final String path, final Task<File> task) {
        new Thread(() -> {
            File file = new File(path);
            try {
                InputStream in = open();
                file.getParentFile().mkdirs();
                copy(in, new FileOutputStream(file));
            } catch (Exception e) {
                file = null;
            }
            deliver(task, file);
        }).start();
    }

    private InputStream open() throws Exception {
        StringBuilder query = new StringBuilder(url);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Uses ? for the first pair unless the URL already has one, and & after that; for
            // example, url a?x=1 with p=2 becomes a?x=1&p=2. Values pass through String.valueOf,
            // so a null value becomes the text null.
            query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
        // Allows 10 s to connect and 20 s to read; an expired timeout throws and takes the failure
        // branch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try (InputStream input = in; OutputStream output = out) {
            input.transferTo(output);
        }
    }

    private static <T> void deliver(final Task<T> task, final T data) {
        mainHandler.post(() -> task.onResult(data));
    }
}
