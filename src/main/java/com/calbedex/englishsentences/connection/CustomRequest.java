/*
 * A Volley request type that turns the response body into a JSONObject and hands it to the
 * caller's listener. Failures go to the error listener, which is passed to the superclass.
 */
package com.calbedex.englishsentences.connection;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request whose answer is a JSON object. The params given here are sent unless a caller
 * overrides getParams().
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // This can be null, as in the registration call, which supplies its fields through its own
        // getParams override.
        return params;
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        // A body that is not a JSON object makes this constructor throw JSONException, which
        // leaves through this method's throws clause.
        return new JSONObject(body);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener must be non-null, because it is called with no check.
        listener.onResponse(response);
    }
}
