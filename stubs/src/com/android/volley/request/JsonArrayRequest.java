// Stand-in for VolleyPlus's com.android.volley.request.JsonArrayRequest: a request whose answer is a JSON array.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends Request<JSONArray> {

    private final Response.Listener<JSONArray> listener;

    /**
     * jsonRequest is not sent: every caller passes null and sends its data through getParams().
     */
    public JsonArrayRequest(int method, String url, JSONArray jsonRequest,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected JSONArray parseResponse(String body) throws JSONException {
        return new JSONArray(body);
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }
}
