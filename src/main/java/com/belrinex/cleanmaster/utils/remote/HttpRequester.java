/*
 * Runs GET requests one at a time on a single background thread. request builds the URL from the
 * endpoint and parameters, and get fetches the body. Gson then reads the body into the type named
 * by the callback's subclass. The result or the error is posted to the main looper. Callbacks must
 * be subclasses that fix T, because the type is read from their generic superclass.
 */
package com.belrinex.cleanmaster.utils.remote;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belrinex.cleanmaster.model.ServiceUrlBean;
import com.belrinex.cleanmaster.utils.GsonHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * GET requests to the app's server. The answer's JSON is read into the callback's type, and both
 * callbacks run on the main thread. The system property "cleanmaster.server" (such as
 * "http://127.0.0.1:8080/") stands in for the host of every endpoint.
 */
public class HttpRequester {
    public static final String SERVER_PROPERTY = "cleanmaster.server";
    /**
     * There is one worker thread, so requests run in the order they were made and never overlap.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract static class ResponseCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onFailure(Call call, Exception e);

        Type resultType() {
            // This works only for a direct subclass that names a concrete type, such as new
            // ResponseCallback<ListResult<TestBean>>() {...}. A subclass that leaves T open yields
            // a type variable in place of a class.
            return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
    }

    public static <T> void request(final ServiceUrlBean url, final ResponseCallback<T> callback, final Map<String, String> params) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // resultType is called inside the try, so a callback whose type cannot be read
                    // ends in onFailure instead of escaping the worker. An empty body makes
                    // fromJson return null, and that null reaches onSuccess.
                    final T result = GsonHolder.get().fromJson(get(buildUrl(url, params)), callback.resultType());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The Call argument is always null here. An exception without a
                            // message is wrapped, so onFailure always gets a message to show.
                            callback.onFailure(null, e.getMessage() == null ? new IOException(e.toString(), e) : e);
                        }
                    });
                }
            }
        });
    }

    static String buildUrl(ServiceUrlBean url, Map<String, String> params) {
        // The property replaces only the host part, and the endpoint's path is still appended
        // after it.
        String base = System.getProperty(SERVER_PROPERTY, url.getBaseUrl());
        StringBuilder full = new StringBuilder(base).append(url.getPath());
        // A path that already has a query string gets its parameters after "&": "list?x=1" with
        // page=2 gives "list?x=1&page=2". params must not be null, and an empty map adds nothing.
        char separator = url.getPath().contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            full.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return full.toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any code other than 200, including the other 2xx codes, becomes an IOException that
            // reaches onFailure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // This runs on success and on failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
