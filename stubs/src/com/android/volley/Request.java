// Stand-in for VolleyPlus's com.android.volley.Request: one HTTP request, sent by RequestQueue.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The parameters sent with the request: in the query string for GET, as a form body for POST.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Kept for the callers; there is no cache, so it changes nothing.
     */
    public void setShouldCache(boolean shouldCache) {
    }

    /**
     * Turns the body of a 2xx answer into the result. Runs on a worker thread.
     */
    protected abstract T parseResponse(String body) throws Exception;

    /**
     * Hands the result to the listener. Called on the main looper.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Hands the error to the ErrorListener. Called on the main looper.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
