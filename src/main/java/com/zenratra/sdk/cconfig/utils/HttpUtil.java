/*
 * Sends JSON POST requests on a shared thread pool and reports the outcome through a two-method
 * callback on that worker thread; the body may be Base64 encoded first, and decodeData reverses
 * that for reply text. A Response carries the status code, the body read from the normal or error
 * stream, and an error message on failure.
 */
package com.zenratra.sdk.cconfig.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP POST off the main thread.
 */
public class HttpUtil {

    /**
     * 30 000 ms, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * The cached pool makes threads as needed and reuses idle ones, so several posts run at once
     * and their callbacks can come in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * responseCode stays 0 when the connection fails before a status is read; errorMessage is set
     * only on the error path.
     */
    public static class Response {
        public int responseCode;
        public String responseContent;
        public String errorMessage;
    }

    public interface CallBack {
        void onSuccess(Response response);

        void onError(Response response);
    }

    /**
     * Posts the body (Base64 encoded when encode is true) on a worker thread; the callback runs
     * there: onSuccess for a 200 reply, else onError.
     */
    public static void post(String url, Map<String, String> headers, String body, boolean encode, CallBack callBack) {
        executor.execute(() -> {
            Response response = new Response();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (headers != null) {
                    // Applied after the default, so a caller's Content-Type header replaces it.
                    headers.forEach(connection::setRequestProperty);
                }
                // NO_WRAP keeps the Base64 on one line with no newlines; the Content-Type header
                // stays the same when encoding.
                String content = encode ? Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : body;
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
                response.responseCode = connection.getResponseCode();
                // Only exactly 200 counts as success; a 201 or 204 goes to onError with its body.
                boolean ok = response.responseCode == HttpURLConnection.HTTP_OK;
                // getErrorStream can be null, for example when the server sent no body; read turns
                // that into "".
                response.responseContent = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    callBack.onSuccess(response);
                    return;
                }
                response.errorMessage = connection.getResponseMessage();
            } catch (IOException e) {
                // Network and timeout failures land here; responseContent may still be null then,
                // and responseCode 0 if no status was read.
                response.errorMessage = e.toString();
            }
            // Reached both for a non-200 status and after an exception.
            callBack.onError(response);
        });
    }

    /**
     * A reply's content is Base64 of UTF-8 text; anything else is returned as it came.
     */
    public static String decodeData(String data) {
        // Base64.DEFAULT decodes any input that parses as Base64, even text meant as plain; bad
        // Base64 throws IllegalArgumentException and null throws NullPointerException, and both
        // return the input as it came, so null stays null.
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return data;
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing stream reads as an empty body.
        if (in == null) {
            return "";
        }
        // The try closes the stream once it has been copied.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
