// Stand-in for VolleyPlus's com.android.volley.error.VolleyError: a failed request; getMessage() is the server's message.
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
