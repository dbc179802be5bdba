// Stand-in for AdMob's com.google.android.gms.ads.AdRequest: a request for an ad; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
