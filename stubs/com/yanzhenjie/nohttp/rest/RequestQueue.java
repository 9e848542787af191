/*
 * Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest): each request runs on its own
 * worker thread over java.net.HttpURLConnection (the JVM's proxy settings route it, the default
 * CookieHandler keeps the session), and its callbacks are posted to the main looper.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each add starts a new thread of its own, unlike NoHttp, whose queue hands requests to a fixed
 * number of worker threads.
 */
public class RequestQueue {

    /** 已加入、回调还没有全部送达的请求数。 */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int running() {
        return RUNNING.get();
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        RUNNING.incrementAndGet();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<T> result;
                try {
                    result = execute(request);
                } catch (IOException e) {
                    Logger.d(request.url + " failed: " + e);
                    result = null;
                }
                final Result<T> response = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response != null) {
                                listener.onSucceed(what, response);
                            } else {
                                // A failure reaches onFailed with response code 0 and a null body,
                                // and the exception is only written to the log. This differs from
                                // NoHttp, whose failed Response carries the exception for
                                // getException().
                                listener.onFailed(what, new Result<T>(0, null));
                            }
                            listener.onFinish(what);
                        } finally {
                            RUNNING.decrementAndGet();
                        }
                    }
                });
            }
        }, "NoHttp-" + what).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> Result<T> execute(Request<T> request) throws IOException {
        byte[] body = request.encodedParams().getBytes("UTF-8");
        Logger.d(request.method + " " + request.url + " (" + body.length + " bytes)");
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(request.method.name());
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new Result<>(code, (T) bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /** 一次请求的结果：响应码和正文。 */
    private static class Result<T> implements Response<T> {

        private final Headers headers;
        private final T body;

        Result(int code, T body) {
            this.headers = new Headers(code);
            this.body = body;
        }

        @Override
        public T get() {
            return body;
        }

        @Override
        public Headers getHeaders() {
            return headers;
        }
    }
}
