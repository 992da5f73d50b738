/*
 * Sends HTTP requests with HttpURLConnection on one shared worker thread and reports each answer
 * back on the main thread. get, post and delete queue a task that runs execute, then posts either
 * callback.onSuccess with the ResponseItem or callback.onFailure with the exception to the main
 * looper. postAndWait queues the same kind of task and blocks its caller until that task finishes.
 * The executor has a single thread, so all requests, waiting ones included, run one at a time in
 * the order they were queued.
 */
package com.zentalia.tuneIn.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the TuneIn HTTP calls one after another on a background thread and answers on the main
 * thread.
 */
public class RequestManager {

    /**
     * Created lazily by getInstance; every caller shares this one instance and therefore one
     * queue.
     */
    private static RequestManager instance;

    /**
     * One worker thread, so a slow request delays every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void get(Context context, String url, ResponseCallback callback) {
        request("GET", url, null, callback);
    }

    /**
     * body is sent as a form; null sends an empty body.
     */
    public void post(Context context, String url, String body, ResponseCallback callback) {
        // POST always writes a body, so a null body still sends the form Content-Type with zero
        // bytes.
        request("POST", url, body == null ? "" : body, callback);
    }

    public void delete(Context context, String url, ResponseCallback callback) {
        request("DELETE", url, null, callback);
    }

    /**
     * POSTs on the same background thread as the other requests and waits for the answer; null
     * when the server answered without an HTTP status line.
     */
    public ResponseItem postAndWait(Context context, final String url, final String body) throws Exception {
        // Future.get blocks until the worker reaches this task after everything queued earlier; an
        // IOException from execute comes back wrapped in an ExecutionException. Unlike post, a
        // null body here sends no body at all.
        return executor.submit(new Callable<ResponseItem>() {
            @Override
            public ResponseItem call() throws Exception {
                return execute("POST", url, body);
            }
        }).get();
    }

    private void request(final String method, final String url, final String body, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A Handler bound to the main looper, so both callbacks run on the main thread
                // even though this code runs on the worker.
                final Handler main = new Handler(Looper.getMainLooper());
                try {
                    final ResponseItem item = execute(method, url, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(item);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static ResponseItem execute(String method, String url, String body) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Each timeout is 15 s, one for connecting and one for each wait while reading, so an
        // unresponsive server ends in onFailure within about that time.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // GET and DELETE pass null and send neither a body nor a Content-Type; any non-null
        // string, even an empty one, makes this a request with output.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the code sends the request and waits for the status line. Codes below 400
        // read the normal stream and 400 and up read the error stream, so a 404 still reaches
        // onSuccess with its error page as the body.
        int code = connection.getResponseCode();
        // -1: the server answered, but not with an HTTP status line
        ResponseItem item = code < 0 ? null
                : new ResponseItem(code, read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
        // Runs only after read has consumed the stream into a String.
        connection.disconnect();
        return item;
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; a null stream, as getErrorStream
     * gives when there is no error body, yields "". The try-with-resources closes the stream even
     * when reading fails.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
