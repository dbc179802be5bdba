// Stand-in for VolleyPlus's com.android.volley.RequestQueue: sends each request over HttpURLConnection
// on a worker thread and delivers the result or the error on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each added request once over HttpURLConnection on four shared daemon threads and posts the
 * result or a VolleyError to the main looper; unlike Volley, this queue has no start() to call and
 * no cache.
 */
public class RequestQueue {

    /**
     * One pool for all queues.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Cache cache = new Cache();

    public RequestQueue() {
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Reads the request's parameters at once, on the caller's thread, then sends it on a worker thread.
     */
    public void add(Request<?> request) {
        // getParams() is read here, on the caller's thread, whereas Volley reads a request's body
        // on its network thread, so later changes to the request are not seen.
        final Map<String, String> params = request.getParams();
        WORKERS.execute(() -> perform(request, params));
    }

    private static <T> void perform(final Request<T> request, Map<String, String> params) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            boolean post = request.getMethod() == Request.Method.POST;
            String form = encode(params);
            String url = request.getUrl();
            if (!post && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();

            if (status / 100 != 2) {
                // A non-2xx status gives a plain VolleyError carrying the server's message, not
                // one of Volley's typed error subclasses.
                final VolleyError error = new VolleyError(serverMessage(body, status));
                mainHandler.post(() -> request.deliverError(error));
                return;
            }
            final T result = request.parseResponse(body);
            mainHandler.post(() -> request.deliverResponse(result));
        } catch (Exception e) {
            // IOException from the connection, or a body that the request could not parse.
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            final VolleyError error = new VolleyError(message, e);
            mainHandler.post(() -> request.deliverError(error));
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return "";
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            form.append('=');
            form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The "message" of a JSON object body, else the body text, else the status code.
     */
    private static String serverMessage(String body, int status) {
        try {
            JSONObject object = new JSONObject(body);
            if (object.has("message")) {
                return object.getString("message");
            }
        } catch (Exception notAnObject) {
            // Not a JSON object: the body text is the message.
        }
        return body.isEmpty() ? "HTTP " + status : body;
    }
}
