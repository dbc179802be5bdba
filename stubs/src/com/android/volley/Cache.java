// Stand-in for VolleyPlus's com.android.volley.Cache: there is no cache, so clear() has nothing to do.
package com.android.volley;

public class Cache {

    public void clear() {
    }
}
